/*
 * Reads one 8-byte record list entry: 4 bytes converted to an int and kept as offset, then 1
 * attribute byte and 3 unique-ID bytes, which stay raw.
 */
package melmevan;

import java.io.IOException;
import java.io.RandomAccessFile;

public class PdbRecordListEntry
{
    private byte[] localChunkID;
    private byte[] attributes;
    private byte[] uniqueID;
    private int offset;
    public final int LIST_ENTRY_SIZE=8;

    /**
     * Returns the int converted from localChunkID, which is 0 for an entry made with the
     * no-argument constructor.
     */
    public int getlocalChunkID()
    {
        return offset;
    }
    
    public PdbRecordListEntry()
    {
        localChunkID = new byte[4];
        attributes = new byte[1];
        uniqueID = new byte[3];
        offset = 0;
    }

    public PdbRecordListEntry(RandomAccessFile In)throws IOException
    {
        JPdbTypeConversions convertor = new JPdbTypeConversions();
        
        localChunkID = new byte[4];
        In.read(localChunkID);
        offset = convertor.BytesToInt(localChunkID);
        attributes = new byte[1];
        In.read(attributes);
        uniqueID = new byte[3];
        In.read(uniqueID);
    }
}
// End of class
