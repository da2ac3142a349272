/*
 * Reads the fixed header at the start of a Palm database file into raw byte arrays, one field at a
 * time in file order. It then parses the record list that follows from the same stream. The
 * no-argument constructor only allocates empty arrays and leaves RecordList null.
 */
package melmevan;

import java.io.IOException;
import java.io.RandomAccessFile;

public class PalmDatabaseHeader
{
    final int	dmDBNameLength	=	32;
    byte[]	name;
    byte[]	attributes;
    byte[]	version;
    byte[]	creationDate;
    byte[]	modificationDate;
    byte[]	lastBackupDate;
    byte[]	modificationNumber;
    byte[]	appInfoID;
    byte[]	sortInfoID;
    byte[]	type;
    byte[]	creator;
    byte[]	uniqueIDSeed;	/* used internally to identify record; not
							 * creator specific 
							 */
    PdbRecordList	RecordList;
    /**
     * Matches the bytes the reading constructor consumes before the record list: 32 for the name,
     * 2 each for attributes and version, and 4 each for the nine remaining fields, so 32 + 4 + 36
     * = 72.
     */
    final int PALM_DB_HEADER_SIZE= 72;

    public PalmDatabaseHeader()
    {
        name = new byte[dmDBNameLength];
        attributes = new byte[2];
        version = new byte[2];
        creationDate = new byte[4];
        modificationDate = new byte[4];
        lastBackupDate = new byte[4];
        modificationNumber = new byte[4];
        appInfoID = new byte[4];
        sortInfoID = new byte[4];
        type = new byte[4];
        creator = new byte[4];
        uniqueIDSeed = new byte[4];
        RecordList = null; 
    }

    /**
     * In must be positioned at the header's first byte, since each read advances the file pointer
     * and the order of reads fixes which bytes land in which field.
     */
    public PalmDatabaseHeader(RandomAccessFile In)throws IOException
    {
        name = new byte[dmDBNameLength];
        In.read(name);
        attributes = new byte[2];
        In.read(attributes);
        version = new byte[2];
        In.read(version);
        creationDate = new byte[4];
        In.read(creationDate);
        modificationDate = new byte[4];
        In.read(modificationDate);
        lastBackupDate = new byte[4];
        In.read(lastBackupDate);
        modificationNumber = new byte[4];
        In.read(modificationNumber);
        appInfoID = new byte[4];
        In.read(appInfoID);
        sortInfoID = new byte[4];
        In.read(sortInfoID);
        type = new byte[4];
        In.read(type);
        creator = new byte[4];
        In.read(creator);
        uniqueIDSeed = new byte[4];
        In.read(uniqueIDSeed);
        RecordList = new PdbRecordList(In);
    }
}
// End of class
