package melmevan;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Conversions from the big-endian values of a Palm database file.
 */
public class JPdbTypeConversions
{
    /**
     * Seconds from 1904-01-01 00:00 UTC, where Palm dates start, to 1970-01-01 00:00 UTC.
     */
    final long PALM_EPOCH_OFFSET = 2082844800L;

    /**
     * Two bytes as an unsigned value, 0 to 65535.
     */
    public int BytesToUShort(byte[] bytes)
    {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    public int BytesToInt(byte[] bytes)
    {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    /**
     * Reads one field of a Config type and gives it as the text that setFieldValue parses. A Date
     * becomes milliseconds since 1970, and a String is read up to its 0 byte, which is consumed.
     * A record that ends too soon throws EOFException.
     */
    public String ReadField(DataInputStream In, String type) throws IOException
    {
        if (type.equals("int"))
        {
            return String.valueOf(In.readInt());
        }
        else if (type.equals("ubyte"))
        {
            return String.valueOf(In.readUnsignedByte());
        }
        else if (type.equals("byte"))
        {
            return String.valueOf(In.readByte());
        }
        else if (type.equals("double"))
        {
            return String.valueOf(In.readDouble());
        }
        else if (type.equals("Date"))
        {
            long seconds = In.readInt() & 0xFFFFFFFFL;
            return String.valueOf((seconds - PALM_EPOCH_OFFSET) * 1000);
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int b;
        while ((b = In.read()) > 0)
        {
            text.write(b);
        }
        return text.toString("windows-1252");
    }
}
// End of class
