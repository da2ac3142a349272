package melmevan;

import java.util.Comparator;
import java.util.Date;

/**
 * A simple comparator used to sort records for the normal database
 */

public class TransactionComparator implements Comparator 
{

    /**
     * Column 0 sorts by date, 3 by amount and 4 by account. Any other column leaves every pair
     * equal.
     */
    protected int sortCol;
    protected boolean sortAsc; 
    /**
     * A value of -1 means the list shows all accounts.
     */
    protected short myAccount;

    public TransactionComparator(int sortcol, boolean sortasc, short account) 
    {
        sortCol = sortcol;
        sortAsc = sortasc;
        myAccount = account;
    }

    public int compare(Object o1, Object o2) 
    {
        int result = 0;
        // A pair that is not two transaction records compares as 0.
        if (o1 instanceof MelmeVan_NormalDb && o2 instanceof MelmeVan_NormalDb) 
        {
            MelmeVan_NormalDb s1 = (MelmeVan_NormalDb) o1;
            MelmeVan_NormalDb s2 = (MelmeVan_NormalDb) o2;
            switch (sortCol) 
            {
            case 3:
                // First we see if we are the same account or the list is showing all accounts
                {
                    double d1 = s1.amount.doubleValue();
                    double d2 = s2.amount.doubleValue();
                    short sh1 = s1.account.shortValue();
                    short sh2 = s2.account.shortValue();
                    // Since && binds tighter than ||, this reads as "both in myAccount, or all
                    // accounts shown". Other pairs report equal, and amounts must be non-null.
                    if( (sh1 == myAccount) && (sh2 == myAccount) || (myAccount == -1) ) 
                    {
                        result = (d1 < d2 ? -1 : (d1 > d2 ? 1 : 0));
                    }
                }
                break;
            case 0:
                {
                    // First we see if we are the same account or the list is showing all accounts
                    Date dt1 = s1.tDate;
                    Date dt2 = s2.tDate;
                    short sh1 = s1.account.shortValue();
                    short sh2 = s2.account.shortValue();
                    // Same account rule as for amounts, and both dates must be non-null.
                    if ( (sh1 == myAccount) && (sh2 == myAccount) || (myAccount == -1) ) 
                    {
                        result = dt1.compareTo(dt2);
                    }
                }
                break;
            case 4:
                // Sort by account number
                {
                    short sh1 = s1.account.shortValue();
                    short sh2 = s2.account.shortValue();
                    result = sh1 < sh2 ? -1 : (sh1 > sh2 ? 1 : 0);
                }
                break;
            }
            // Descending order flips the sign, while ties stay 0.
            if (!sortAsc) 
            {
                result = -result;
            }
        }
        return result;
    }

    // Two comparators are equal when they sort the same column in the same direction.
    public boolean equals(Object obj) 
    {
        if(obj instanceof TransactionComparator) 
        {
            TransactionComparator compobj = (TransactionComparator) obj;
            return (compobj.sortCol == sortCol && compobj.sortAsc == sortAsc);
        }
        return false;
    }
}
