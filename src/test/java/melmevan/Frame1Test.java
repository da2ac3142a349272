/*
 * Starts the program through Application1.main against a temporary home folder and a folder of
 * generated handheld databases. It then drives the main window from the test thread by posting
 * actions to the event thread and polling for the windows and dialogs those actions open. Class
 * setup fixes the locale and time zone so that dates and numbers format as the tests expect, and
 * it points user.home at the temporary folder so the saved properties file lives there. Before
 * each test the properties file is rewritten, and after each test every window is disposed, so
 * tests share the databases but no window state.
 */
package melmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the main window as Application1 starts it, on the databases PdbFiles writes.
 */
public class Frame1Test
{
    static File home;
    static File handheld;
    Frame1 frame;

    @BeforeClass
    public static void writeDatabases() throws Exception
    {
        // The US locale and UTC make dates format like 1/8/26 and amounts like 4,256.75 whatever
        // machine runs the tests.
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        home = Files.createTempDirectory("home").toFile();
        // Redirecting user.home makes inMoney.props, written below, sit in the temporary folder
        // where the program looks for it.
        System.setProperty("user.home", home.getPath());
        handheld = new File(home, "handheld");
        handheld.mkdir();
        PdbFiles.handheld(handheld);
    }

    /**
     * Each test but the ones that open a folder themselves starts with the handheld folder saved.
     */
    @Before
    public void saveFolder() throws Exception
    {
        // The directory.name entry makes the next start load the handheld folder without a file
        // chooser. Tests that delete this file start with an empty table.
        Files.write(new File(home, "inMoney.props").toPath(), ("directory.name=" + handheld).getBytes());
    }

