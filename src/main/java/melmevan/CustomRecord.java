package melmevan;

/**
 * Base of the record classes. The database reader clones a template record for each record of a
 * file and hands it the fields of the record's Config one by one, as text.
 */
public abstract class CustomRecord implements Cloneable
{
    /**
     * Gives a fresh record of the same class with every field unset.
     */
    public abstract Object clone() throws CloneNotSupportedException;

    public abstract void setFieldValue(int FieldName,String FieldValue);
}
// End of class
