/*
 * Holds one currency record whose five values arrive as strings through setFieldValue, keyed by
 * the numbers listed in Config, with equality resting on id alone and toString showing the name.
 */
package melmevan;

/**
 * A class to handle a currency record for the MelmeVan application
 */
public class MelmeVan_CurrencyDb extends CustomRecord implements Cloneable
{
    /**
     * id and home are listed as ubyte in Config, and an unsigned byte runs 0 to 255, past Byte's
     * limit of 127, so Short holds them.
     */
    Short id;
    Short home;
    Double rate;
    Byte side;
    String name;
    
    //---------------------------------------------------------------
    final String Config = new String("1*ubyte|2*ubyte|3*double|4*byte|5*String"); 
    //---------------------------------------------------------------
    
    public MelmeVan_CurrencyDb() 
    {
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        return new MelmeVan_CurrencyDb();
    }
    
    public void setFieldValue(int FieldName,String FieldValue)
    {
        // Any field number outside 1 to 5 changes nothing, and a string that does not parse, such
        // as "abc" for field 1, throws NumberFormatException.
        switch(FieldName)
        {
        case 1:
            id = new Short(FieldValue);
            break;
        case 2:
            home = new Short(FieldValue);
            break;
        case 3:
            rate = new Double(FieldValue);
            break;
        case 4:
            side = new Byte(FieldValue);
            break;
        case 5:
            name = FieldValue;
        }
    }
    
    public boolean equals(Object obj) 
    {
        if(obj instanceof MelmeVan_CurrencyDb)
        {
            MelmeVan_CurrencyDb compobj = (MelmeVan_CurrencyDb) obj;
            return (compobj.id.shortValue() == id.shortValue());
        }
        return false;
    }
    
    public String toString()
    {
        return name;
    }
}
// End of class