    @After
    public void closeWindows() throws Exception
    {
        // Disposing on the event thread, and waiting for it, keeps one test's frames, dialogs and
        // previews from being found by the next test's polling.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    static Frame1 start() throws Exception
    {
        // main returns once the frame is visible, so the showing Frame1 can be looked up at once.
        // Frames disposed by earlier tests fail the isShowing check and are skipped.
        Application1.main(new String[0]);
        for (Frame f : Frame.getFrames()) {
            if (f instanceof Frame1 && f.isShowing()) {
                return (Frame1) f;
            }
        }
        throw new AssertionError("no window");
    }

    static <T> T find(Component c, Class<T> type, String text)
    {
        // A non-null text is compared after a cast to AbstractButton, so text only works with
        // button types. A null text matches the first component of the type, searching depth
        // first.
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for a window showing a component of the given type, with the given button text.
     */
    static <T> T await(Class<T> type, String text) throws Exception
    {
        // Polls up to 200 times, 50 ms apart (about ten seconds), before failing. Hidden windows
        // are skipped, so a dialog that was already answered is not found again.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type, text) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with " + type.getSimpleName() + " " + text);
    }

    static String message() throws Exception
    {
        JOptionPane pane = await(JOptionPane.class, null);
        // Setting the option pane's value closes its dialog, which lets the code that showed the
        // dialog continue.
        edt(() -> pane.setValue(JOptionPane.OK_OPTION));
        return pane.getMessage().toString();
    }

    static void click(String button) throws Exception
    {
        JButton b = await(JButton.class, button);
        edt(b::doClick);
    }

    /**
     * Clicks a button that opens a file chooser, and chooses the file.
     */
    static void choose(AbstractButton button, File file) throws Exception
    {
        // The click is posted without waiting, because a chooser opened from it can keep the click
        // from returning until the selection below is approved.
        SwingUtilities.invokeLater(button::doClick);
        JFileChooser fc = await(JFileChooser.class, null);
        edt(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
    }

    void selectAccount(int index) throws Exception
    {
        edt(() -> frame.AccountComboBox.setSelectedIndex(index));
    }

    Object cell(int row, int column)
    {
        return frame.MobileData.getValueAt(row, column);
    }

    void clickHeader(int column) throws Exception
    {
        edt(() -> {
            JTableHeader header = frame.MobileData.getTableHeader();
            Rectangle r = header.getHeaderRect(column);
            // A synthetic click two pixels inside the header cell of the given view column reaches
            // the header's mouse listeners, such as the sort listener in DbManager.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
        });
    }

    @Test
    public void toolbarOpenShowsTheFolder() throws Exception
    {
        new File(home, "inMoney.props").delete();
        frame = start();
        assertEquals(0, frame.MobileData.getRowCount());
        choose(frame.OpenButton, handheld);
        // An empty task waits until the events queued by approving the chooser, such as loading
        // the folder, have run.
        edt(() -> {});
        assertEquals(12, frame.MobileData.getRowCount());
        // Three accounts, plus the All Accounts entry that AccountComboBoxModel appends last.
        assertEquals(4, frame.AccountComboBox.getItemCount());
        assertEquals("All Accounts", frame.AccountComboBox.getSelectedItem().toString());
        // 4256.75 EUR + 31.72 USD at 0.9 + 80 EUR
        assertEquals("4,365.298", frame.BalanceText.getText());
        assertEquals("EUR", frame.CurrencyText.getText());
        assertEquals("Acme Ltd", frame.WhoText.getText());
        // Row 1 holds a negative amount, which the renderer draws red. Row 3's amount is not
        // negative, so it uses the table's own foreground.
        assertEquals(Color.red, renderedColor(1));
        assertEquals(frame.MobileData.getForeground(), renderedColor(3));
    }

    Color renderedColor(int row)
    {
        // prepareRenderer runs the renderer for that cell, so the colour it sets can be read
        // without painting.
        return frame.MobileData.prepareRenderer(frame.MobileData.getCellRenderer(row, 3), row, 3).getForeground();
    }

    @Test
    public void menuOpenIsLoadedAgainAtTheNextStart() throws Exception
    {
        new File(home, "inMoney.props").delete();
        frame = start();
        // Opening a folder from the menu saves it, which is why the second start shows the 12 rows
        // without a chooser.
        choose(frame.jMenuFileOpen, handheld);
        edt(() -> frame.dispose());
        frame = start();
        assertEquals(12, frame.MobileData.getRowCount());
    }

    @Test
    public void unloadableDatabasesAreReported() throws Exception
    {
        frame = start();
        File partial = new File(home, "partial");
        partial.mkdir();
        // Only the transaction and account databases are copied. Each of the other four load
        // attempts therefore shows its own message, in load order.
        for (String name : new String[] {"MelmeVan_NormalDb.pdb", "MelmeVan_AccountDb.pdb"}) {
            Files.copy(new File(handheld, name).toPath(), new File(partial, name).toPath());
        }
        choose(frame.OpenButton, partial);
        assertEquals("Could not load Currency Database", message());
        assertEquals("Could not load Category Database", message());
        assertEquals("Could not load Project Database", message());
        assertEquals("Could not load Trip Database", message());
        // A record cut short
        byte[] normal = Files.readAllBytes(new File(handheld, "MelmeVan_NormalDb.pdb").toPath());
        // Dropping the last 30 bytes cuts the last record short, so reading its fields runs past
        // the end of the file and the open fails with a single message.
        Files.write(new File(partial, "MelmeVan_NormalDb.pdb").toPath(), java.util.Arrays.copyOf(normal, normal.length - 30));
        choose(frame.OpenButton, partial);
        assertEquals("Could not read .pdb file. Make sure it is in the directory and try again.", message());
        // The same folder at the next start
        edt(() -> frame.dispose());
        // The start runs on its own thread because the error dialog shown during startup keeps
        // main from returning until message() answers it.
        Thread next = new Thread(() -> Application1.main(new String[0]));
        next.start();
        assertEquals("Could not read .pdb file. Make sure it is in the directory and try again.", message());
        next.join();
    }

    @Test
    public void accountComboShowsEachAccount() throws Exception
    {
        frame = start();
        // The combo lists accounts in file order with All Accounts last, and index 1 is the
        // account named Dollar Card.
        selectAccount(1);
        assertEquals(4, frame.MobileData.getRowCount());
        for (int row = 0; row < 4; row++) {
            assertEquals("Dollar Card", cell(row, 4));
        }
        assertEquals("31.72", frame.BalanceText.getText());
        assertEquals("USD", frame.CurrencyText.getText());
        selectAccount(0);
        assertEquals(8, frame.MobileData.getRowCount());
        assertEquals("4,256.75", frame.BalanceText.getText());
        assertEquals("EUR", frame.CurrencyText.getText());
    }

    @Test
    public void accountWithoutTransactionsShowsItsOwnBalance() throws Exception
    {
        frame = start();
        selectAccount(1);
        selectAccount(2);
        // Account 2 has no transactions, so the table is empty while the balance and currency
        // still come from the account record.
        assertEquals(0, frame.MobileData.getRowCount());
        assertEquals("80", frame.BalanceText.getText());
        assertEquals("EUR", frame.CurrencyText.getText());
    }

    @Test
    public void selectedRowFillsTheDetailPanel() throws Exception
    {
        frame = start();
        selectAccount(1);
        assertEquals("Checking", frame.TransferText.getText());
        // Selecting a row fills the detail fields. Row 1 of this account has no transfer, so the
        // Transfer field shows None.
        edt(() -> frame.MobileData.setRowSelectionInterval(1, 1));
        assertEquals("Taxi", frame.WhoText.getText());
        assertEquals("Travel", frame.CategoryText.getText());
        assertEquals("Boston", frame.TripText.getText());
        assertEquals("Office", frame.ProjectText.getText());
        assertEquals("None", frame.TransferText.getText());
        // The euro sign checks that record text is decoded as windows-1252.
        assertEquals("Airport ride, 5 € tip", frame.NoteArea.getText());
        assertFalse(frame.ClearedCheckBox.isSelected());
        assertTrue(frame.ReceiptCheckBox.isSelected());
        assertTrue(frame.BillableCheckBox.isSelected());
    }

    @Test
    public void headerClickSortsTheTable() throws Exception
    {
        frame = start();
        clickHeader(3);
        // The first click on a column sorts ascending, so the smallest amount leads. A second
        // click on the same column sorts descending.
        assertEquals(-350.0, cell(0, 3));
        clickHeader(3);
        assertEquals(2500.0, cell(0, 3));
        // Under one account the sort stays within its rows.
        selectAccount(1);
        // With one account selected, NormalDb is grouped by account and only that account's block
        // is sorted by date, so every row still belongs to Dollar Card.
        clickHeader(0);
        String[] dates = {"1/8/26", "1/12/26", "1/13/26", "1/14/26"};
        for (int row = 0; row < 4; row++) {
            assertEquals(dates[row], cell(row, 0));
            assertEquals("Dollar Card", cell(row, 4));
        }
    }

    @Test
    public void printSendsTheReportToThePrinter() throws Exception
    {
        // The printer stands in for none that the machine has.
        assumeTrue(PrintServiceLookup.lookupDefaultPrintService() == null);
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        // The stream service writes PostScript into the byte array instead of sending it to a
        // device.
        StreamPrintService printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(paper);
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService getDefaultPrintService() {
                return printer;
            }
            public PrintService[] getPrintServices() {
                return new PrintService[] {printer};
            }
            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
                return getPrintServices();
            }
            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
                return new MultiDocPrintService[0];
            }
        });
        frame = start();
        int jobs = 0;
        for (AbstractButton button : new AbstractButton[] {frame.PrintButton, frame.jMenuFilePrint}) {
            edt(button::doClick);
            // For each print action, the test waits for a button labelled OK and then one labelled
            // Print, and clicks them in that order.
            click("OK");
            click("Print");
            jobs++;
            // Waits up to 100 polls of 50 ms for another %%EOF marker, which shows the job just
            // sent has been written.
            for (int i = 0; i < 100 && paper.toString().split("%%EOF").length <= jobs; i++) {
                Thread.sleep(50);
            }
            // One page per job, its strings in hexadecimal.
            assertEquals(jobs, paper.toString().split("showpage").length - 1);
        }
        // The expected text is the title's bytes in lowercase hex between angle brackets. Signum 1
        // makes BigInteger treat the bytes as unsigned.
        String title = String.format("<%x>", new BigInteger(1, "inMoney Report: Transactions - All Accounts".getBytes()));
        assertTrue(paper.toString().contains(title));
    }

    @Test
    public void printPreviewShowsEveryPage() throws Exception
    {
        frame = start();
        for (AbstractButton button : new AbstractButton[] {frame.PrintPreviewButton, frame.jMenuFilePrintPreview}) {
            edt(button::doClick);
            JButton close = await(JButton.class, "Close");
            PrintPreview preview = (PrintPreview) SwingUtilities.getWindowAncestor(close);
            assertEquals("Print preview", preview.getTitle());
            // The report fits on one default page, so each preview holds exactly one page label.
            assertEquals(1, preview.pages.getComponentCount());
            edt(close::doClick);
            assertFalse(preview.isShowing());
        }
    }

    @Test
    public void exportWritesTheShownRows() throws Exception
    {
        frame = start();
        File csv = new File(home, "all.csv");
        choose(frame.ExportButton, csv);
        edt(() -> {});
        List<String> lines = Files.readAllLines(csv.toPath());
        // A header line plus the 12 transactions of all accounts.
        assertEquals(13, lines.size());
        assertEquals("Date,Currency,Amount,Account,Who,Category,Project,Trip,Transfer,Cleared,Receipt,Billable", lines.get(0));
        // An amount with a thousands separator is quoted so its comma is not read as a field
        // break. X marks a set flag and a space marks an unset one.
        assertEquals("1/2/26,EUR,\"2,500\",Checking,Acme Ltd,Salary,Office,None,None,X, , ", lines.get(1));
        selectAccount(1);
        File txt = new File(home, "card.txt");
        choose(frame.jMenuFileExport, txt);
        edt(() -> {});
        lines = Files.readAllLines(txt.toPath());
        // With Dollar Card selected, only its four rows and the header are written, and the .txt
        // file uses the same comma layout.
        assertEquals(5, lines.size());
        for (int row = 1; row < 5; row++) {
            assertEquals("Dollar Card", lines.get(row).split(",")[3]);
        }
    }

    @Test
    public void aboutShowsTheTitle() throws Exception
    {
        frame = start();
        SwingUtilities.invokeLater(frame.jMenuHelpAbout::doClick);
        JButton ok = await(JButton.class, "OK");
        Frame1_AboutBox about = (Frame1_AboutBox) SwingUtilities.getWindowAncestor(ok);
        // The about dialog's label shows the main window's title.
        assertEquals("inMoney Desktop Companion", find(about, JLabel.class, null).getText());
        edt(ok::doClick);
        assertFalse(about.isShowing());
    }

    @Test
    public void exitEndsTheProgram() throws Exception
    {
        frame = start();
        // The manager allows every permission but turns System.exit into an exception that carries
        // the status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            edt(frame.jMenuFileExit::doClick);
            fail("did not exit");
        } catch (java.lang.reflect.InvocationTargetException e) {
            // invokeAndWait wraps an exception thrown on the event thread, so the exit status is
            // read from its cause.
            assertEquals("exit 0", e.getCause().getMessage());
        } finally {
            // The manager is removed in finally so that later tests, and the JVM's own exit, are
            // not blocked by it.
            System.setSecurityManager(null);
        }
    }
}
