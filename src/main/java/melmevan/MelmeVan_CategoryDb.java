/*
 * A category record read from a Palm database file: the reader clones a blank one and sets its id
 * and name from Config's two fields, and equality by id lets a transaction's category number find
 * its name.
 */
package melmevan;

public class MelmeVan_CategoryDb extends CustomRecord implements Cloneable
{
    Short id;
    String name;
    
    final String Config = new String("1*ubyte|2*String"); 
    //---------------------------------------------------------------
    
    public MelmeVan_CategoryDb() 
    {
    }
    
    public MelmeVan_CategoryDb(Short newId) 
    {
        id = newId;
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        return new MelmeVan_CategoryDb();
    }
    
    /**
     * Field 1 is the id, 2 the name; other numbers are ignored.
     */
    public void setFieldValue(int FieldName,String FieldValue)
    {
        switch(FieldName)
        {
        case 1:
            id = new Short(FieldValue);
            break;
        case 2:
            name = FieldValue;
        }
    }

    public boolean equals(Object obj) 
    {
        if(obj instanceof MelmeVan_CategoryDb)
        {
            MelmeVan_CategoryDb compobj = (MelmeVan_CategoryDb) obj;
            // Only ids are compared, so both must be set.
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
