/*
 * Holds one transaction record whose 21 values, keyed 1 to 21 in Config, are set one at a time
 * from strings by setFieldValue, which parses each into its wrapper or Date type. The record can
 * be built empty or with only its account set. Its equals compares only the account value, so two
 * transactions on the same account compare equal.
 */
package melmevan;

import java.util.Date;

/**
 * Class to handle a transaction record in the normal records
 *
 */
public class MelmeVan_NormalDb extends CustomRecord implements Cloneable
{
    Integer id;
    /**
     * account, transfer, currency, category, trip and project are ubyte in Config, so Short is
     * used to hold the range 0 to 255.
     */
    Short account;
    Short transfer;
    Date tDate;
    Double amount;
    Double rate;
    Short currency;
    Short category;
    Short trip;
    Short project;
    Byte flag1;
    Byte flag2;
    Byte flag3;
    Byte flag4;
    Integer transferTransId;
    Date repeatStart;
    Date repeatEnd;
    Byte repeatType;
    Byte repeatFreq;
    String who;
    String note;

    /**
     * Each entry is number*type, separated by |, and each number is a case label in setFieldValue;
     * for example, 4*Date is case 4, which builds tDate.
     */
    final String Config = new String("1*int|2*ubyte|3*ubyte|4*Date|5*double|6*double|7*ubyte|8*ubyte|9*ubyte|10*ubyte|11*byte|12*byte|13*byte|14*byte|15*int|16*Date|17*Date|18*byte|19*byte|20*String|21*String"); 
    //---------------------------------------------------------------

    public MelmeVan_NormalDb() 
    {
    }
    
    /**
     * Sets only the account, and every other field stays null until setFieldValue fills it.
     */
    public MelmeVan_NormalDb(short myAccount) 
    {
        account = new Short(myAccount);
    }
    
    public Object clone() throws CloneNotSupportedException 
    {
        return new MelmeVan_NormalDb();
    }
    
    public void setFieldValue(int FieldName,String FieldValue)
    {
        switch(FieldName)
        {
        case 1:	//The TransID
            id = new Integer(FieldValue);
            break;
        case 2:	//The Account
            account = new Short(FieldValue);
            break;
        case 3:	//The Transfer
            transfer = new Short(FieldValue);
            break;
        case 4:	//The Date 
            // The string is a decimal count of milliseconds since the epoch, read as a long, so
            // "1000" is one second after it; repeat dates 16 and 17 use the same form.
            tDate = new Date(new Long(FieldValue).longValue());
            break;
        case 5:	//The Amount 
            amount = new Double(FieldValue);
            break;
        case 6:	//The Rate 
            rate = new Double(FieldValue);
            break;
        case 7:	//The Currency 
            currency = new Short(FieldValue);
            break;
        case 8:	//The Category
            category = new Short(FieldValue);
            break;
        case 9:	//The Trip
            trip = new Short(FieldValue);
            break;
        case 10:	//The Project 
            project = new Short(FieldValue);
            break;
        case 11:	//The Flag1
            // Byte fields accept only -128 to 127, so "200" throws NumberFormatException.
            flag1 = new Byte(FieldValue);
            break;
        case 12:	//The Flag2
            flag2 = new Byte(FieldValue);
            break;
        case 13:	//The Flag3
            flag3 = new Byte(FieldValue);
            break;
        case 14:	//The Flag4
            flag4 = new Byte(FieldValue);
            break;
        case 15:	//The Transfer TransId
            transferTransId = new Integer(FieldValue);
            break;
        case 16:	//The RepeatFrom
            repeatStart = new Date(new Long(FieldValue).longValue());
            break;
        case 17:	//The RepeatTo
            repeatEnd = new Date(new Long(FieldValue).longValue());
            break;
        case 18:	//The RepeatType
            repeatType = new Byte(FieldValue);
            break;
        case 19:	//The Repeat Frequency
            repeatFreq = new Byte(FieldValue);
            break;
        case 20:	//The Who
            who = FieldValue;
            break;
        case 21:	//The Note
            note = FieldValue;
        }
    }

    public boolean equals(Object obj) 
    {
        if(obj instanceof MelmeVan_NormalDb)
        {
            MelmeVan_NormalDb compobj = (MelmeVan_NormalDb) obj;
            // Both records need account set, since it is unboxed here.
            return (compobj.account.shortValue() == account.shortValue());
        }
        return false; 
    }
}
// End of class
