/*
 * Builds Palm database files for tests from rows of plain Java values. handheld() passes each
 * database's Config field and its rows to write(), which splits the Config into field types, calls
 * record() once per row to encode it, then writes the header, a record list with offsets and the
 * record bytes in that order. transaction() expands a short argument list into a full transaction
 * row whose value order must match the NormalDb Config.
 */
package melmevan;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Writes Palm database files in the layout the program reads, for the tests and for
 * stubs/handheld (written by handheld()).
 */
public class PdbFiles
{
    /**
     * Each record holds one value per Config field: a Number for the numeric types, a
     * "yyyy-MM-dd" day (at noon UTC) for Date, a String for String.
     */
    static void write(File dir, String name, String config, Object[][] records) throws Exception
    {
        // Stripping each "digits*" prefix and splitting on "|" leaves one type name per field,
        // such as "int" or "Date".
        String[] types = config.replaceAll("\\d+\\*", "").split("\\|");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, name + ".pdb")));
        byte[] dbName = new byte[32];
        // At most 31 characters are copied, so the 32-byte name always keeps at least one trailing
        // zero byte.
        System.arraycopy(name.getBytes("US-ASCII"), 0, dbName, 0, Math.min(31, name.length()));
        out.write(dbName);
        // With the 32 name bytes, these zeros bring the header to 72 bytes; the int and short
        // below add 6 more.
        out.write(new byte[4 + 36]);
        out.writeInt(0);
        out.writeShort(records.length);
        // The first record starts after the 78-byte header, 8 bytes per list entry and the 2-byte
        // gap written below; for three records that is 72 + 6 + 24 + 2 = 104.
        int offset = 72 + 6 + 8 * records.length + 2;
        byte[][] data = new byte[records.length][];
        for (int i = 0; i < records.length; i++)
        {
            data[i] = record(types, records[i]);
            out.writeInt(offset);
            // The second four bytes of each entry hold the record index i.
            out.writeInt(i);
            offset += data[i].length;
        }
        // The two-byte gap between the record list and the data, already counted in the starting
        // offset.
        out.writeShort(0);
        for (int i = 0; i < records.length; i++)
        {
            out.write(data[i]);
        }
        out.close();
    }

    static byte[] record(String[] types, Object[] values) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The " 12:00" appended to each date is parsed in UTC, so a day never shifts because of
        // the machine's time zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].equals("int"))
            {
                out.writeInt(((Number) values[i]).intValue());
            }
            else if (types[i].endsWith("byte"))
            {
                out.writeByte(((Number) values[i]).intValue());
            }
            else if (types[i].equals("double"))
            {
                out.writeDouble(((Number) values[i]).doubleValue());
            }
            else if (types[i].equals("Date"))
            {
                // Adding the seconds from 1904 to 1970 counts from 1904-01-01, so "1904-01-01" at
                // noon gives 43200; the cast keeps the low 32 bits, so 2026 dates show as negative
                // ints but their four bytes match an unsigned count.
                out.writeInt((int) (day.parse(values[i] + " 12:00").getTime() / 1000 + 2082844800L));
            }
            else
            {
                // Strings are windows-1252 bytes ended by a zero byte, so the euro sign in a note
                // becomes a single byte.
                out.write(((String) values[i]).getBytes("windows-1252"));
                out.writeByte(0);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * A transaction; flags holds C (cleared), R (receipt) and B (billable).
     */
    static Object[] transaction(int id, int account, int transfer, String date, double amount, int currency, int category, int trip, int project, String flags, String who, String note)
    {
        // Each flag letter becomes 1 if present and 0 if not; the remaining fields are fixed at
        // zero, 1.0 or "1904-01-01".
        return new Object[] {id, account, transfer, date, amount, 1.0, currency, category, trip, project,
            flags.indexOf('C') < 0 ? 0 : 1, flags.indexOf('R') < 0 ? 0 : 1, flags.indexOf('B') < 0 ? 0 : 1, 0,
            0, "1904-01-01", "1904-01-01", 0, 0, who, note};
    }

    /**
     * The handheld's six databases: two currencies, three accounts (Cash has no transactions), and
     * twelve transactions of the other two, stored out of account order.
     */
    static void handheld(File dir) throws Exception
    {
        // Each Config is read from a new instance, so these rows must supply one value per field
        // in that Config's order.
        write(dir, "MelmeVan_CurrencyDb", new MelmeVan_CurrencyDb().Config, new Object[][] {
            {1, 1, 1.0, 0, "EUR"}, {2, 0, 0.9, 0, "USD"}});
        write(dir, "MelmeVan_AccountDb", new MelmeVan_AccountDb().Config, new Object[][] {
            {1, 1, 4256.75, "Checking"}, {2, 2, 31.72, "Dollar Card"}, {3, 1, 80.0, "Cash"}});
        write(dir, "MelmeVan_CategoryDb", new MelmeVan_CategoryDb().Config, new Object[][] {
            {1, "Food"}, {2, "Travel"}, {200, "Salary"}, {4, "Transfer"}});
        write(dir, "MelmeVan_ProjectDb", new MelmeVan_ProjectDb().Config, new Object[][] {
            {1, "Home"}, {2, "Office"}});
        write(dir, "MelmeVan_TripDb", new MelmeVan_TripDb().Config, new Object[][] {
            {1, "Lisbon"}, {2, "Boston"}});
        // Transactions 3 and 4 point at each other's account, 1 to 2 and 2 to 1, on the same day.
        write(dir, "MelmeVan_NormalDb", new MelmeVan_NormalDb().Config, new Object[][] {
            transaction(1, 1, 0, "2026-01-02", 2500.0, 1, 200, 0, 2, "C", "Acme Ltd", "January salary"),
            transaction(2, 1, 0, "2026-01-05", -62.4, 1, 1, 0, 1, "CR", "Grocer", "Weekly food"),
            transaction(3, 1, 2, "2026-01-08", -200.0, 1, 4, 0, 0, "C", "Transfer", "To the dollar card"),
            transaction(4, 2, 1, "2026-01-08", 222.22, 2, 4, 0, 0, "C", "Transfer", "From checking"),
            transaction(5, 2, 0, "2026-01-12", -45.0, 2, 2, 2, 2, "RB", "Taxi", "Airport ride, 5 € tip"),
            transaction(6, 1, 0, "2026-01-15", -18.75, 1, 1, 0, 1, "", "Bakery", ""),
            transaction(7, 2, 0, "2026-01-13", -120.0, 2, 2, 2, 2, "RB", "Hotel", "One night in Boston"),
            transaction(8, 1, 0, "2026-01-20", -350.0, 1, 2, 1, 2, "B", "Airline", "Flight to Lisbon"),
            transaction(9, 1, 0, "2026-01-22", -32.1, 1, 1, 1, 0, "R", "Restaurant", "Dinner in Lisbon"),
            transaction(10, 2, 0, "2026-01-14", -25.5, 2, 1, 2, 0, "", "Diner", ""),
            transaction(11, 1, 0, "2026-01-28", -80.0, 1, 1, 0, 1, "C", "Grocer", ""),
            transaction(12, 1, 0, "2026-02-01", 2500.0, 1, 200, 0, 2, "", "Acme Ltd", "February salary")});
    }
}
