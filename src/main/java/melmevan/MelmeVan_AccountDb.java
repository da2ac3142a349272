package melmevan;

/**
 * A class to handle an account record for the MelmeVan application
 */
public class MelmeVan_AccountDb extends CustomRecord implements Cloneable
{
    Short id;
    Short currency;
    Double balance;
    String name;

    final String Config = new String("1*ubyte|2*ubyte|3*double|4*String"); 
    //---------------------------------------------------------------

    public MelmeVan_AccountDb() 
    {
    }

    public MelmeVan_AccountDb(Short newId) 
    {
        id = newId;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return new MelmeVan_AccountDb();
    }

    /**
     * Field numbers follow Config: 1 id, 2 currency, 3 balance, 4 name. Numeric text that does not
     * parse throws NumberFormatException, and numbers outside 1-4 are ignored.
     */
    public void setFieldValue(int FieldName,String FieldValue)
    {
        switch(FieldName)
        {
        case 1:
            id = new Short(FieldValue);
            break;
        case 2:
            currency = new Short(FieldValue);
            break;
        case 3:
            balance = new Double(FieldValue);
            break;
        case 4:
            name = FieldValue;
        }
    }

    /**
     * Equality uses the id alone, which must be set on both records.
     */
    public boolean equals(Object obj) 
    {
        if(obj instanceof MelmeVan_AccountDb)
        {
            MelmeVan_AccountDb compobj = (MelmeVan_AccountDb) obj;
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
