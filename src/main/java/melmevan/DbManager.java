package melmevan;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Loads the six databases of a folder and serves the transactions of the selected account as the
 * model of the transaction table.
 */
public class DbManager extends AbstractTableModel
{
    // Each list is null until its database is loaded.
    ArrayList NormalDb;
    ArrayList AccountDb;
    ArrayList CurrencyDb;
    ArrayList CategoryDb;
    ArrayList ProjectDb;
    ArrayList TripDb;
    /**
     * The table's columns in model order, numbered as TransactionComparator numbers them.
     */
    final ColumnData tblColName[] = {
        new ColumnData("Date", 80, SwingConstants.LEFT),
        new ColumnData("Who", 120, SwingConstants.LEFT),
        new ColumnData("Category", 90, SwingConstants.LEFT),
        new ColumnData("Amount", 80, SwingConstants.RIGHT),
        new ColumnData("Account", 100, SwingConstants.LEFT)
    };
    private String dbLoc = "";
    /**
     * The account whose transactions the table shows, -1 for all accounts.
     */
    private short selectedAccount = -1;
    private int sortCol = -1;
    private boolean sortAsc = true;

    public void setdbLoc(String myDbLoc)
    {
        dbLoc = myDbLoc;
    }

    public short getSelectedAccount()
    {
        return selectedAccount;
    }

    /**
     * Groups NormalDb by account, each account keeping its order, so that table row r of an
     * account is NormalDb entry indexOf(probe) + r.
     */
    public void setSelectedAccount(short myAccount)
    {
        selectedAccount = myAccount;
        if (NormalDb != null && myAccount != -1)
        {
            Collections.sort(NormalDb, new TransactionComparator(4, true, myAccount));
        }
    }

    /**
     * Forgets the loaded databases before another folder is loaded.
     */
    public void Reinitialize()
    {
        NormalDb = null;
        AccountDb = null;
        CurrencyDb = null;
        CategoryDb = null;
        ProjectDb = null;
        TripDb = null;
        selectedAccount = -1;
        fireTableDataChanged();
    }

    /**
     * Reads each database from the file named after its record class. A missing file leaves its
     * list null, and a file that cannot be read throws IOException.
     */
    public void LoadDb() throws IOException, CloneNotSupportedException
    {
        MelmeVan_NormalDb normal = new MelmeVan_NormalDb();
        NormalDb = LoadRecords(normal, normal.Config);
        MelmeVan_AccountDb account = new MelmeVan_AccountDb();
        AccountDb = LoadRecords(account, account.Config);
        MelmeVan_CurrencyDb currency = new MelmeVan_CurrencyDb();
        CurrencyDb = LoadRecords(currency, currency.Config);
        MelmeVan_CategoryDb category = new MelmeVan_CategoryDb();
        CategoryDb = LoadRecords(category, category.Config);
        MelmeVan_ProjectDb project = new MelmeVan_ProjectDb();
        ProjectDb = LoadRecords(project, project.Config);
        MelmeVan_TripDb trip = new MelmeVan_TripDb();
        TripDb = LoadRecords(trip, trip.Config);
    }

    /**
     * Record i lies from entry i's offset to the next entry's offset, the last one to the end of
     * the file. Its fields are read in Config order, each "n*type" handed to setFieldValue(n).
     */
    private ArrayList LoadRecords(CustomRecord template, String Config) throws IOException, CloneNotSupportedException
    {
        File file = new File(dbLoc, template.getClass().getSimpleName() + ".pdb");
        if (!file.exists())
        {
            return null;
        }
        RandomAccessFile In = new RandomAccessFile(file, "r");
        try
        {
            PdbRecordList list = new PalmDatabaseHeader(In).RecordList;
            JPdbTypeConversions convertor = new JPdbTypeConversions();
            ArrayList records = new ArrayList();
            int num = list.getnumRecords();
            for (int i = 0; i < num; i++)
            {
                int start = ((PdbRecordListEntry) list.getListEntry().get(i)).getlocalChunkID();
                int end = (int) In.length();
                if (i + 1 < num)
                {
                    end = ((PdbRecordListEntry) list.getListEntry().get(i + 1)).getlocalChunkID();
                }
                byte[] data = new byte[end - start];
                In.seek(start);
                In.readFully(data);
                DataInputStream fields = new DataInputStream(new ByteArrayInputStream(data));
                CustomRecord record = (CustomRecord) template.clone();
                StringTokenizer st1 = new StringTokenizer(Config, "|");
                while (st1.hasMoreTokens())
                {
                    StringTokenizer st2 = new StringTokenizer(st1.nextToken(), "*");
                    int field = Integer.parseInt(st2.nextToken());
                    record.setFieldValue(field, convertor.ReadField(fields, st2.nextToken()));
                }
                records.add(record);
            }
            return records;
        }
        finally
        {
            In.close();
        }
    }

    /**
     * Index in NormalDb of the first transaction shown in the table.
     */
    int getFirstRow()
    {
        if (selectedAccount == -1)
        {
            return 0;
        }
        return NormalDb.indexOf(new MelmeVan_NormalDb(selectedAccount));
    }

    public int getRowCount()
    {
        if (NormalDb == null)
        {
            return 0;
        }
        if (selectedAccount == -1)
        {
            return NormalDb.size();
        }
        return Collections.frequency(NormalDb, new MelmeVan_NormalDb(selectedAccount));
    }

    public int getColumnCount()
    {
        return tblColName.length;
    }

    public String getColumnName(int column)
    {
        return tblColName[column].Title;
    }

    public Object getValueAt(int nRow, int nCol)
    {
        MelmeVan_NormalDb row = (MelmeVan_NormalDb) NormalDb.get(getFirstRow() + nRow);
        switch (nCol)
        {
        case 0:
            return DateFormat.getDateInstance(DateFormat.SHORT).format(row.tDate);
        case 1:
            return row.who;
        case 2:
            return NameOf(CategoryDb, new MelmeVan_CategoryDb(row.category));
        case 3:
            return row.amount;
        }
        return NameOf(AccountDb, new MelmeVan_AccountDb(row.account));
    }

    /**
     * The name of the record of Db that equals probe, "None" when there is none or Db is not
     * loaded.
     */
    private String NameOf(ArrayList Db, CustomRecord probe)
    {
        int i = (Db == null) ? -1 : Db.indexOf(probe);
        if (i == -1)
        {
            return "None";
        }
        return Db.get(i).toString();
    }

    /**
     * Title, width in pixels and alignment of a table column.
     */
    static class ColumnData
    {
        String Title;
        int Width;
        int Alignment;

        ColumnData(String title, int width, int alignment)
        {
            Title = title;
            Width = width;
            Alignment = alignment;
        }
    }

    /**
     * Sorts the shown transactions by the clicked column: ascending, then descending when the same
     * column is clicked again.
     */
    class ColumnListener extends MouseAdapter
    {
        protected JTable table;

        public ColumnListener(JTable t)
        {
            table = t;
        }

        public void mouseClicked(MouseEvent e)
        {
            TableColumnModel colModel = table.getColumnModel();
            int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
            if (columnModelIndex < 0 || getRowCount() == 0)
            {
                return;
            }
            int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();
            sortAsc = (modelIndex != sortCol) || !sortAsc;
            sortCol = modelIndex;
            // Only the shown rows are sorted, so an account's transactions stay together.
            int first = getFirstRow();
            Collections.sort(NormalDb.subList(first, first + getRowCount()), new TransactionComparator(sortCol, sortAsc, selectedAccount));
            fireTableDataChanged();
        }
    }
}
// End of class
