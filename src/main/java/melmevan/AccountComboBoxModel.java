package melmevan;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

/**
 * Model of the account combo: the accounts by name and, last, "All Accounts" with id -1. Selecting
 * an entry makes the table show that account's transactions.
 */
public class AccountComboBoxModel extends DefaultComboBoxModel
{
    private DbManager dbManager;

    public AccountComboBoxModel(ArrayList AccountDb, DbManager myDbManager)
    {
        super(AccountDb.toArray());
        dbManager = myDbManager;
        MelmeVan_AccountDb allAccounts = new MelmeVan_AccountDb(new Short((short) -1));
        allAccounts.name = "All Accounts";
        addElement(allAccounts);
    }

    public void setSelectedItem(Object anObject)
    {
        dbManager.setSelectedAccount(((MelmeVan_AccountDb) anObject).id.shortValue());
        super.setSelectedItem(anObject);
    }
}
// End of class
