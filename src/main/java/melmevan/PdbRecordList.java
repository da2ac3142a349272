/*
 * Parses the record list that follows a Palm database header: a 6-byte list header, then one
 * fixed-size entry per record, read in file order from the same stream. It keeps the entry count
 * and the total bytes consumed in listSize.
 */
package melmevan;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class PdbRecordList
{	    /* Internally maintained */
    private byte[]	nextRecordListID;
    private byte[]	numRecords;
    private byte[]	firstEntry;
    private int numRecordsValue;
    private int listSize;
    private ArrayList ListEntry;
    /**
     * The 4 bytes of nextRecordListID plus the 2 of numRecords.
     */
    final int LIST_HEADER_SIZE=6;

    public int getnumRecords()
    {
        return numRecordsValue;
    }

    public int getlistSize()
    {
        return listSize;
    }
    
    public ArrayList getListEntry()
    {
        return ListEntry;
    }

    public PdbRecordList()
    {
        nextRecordListID = new byte[4];
        numRecords = new byte[2];
        firstEntry = new byte[2];
        numRecordsValue=0;
        listSize=0;
        ListEntry = null; 
    }

    public PdbRecordList(RandomAccessFile In)throws IOException
    {
        JPdbTypeConversions convertor = new JPdbTypeConversions();

        nextRecordListID = new byte[4];
        In.read(nextRecordListID);
        numRecords = new byte[2];
        In.read(numRecords);
        numRecordsValue = convertor.BytesToUShort(numRecords);
        // With a count of 0, listSize stays 0 and ListEntry stays null, so getListEntry then
        // returns null.
        if( numRecordsValue != 0)
        {
            listSize = LIST_HEADER_SIZE;
            if(ListEntry != null)
            {
                ListEntry.ensureCapacity(numRecordsValue);
            }
            else
            {
                ListEntry = new ArrayList(numRecordsValue);
            }
            for(int i=0; i<numRecordsValue; i++)
            {
                PdbRecordListEntry entry = new PdbRecordListEntry(In);
                ListEntry.add(entry);
                // Each entry adds 8 bytes, so three records give 6 + 3 * 8 = 30.
                listSize += entry.LIST_ENTRY_SIZE; 
            }
        }
    }
}
// End of class
