/*
 * Main window of a desktop viewer that loads a folder of transaction, account, currency, category,
 * project and trip lists through a DbManager, shows the transactions of the chosen account in a
 * table, and prints or exports them. Startup and the Open handler both point MobileDb at a folder,
 * call LoadDb, and, when all six lists are non-null, install an AccountComboBoxModel whose action
 * event refreshes the table, the first row's details and the balance. Every row selection goes
 * through TableRowSelectionModel, which maps the table row to a NormalDb index and fills the
 * read-only detail fields by id lookups. Print and export walk the table's row count, map each row
 * to a NormalDb entry the same way, and turn ids into names with linear searches that fall back to
 * "None". The menu items reuse the toolbar's listener classes, so both routes reach the same
 * handler.
 */
package melmevan;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Implements Printable so this frame itself is handed to PrinterJob.setPrintable and passed to
 * PrintPreview; print() reads the table, MobileDb and the combo selection directly rather than
 * taking a snapshot.
 */
public class Frame1 extends JFrame implements Printable {
    JPanel contentPane;
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuFileOpen = new JMenuItem();
    JMenuItem jMenuFilePrint = new JMenuItem();
    JMenuItem jMenuFilePrintPreview = new JMenuItem();
    JMenuItem jMenuFileExport = new JMenuItem();
    JMenuItem jMenuFileExit = new JMenuItem();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuHelpAbout = new JMenuItem();
    JToolBar jToolBar = new JToolBar();
    JButton OpenButton = new JButton();
    JButton PrintButton = new JButton();
    JButton PrintPreviewButton = new JButton();
    JButton ExportButton = new JButton();
    /**
     * The four toolbar icons, loaded from class resources beside Frame1 in jbInit and assigned to
     * the Open, Print, Print Preview and Export buttons in that order.
     */
    ImageIcon image1;
    ImageIcon image2;
    ImageIcon image3;
    ImageIcon image4;
    
    JLabel statusBar = new JLabel();
    JPanel jPanel1 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Transaction table; its model is MobileDb and its columns are built by hand in jbInit, one
     * per MobileDb.tblColName entry.
     */
    JTable MobileData = new JTable();
    JComboBox AccountComboBox = new JComboBox();
    JLabel AccountLabel = new JLabel();
    JLabel CategoryLabel = new JLabel();
    JLabel TripLabel = new JLabel();
    JLabel ProjectLabel = new JLabel();
    JLabel WhoLabel = new JLabel();
    JLabel TransferLabel = new JLabel();
    JLabel NoteLabel = new JLabel();
    JCheckBox ClearedCheckBox = new JCheckBox();
    JCheckBox BillableCheckBox = new JCheckBox();
    JCheckBox ReceiptCheckBox = new JCheckBox();
    JTextArea NoteArea = new JTextArea();
    /**
     * The detail text fields are disabled and not editable, so they only display the selected
     * row's values set by TableRowSelectionModel.
     */
    JTextField CategoryText = new JTextField();
    JTextField TripText = new JTextField();
    JTextField ProjectText = new JTextField();
    JTextField WhoText = new JTextField();
    JTextField TransferText = new JTextField();
    /**
     * Shows the balance of the chosen account, or the converted total for "All Accounts"; written
     * only by AccountComboBox_actionPerformed.
     */
    JTextField BalanceText = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Table model and holder of the six loaded lists; the table, the selection model, print and
     * export all read the same NormalDb list, so reordering it in one place changes what the
     * others see.
     */
    protected DbManager MobileDb = new DbManager();
    /**
     * Page limit checked at the top of print(); PrintButton resets it to 1 before each job and
     * print() replaces it with the count derived from the row count and the page height.
     */
    protected int maxNumPage = 1;
    /**
     * Printed columns as "Title*width" entries split on "|" and then "*"; widths are page units of
     * 1/72 inch added left to right to give each column's x position. Titles are matched
     * case-insensitively against the branches in print(), so an unmatched title prints empty
     * cells.
     */
    protected String reportFields = "Date*75|Currency*75|Amount*100|Account*100|Who*100|Category*100|Project*100|Trip*100|Transfer*100|Cleared*35|Receipt*35|Billable*35";
    /**
     * CSV columns in output order; the names form the header line and are matched
     * case-insensitively against the branches in ExportButton_actionPerformed.
     */
    protected String exportFields = "Date|Currency|Amount|Account|Who|Category|Project|Trip|Transfer|Cleared|Receipt|Billable";
    /**
     * Holds the last chosen folder; read back in jbInit and written after each successful folder
     * choice in OpenButton_actionPerformed.
     */
    protected Parameters prefs = new Parameters("inMoney.props", "inMoney User Prepherencies");
    final String MOBILEDB_PATH = "mobiledb_path";
    /**
     * Empty label in row 9, column 0 of jPanel1 that pads the left side of the balance row.
     */
    JLabel Placeholder = new JLabel();
    /**
     * Currency name shown beside the balance; the initial "EUR" is replaced on every account
     * change.
     */
    JLabel CurrencyText = new JLabel();

    //Construct the frame
    public Frame1() {
        // Without this mask processWindowEvent would not receive window events, because no
        // WindowListener is added, and closing the window would not reach the exit handler.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Any exception from setup is only printed, so the frame is still created, possibly
            // with part of its components or data missing.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception {
        // If a resource is absent getResource returns null and the ImageIcon constructor throws,
        // which ends jbInit early and is handled by the constructor's catch.
        image1 = new ImageIcon(Frame1.class.getResource("openb.png"));
        image2 = new ImageIcon(Frame1.class.getResource("printer.png"));
        image3 = new ImageIcon(Frame1.class.getResource("preview.png"));
        image4 = new ImageIcon(Frame1.class.getResource("export.png"));
        // The content pane is a three-row grid: toolbar in row 0, the main panel in row 1 and the
        // status bar in row 2.
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(gridBagLayout1);
        this.setSize(new Dimension(629, 508));
        this.setTitle("inMoney Desktop Companion");
        statusBar.setText(" ");
        OpenButton.setIcon(image1);
        OpenButton.addActionListener(new Frame1_OpenButton_actionAdapter(this));
        OpenButton.setToolTipText("Open");
        PrintButton.setIcon(image2);
        PrintButton.addActionListener(new Frame1_PrintButton_actionAdapter(this));
        PrintButton.setToolTipText("Print");
        PrintPreviewButton.setIcon(image3);
        PrintPreviewButton.addActionListener(new Frame1_PrintPreviewButton_actionAdapter(this));
        PrintPreviewButton.setToolTipText("Print Preview");
        ExportButton.setToolTipText("Export");
        ExportButton.setIcon(image4);
        ExportButton.addActionListener(new Frame1_ExportButton_actionAdapter(this));
        Placeholder.setRequestFocusEnabled(true);
        Placeholder.setText("");
        CurrencyText.setFont(new Font("SansSerif", Font.BOLD, 11));
        CurrencyText.setHorizontalAlignment(SwingConstants.TRAILING);
        CurrencyText.setHorizontalTextPosition(SwingConstants.TRAILING);
        CurrencyText.setText("EUR");
        // Black disabled text keeps the values readable in fields that are disabled further down
        // to make them read-only; the default disabled color would grey them out.
        BalanceText.setFont(new Font("SansSerif", Font.BOLD, 11));
        BalanceText.setDisabledTextColor(Color.black);
        BalanceText.setHorizontalAlignment(SwingConstants.TRAILING);
        CategoryText.setDisabledTextColor(Color.black);
        TripText.setDisabledTextColor(Color.black);
        ProjectText.setDisabledTextColor(Color.black);
        WhoText.setDisabledTextColor(Color.black);
        TransferText.setDisabledTextColor(Color.black);
        NoteArea.setDisabledTextColor(Color.black);
        ClearedCheckBox.setEnabled(true);
        ClearedCheckBox.setOpaque(true);
        ReceiptCheckBox.setEnabled(true);
        jToolBar.add(OpenButton);
        jToolBar.add(PrintButton);
        jToolBar.add(PrintPreviewButton);
        jToolBar.add(ExportButton, null);
        jPanel1.setActionMap(null);
        jPanel1.setLayout(gridBagLayout2);
        jScrollPane1.getViewport().setBackground(SystemColor.inactiveCaptionText);
        jScrollPane1.setAutoscrolls(false);
        jScrollPane1.setBorder(null);
        jScrollPane1.setDebugGraphicsOptions(0);
        MobileData.setBackground(Color.white);
        MobileData.setAutoscrolls(true);
        MobileData.setBorder(BorderFactory.createLineBorder(Color.black));
        MobileData.setRequestFocusEnabled(true);
        // Must precede setModel: with auto-creation on, setting the model would build default
        // columns from it, and the hand-made columns below would be added after them.
        MobileData.setAutoCreateColumnsFromModel(false);
        MobileData.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        MobileData.setGridColor(SystemColor.activeCaptionBorder);
        MobileData.setShowVerticalLines(false);
        MobileData.setModel(MobileDb);
        // One TableColumn per tblColName entry, bound to model column k with that entry's width;
        // each column gets its own renderer so alignments are not shared, and the null editor
        // leaves editing to JTable's default.
        for (int k = 0; k < MobileDb.tblColName.length; k++) {
            ColoredTableCellRenderer renderer = new ColoredTableCellRenderer();
            renderer.setHorizontalAlignment(MobileDb.tblColName[k].Alignment);
            TableColumn column = new TableColumn(k, MobileDb.tblColName[k].Width, renderer, null);
            MobileData.addColumn(column);
        }
        // Replacing the default model routes every selection, from clicks or from
        // setRowSelectionInterval, through TableRowSelectionModel, which fills the detail fields.
        MobileData.setSelectionModel(new TableRowSelectionModel(this));
        JTableHeader header = MobileData.getTableHeader();
        header.setUpdateTableInRealTime(true);
        // Inner-class instance bound to this MobileDb and given the table, so it acts on the same
        // data the table shows.
        header.addMouseListener(MobileDb.new ColumnListener(MobileData));
        header.setReorderingAllowed(true);
        // Registered before any model is set, so the setSelectedIndex call at the end of jbInit
        // already reaches the handler.
        AccountComboBox.addActionListener(new Frame1_AccountComboBox_actionAdapter(this));
        AccountLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        AccountLabel.setRequestFocusEnabled(true);
        AccountLabel.setText("Account");
        CategoryLabel.setText("Category");
        CategoryLabel.setRequestFocusEnabled(true);
        CategoryLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        TripLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        TripLabel.setRequestFocusEnabled(true);
        TripLabel.setToolTipText("");
        TripLabel.setText("Trip");
        ProjectLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        ProjectLabel.setPreferredSize(new Dimension(41, 16));
        ProjectLabel.setRequestFocusEnabled(true);
        ProjectLabel.setText("Project");
        WhoLabel.setText("Who");
        WhoLabel.setRequestFocusEnabled(true);
        WhoLabel.setPreferredSize(new Dimension(41, 16));
        WhoLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        TransferLabel.setText("Transfer");
        TransferLabel.setRequestFocusEnabled(true);
        TransferLabel.setToolTipText("");
        TransferLabel.setPreferredSize(new Dimension(41, 16));
        TransferLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        NoteLabel.setText("Note");
        NoteLabel.setRequestFocusEnabled(true);
        NoteLabel.setToolTipText("");
        NoteLabel.setPreferredSize(new Dimension(41, 16));
        NoteLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        ClearedCheckBox.setFont(new Font("SansSerif", Font.BOLD, 12));
        ClearedCheckBox.setText("Cleared");
        BillableCheckBox.setText("Billable");
        BillableCheckBox.setFont(new Font("SansSerif", Font.BOLD, 12));
        ReceiptCheckBox.setText("Receipt");
        ReceiptCheckBox.setFont(new Font("SansSerif", Font.BOLD, 12));
        ReceiptCheckBox.setSelected(false);
        // Disabled and not editable, so the note is display-only; setDisabledTextColor above keeps
        // it black.
        NoteArea.setEnabled(false);
        NoteArea.setAlignmentY((float) 0.5);
        NoteArea.setBorder(BorderFactory.createLoweredBevelBorder());
        NoteArea.setDebugGraphicsOptions(0);
        NoteArea.setCaretPosition(0);
        NoteArea.setEditable(false);
        NoteArea.setText("");
        NoteArea.setLineWrap(true);
        NoteArea.setTabSize(8);
        CategoryText.setEnabled(false);
        CategoryText.setEditable(false);
        CategoryText.setText("");
        AccountComboBox.setActionCommand("comboBoxChanged");
        TripText.setEditable(false);
        TripText.setText("");
        TripText.setEnabled(false);
        ProjectText.setEditable(false);
        ProjectText.setText("");
        ProjectText.setEnabled(false);
        WhoText.setEditable(false);
        WhoText.setText("");
        WhoText.setEnabled(false);
        TransferText.setEditable(false);
        TransferText.setText("");
        BalanceText.setEnabled(false);
        BalanceText.setText("");
        BalanceText.setEditable(false);
        TransferText.setEnabled(false);
        contentPane.setEnabled(true);
        
        // The File menu mirrors the toolbar, with Exit added; its items use listener subclasses
        // that forward to the same handlers as the buttons.
        jMenuFile.setText("File");
        jMenuFileOpen.setText("Open");
        jMenuFileOpen.setMnemonic('o');
        jMenuFileOpen.addActionListener(new Frame1_jMenuFileOpen_ActionAdapter(this));
        jMenuFilePrint.setText("Print");
        jMenuFilePrint.addActionListener(new Frame1_jMenuFilePrint_ActionAdapter(this));
        jMenuFilePrintPreview.setText("Print Preview");
        jMenuFilePrintPreview.addActionListener(new Frame1_jMenuFilePrintPreview_ActionAdapter(this));
        jMenuFileExport.setText("Export");
        jMenuFileExport.addActionListener(new Frame1_jMenuFileExport_ActionAdapter(this));
        jMenuFileExit.setText("Exit");
        jMenuFileExit.addActionListener(new Frame1_jMenuFileExit_ActionAdapter(this));
        jMenuHelp.setText("Help");
        jMenuHelpAbout.setText("About");
        jMenuHelpAbout.addActionListener(new Frame1_jMenuHelpAbout_ActionAdapter(this));
        jMenuFile.add(jMenuFileOpen);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFilePrint);
        jMenuFile.add(jMenuFilePrintPreview);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFileExport);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFileExit);
        jMenuHelp.add(jMenuHelpAbout);
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuHelp);
        this.setJMenuBar(jMenuBar1);
        // Toolbar spans the width (weightx 1, HORIZONTAL fill) and never grows vertically (weighty
        // 0).
        contentPane.add(jToolBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 506, 0));
        contentPane.add(statusBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 600, 0));
        // The main panel is the only content-pane cell with weighty 1, so it takes all extra
        // height when the window is resized.
        contentPane.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -260, 50));
        // The table's scroll pane spans columns 0 to 2 and rows 0 to 12 of jPanel1, leaving
        // columns 3 to 5 for the labels, text fields, check boxes and note beside it.
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 3, 13, 1.0, 1.0
                                                         , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 22, 0), 350, 10));
        jScrollPane1.getViewport().add(MobileData, null);
        // In the detail area, labels sit in column 3 and values span columns 4 and 5; rows 0 to 8
        // hold account, category, trip, project, who, transfer, the three flags, the note label
        // and the note area.
        jPanel1.add(AccountComboBox, new GridBagConstraints(4, 0, 2, 1, 1.0, 0.0
                                                            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 114, 1));
        jPanel1.add(AccountLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 38, 1));
        jPanel1.add(CategoryLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                                          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 8, 0, 0), 34, 1));
        jPanel1.add(TripLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 8, 0, 0), 63, 1));
        jPanel1.add(ProjectLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 8, 0, 0), 44, 1));
        jPanel1.add(WhoLabel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 7, 0, 0), 44, 1));
        jPanel1.add(TransferLabel, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
                                                          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 8, 0, 0), 44, 1));
        jPanel1.add(NoteLabel, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 44, 1));
        jPanel1.add(ClearedCheckBox, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
                                                            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(13, 8, 0, 14), 2, -3));
        jPanel1.add(ReceiptCheckBox, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0
                                                            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(13, 0, 0, 0), 4, -3));
        jPanel1.add(BillableCheckBox, new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0
                                                             , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(13, 9, 0, 2), 10, -3));
        jPanel1.add(NoteArea, new GridBagConstraints(3, 8, 3, 1, 1.0, 1.0
                                                     , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 1, 12), 0, 157));
        jPanel1.add(CategoryText, new GridBagConstraints(4, 1, 2, 1, 1.0, 0.0
                                                         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 10), 134, 1));
        jPanel1.add(TripText, new GridBagConstraints(4, 2, 2, 1, 1.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 134, 1));
        jPanel1.add(ProjectText, new GridBagConstraints(4, 3, 2, 1, 1.0, 0.0
                                                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 134, 1));
        jPanel1.add(WhoText, new GridBagConstraints(4, 4, 2, 1, 1.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 134, 1));
        jPanel1.add(TransferText, new GridBagConstraints(4, 5, 2, 1, 1.0, 0.0
                                                         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 134, 1));
        // Row 9 below the table holds Placeholder, CurrencyText and BalanceText in columns 0, 1
        // and 2.
        jPanel1.add(BalanceText, new GridBagConstraints(2, 9, 1, 1, 1.0, 0.0
                                                        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 126, 1));
        jPanel1.add(Placeholder, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 140, 5));
        jPanel1.add(CurrencyText, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 59, 5));
        // Same load sequence as OpenButton_actionPerformed, without its Reinitialize step and
        // without saving preferences, since the folder came from them.
        try {
            //Sets initial directory from preferences
            prefs.getParameters();
            if (prefs.getDirectory() != "") {
                MobileDb.setdbLoc(prefs.getDirectory());
                boolean Ok = true;
                MobileDb.LoadDb();
                // Each list is checked on its own, so every missing list gets its own message
                // rather than stopping at the first.
                if (MobileDb.NormalDb == null) {
                    DisplayMessage("Could not load Transaction Database");
                    Ok = false;
                }
                if (MobileDb.AccountDb == null) {
                    DisplayMessage("Could not load Account Database");
                    Ok = false;
                }
                if (MobileDb.CurrencyDb == null) {
                    DisplayMessage("Could not load Currency Database");
                    Ok = false;
                }
                if (MobileDb.CategoryDb == null) {
                    DisplayMessage("Could not load Category Database");
                    Ok = false;
                }
                if (MobileDb.ProjectDb == null) {
                    DisplayMessage("Could not load Project Database");
                    Ok = false;
                }
                if (MobileDb.TripDb == null) {
                    DisplayMessage("Could not load Trip Database");
                    Ok = false;
                }
                // The combo is filled only when all six lists loaded; after a partial load the
                // table keeps whatever model data MobileDb holds and no account is selected.
                if (Ok == true) {
                    AccountComboBoxModel AccountData = new AccountComboBoxModel(MobileDb.AccountDb, MobileDb);
                    AccountComboBox.setModel(AccountData);
                    // Selects position AccountDb.size() in the new combo model; JComboBox fires an
                    // action event on setSelectedIndex, which runs AccountComboBox_actionPerformed
                    // and fills the table and balance.
                    AccountComboBox.setSelectedIndex(MobileDb.AccountDb.size());
                }

            }
        } catch (IOException exception) {
            // A missing preferences file leaves the directory empty and is not reported. Else the
            // saved folder's databases could not be read.
            if (prefs.getDirectory().length() > 0) {
                DisplayMessage("Could not read .pdb file. Make sure it is in the directory and try again.");
            }
        }
    }

    // Function in charge of handling all messages that have to be sent to the user
    public void DisplayMessage(String message) {
        // Modal dialog centred on this frame; the caller resumes only after the user dismisses it,
        // so several failures show one dialog after another.
        JOptionPane.showMessageDialog(this, message);
    }

    //File | Exit action performed
    public void jMenuFileExit_actionPerformed(ActionEvent e) {
        // Ends the whole JVM with status 0; reached from the menu and, with a null event, from
        // window closing.
        System.exit(0);
    }

    //Help | About action performed
    public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
        // Centres the dialog over the frame: with the frame 629 wide at x = 100 and a dialog 300
        // wide, x = (629 - 300) / 2 + 100 = 264, and y is computed the same way from the heights.
        Frame1_AboutBox dlg = new Frame1_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        // Modal, so show() blocks until the About box is closed.
        dlg.setModal(true);
        dlg.pack();
        dlg.show();
    }

    //Event triggered when the Account selection is changed
    public void AccountComboBox_actionPerformed(ActionEvent e) {
        // Combo items are cast to MelmeVan_AccountDb, so the model must hold only such objects,
        // including the entry named "All Accounts".
        MelmeVan_AccountDb Account = (MelmeVan_AccountDb) AccountComboBox.getSelectedItem();
        // getSelectedItem is null when nothing is selected, for example with an empty model; then
        // the table, details and balance are left as they were.
        if (Account != null) {
            // An event carrying only the source means every row changed, so the table re-reads its
            // row count and cells from MobileDb for the new account.
            TableModelEvent Mevent = new TableModelEvent(MobileDb);
            MobileData.tableChanged(Mevent);
            MobileData.repaint();
            // Routes through TableRowSelectionModel, which fills the detail fields from the first
            // transaction. An account with no transactions has no row to select.
            if (MobileData.getRowCount() > 0) {
                MobileData.setRowSelectionInterval(0, 0);
            }

            // The aggregate entry is recognised only by its name, compared without regard to case.
            if (Account.name.equalsIgnoreCase("All Accounts")) {
                int size = MobileDb.AccountDb.size();
                double balance = 0;
                // Sums each account's balance converted by its currency's rate: balances 100 at
                // rate 1.0 and 50 at rate 2.0 give 100 + 100 = 200. An account whose currency id
                // matches no entry adds nothing.
                for (int i = 0; i < size; i++) {
                    MelmeVan_AccountDb element = (MelmeVan_AccountDb) MobileDb.AccountDb.get(i);
                    int num = MobileDb.CurrencyDb.size();
                    for (int j = 0; j < num; j++) {
                        MelmeVan_CurrencyDb currency = (MelmeVan_CurrencyDb) MobileDb.CurrencyDb.get(j);
                        if (currency.id.shortValue() == element.currency.shortValue()) {
                            balance += element.balance * currency.rate;
                            break;
                        }
                    }
                }
                // Formatted with the default locale's grouping and decimal marks, so 1234.5 shows
                // as 1,234.5 in a US locale.
                NumberFormat nf = NumberFormat.getInstance();
                BalanceText.setText(nf.format(balance));
                // The total is labelled with the first currency whose home flag is 1, or "None"
                // when no currency has it.
                String cur = "None";
                size = MobileDb.CurrencyDb.size();
                for (int i = 0; i < size; i++) {
                    MelmeVan_CurrencyDb element = (MelmeVan_CurrencyDb) MobileDb.CurrencyDb.get(i);
                    if (element.home.shortValue() == 1) {
                        cur = element.name;
                        break;
                    }
                }
                CurrencyText.setText(cur);
            } else {
                // A single account shows its own balance unconverted, labelled with the name of
                // its currency, or "None" if the id matches no currency.
                NumberFormat nf = NumberFormat.getInstance();
                BalanceText.setText(nf.format(Account.balance));
                String cur = "None";
                int size = MobileDb.CurrencyDb.size();
                for (int i = 0; i < size; i++) {
                    MelmeVan_CurrencyDb element = (MelmeVan_CurrencyDb) MobileDb.CurrencyDb.get(i);
                    if (element.id.shortValue() == Account.currency.shortValue()) {
                        cur = element.name;
                        break;
                    }
                }
                CurrencyText.setText(cur);
            }
        }
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // The superclass runs first so the usual window event handling still happens before the
        // process exits on close.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            jMenuFileExit_actionPerformed(null);
        }
    }

    //Handles event triggered when the 'Open' button is pressed
    void OpenButton_actionPerformed(ActionEvent e) {

        //Load the file
        JFileChooser fc = new JFileChooser();
        // Only folders can be picked, since MobileDb is given a location rather than a single
        // file.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Select Folder");
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The status bar shows the chosen folder even if loading it fails below.
            statusBar.setText(fc.getSelectedFile().toString());
            MobileDb.setdbLoc(fc.getSelectedFile().toString());
            // Saved before the load is attempted, so a folder that fails to load is still the one
            // used at the next startup.
            prefs.setDirectory(fc.getSelectedFile().toString());
            try{
                prefs.saveParameters();
            } catch (IOException ex){
                DisplayMessage("Could not read preference file.");
            }
            try {
                boolean Ok = true;
                // Reinitialize runs only when transactions are already loaded, so the first Open
                // goes straight to LoadDb.
                if (MobileDb.NormalDb != null) {
                    MobileDb.Reinitialize();
                }
                MobileDb.LoadDb();
                if (MobileDb.NormalDb == null) {
                    DisplayMessage("Could not load Transaction Database");
                    Ok = false;
                }
                if (MobileDb.AccountDb == null) {
                    DisplayMessage("Could not load Account Database");
                    Ok = false;
                }
                if (MobileDb.CurrencyDb == null) {
                    DisplayMessage("Could not load Currency Database");
                    Ok = false;
                }
                if (MobileDb.CategoryDb == null) {
                    DisplayMessage("Could not load Category Database");
                    Ok = false;
                }
                if (MobileDb.ProjectDb == null) {
                    DisplayMessage("Could not load Project Database");
                    Ok = false;
                }
                if (MobileDb.TripDb == null) {
                    DisplayMessage("Could not load Trip Database");
                    Ok = false;
                }
                // As at startup, the combo model is replaced only after a complete load; its
                // setSelectedIndex call triggers the account handler.
                if (Ok == true) {
                    AccountComboBoxModel AccountData = new AccountComboBoxModel(MobileDb.AccountDb, MobileDb);
                    AccountComboBox.setModel(AccountData);
                    AccountComboBox.setSelectedIndex(MobileDb.AccountDb.size());
                }
            } catch (CloneNotSupportedException ex) {
                DisplayMessage("Could not create an object. Please, contact our support.");
            } catch (IOException ex) {
                DisplayMessage("Could not read .pdb file. Make sure it is in the directory and try again.");
            }
        }
    }

    //Handles event triggered when the 'Print' button is pressed
    void PrintButton_actionPerformed(ActionEvent e) {
        // Dialogs and the print job run on a new thread, so this handler returns to the event
        // thread at once.
        Thread runner = new Thread() {
            public void run() {
                try {
                    PrinterJob prnJob = PrinterJob.getPrinterJob();
                    // pageDialog returns the passed default page if the user cancels it, so
                    // printing still continues to the print dialog.
                    PageFormat pf = prnJob.pageDialog(prnJob.defaultPage());
                    prnJob.setPrintable(Frame1.this, pf);
                    // printDialog returns false on cancel, and the job is dropped before anything
                    // is printed.
                    if (!prnJob.printDialog()) {
                        return;
                    }
                    // Reset to 1 so the first print() call passes the page check; that call then
                    // sets the real page count for the rest of the job.
                    maxNumPage = 1;
                    prnJob.print();
                } catch (PrinterException e) {
                    e.printStackTrace();
                    System.err.println("Printing error: " + e.toString());
                }
            }
        };
        runner.start();
    }

    //Handles event triggered when the 'Print Preview' button is pressed
    void PrintPreviewButton_actionPerformed(ActionEvent e) {
        Thread runner = new Thread() {
            public void run() {
                // setCursor here is the frame's, since Thread has no such method; the wait cursor
                // lasts while PrintPreview is constructed.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                new PrintPreview(Frame1.this, "Print preview");
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        };
        runner.start();
    }

    //Handles event triggered when the 'Export' button is pressed
    void ExportButton_actionPerformed(ActionEvent e) {
        // Offers only CSV and text filters: CSV is preselected and the accept-all filter is
        // removed from the list.
        SimpleFilter csvFilter = new SimpleFilter("csv", "CSV Files");
        SimpleFilter textFilter = new SimpleFilter("txt", "Text Files");
        JFileChooser fc = new JFileChooser();
        fc.addChoosableFileFilter(csvFilter);
        fc.addChoosableFileFilter(textFilter);
        fc.setMultiSelectionEnabled(false);
        fc.setFileFilter(csvFilter);
        FileFilter ft = fc.getAcceptAllFileFilter();
        fc.removeChoosableFileFilter(ft);
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        fc.setDialogTitle("New Export File");
        if (fc.showDialog(this, "Create") == JFileChooser.APPROVE_OPTION) {
            // The chosen name is used as typed, with no extension added; FileWriter truncates an
            // existing file of that name.
            File ExportFile = fc.getSelectedFile();
            try {
                BufferedWriter out = new BufferedWriter(new FileWriter(ExportFile));
                String lineToPrint = "";
                int endRow = 0;
                int currentrow = 0;
                // Header line joins the exportFields names with commas, giving
                // "Date,Currency,Amount,Account,Who,Category,Project,Trip,Transfer,Cleared,Receipt,Billable".
                StringTokenizer st1 = new StringTokenizer(exportFields, "|");
                int nColumns = st1.countTokens();
                for (int nCol = 0; nCol < nColumns; nCol++) {
                    String tk = st1.nextToken();
                    if (lineToPrint.length() == 0) {
                        lineToPrint = tk;
                    } else {
                        lineToPrint += ",";
                        lineToPrint += tk;
                    }
                }
                out.write(lineToPrint);
                out.newLine();
                // The row count comes from the table, so export covers the rows shown for the
                // current account selection.
                endRow = MobileData.getRowCount();
                for (int nRow = 0; nRow < endRow; nRow++) {
                    st1 = new StringTokenizer(exportFields, "|");
                    // With one account selected, the table's rows are a slice of NormalDb. The
                    // list is sorted in place with TransactionComparator(3, true, account), and
                    // the slice is taken to start at the index where indexOf finds a match for a
                    // probe built from that account id. Table row nRow is then NormalDb entry
                    // offset + nRow. The sort reorders the shared list that the table and the
                    // selection model also read.
                    if (MobileDb.getSelectedAccount() != -1) {
                        Collections.sort(MobileDb.NormalDb, new TransactionComparator(3, true, MobileDb.getSelectedAccount()));
                        MelmeVan_NormalDb transaction = new MelmeVan_NormalDb(MobileDb.getSelectedAccount());
                        currentrow = nRow + MobileDb.NormalDb.indexOf(transaction);
                    } else {
                        currentrow = nRow;
                    }
                    lineToPrint = "";
                    for (int nCol = 0; nCol < nColumns; nCol++) {
                        String field = st1.nextToken();
                        String toPrint = "";
                        MelmeVan_NormalDb row = (MelmeVan_NormalDb) MobileDb.NormalDb.get(currentrow);
                        if (field.equalsIgnoreCase("Date")) {
                            // SHORT style in the default locale, which differs from the default
                            // style used in print().
                            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
                            toPrint = df.format(row.tDate);
                        } else if (field.equalsIgnoreCase("Currency")) {
                            // This and the other id lookups scan their list for the first matching
                            // id and write "None" when there is none.
                            String cur = "None";
                            int size = MobileDb.CurrencyDb.size();
                            for (int i = 0; i < size; i++) {
                                MelmeVan_CurrencyDb element = (MelmeVan_CurrencyDb) MobileDb.CurrencyDb.get(i);
                                if (element.id.shortValue() == row.currency.shortValue()) {
                                    cur = element.name;
                                    break;
                                }
                            }
                            toPrint = cur;
                        } else if (field.equalsIgnoreCase("Amount")) {
                            NumberFormat nf = NumberFormat.getInstance();
                            // The formatted amount can contain the locale's grouping separator,
                            // for example 1234.5 as 1,234.5 in a US locale. It is quoted below.
                            toPrint = nf.format(row.amount);
                        } else if (field.equalsIgnoreCase("Account")) {
                            String cur = "None";
                            int size = MobileDb.AccountDb.size();
                            for (int i = 0; i < size; i++) {
                                MelmeVan_AccountDb element = (MelmeVan_AccountDb) MobileDb.AccountDb.get(i);
                                if (element.id.shortValue() == row.account.shortValue()) {
                                    cur = element.name;
                                    break;
                                }
                            }
                            toPrint = cur;
                        } else if (field.equalsIgnoreCase("Who")) {
                            // The payee text is written as stored, subject only to the quoting
                            // step below.
                            toPrint = row.who;
                        } else if (field.equalsIgnoreCase("Category")) {
                            String cur = "None";
                            int size = MobileDb.CategoryDb.size();
                            for (int i = 0; i < size; i++) {
                                MelmeVan_CategoryDb element = (MelmeVan_CategoryDb) MobileDb.CategoryDb.get(i);
                                if (element.id.shortValue() == row.category.shortValue()) {
                                    cur = element.name;
                                    break;
                                }
                            }
                            toPrint = cur;
                        } else if (field.equalsIgnoreCase("Project")) {
                            String cur = "None";
                            int size = MobileDb.ProjectDb.size();
                            for (int i = 0; i < size; i++) {
                                MelmeVan_ProjectDb element = (MelmeVan_ProjectDb) MobileDb.ProjectDb.get(i);
                                if (element.id.shortValue() == row.project.shortValue()) {
                                    cur = element.name;
                                    break;
                                }
                            }
                            toPrint = cur;
                        } else if (field.equalsIgnoreCase("Trip")) {
                            String cur = "None";
                            int size = MobileDb.TripDb.size();
                            for (int i = 0; i < size; i++) {
                                MelmeVan_TripDb element = (MelmeVan_TripDb) MobileDb.TripDb.get(i);
                                if (element.id.shortValue() == row.trip.shortValue()) {
                                    cur = element.name;
                                    break;
                                }
                            }
                            toPrint = cur;
                        } else if (field.equalsIgnoreCase("Transfer")) {
                            String cur = "None";
                            int size = MobileDb.AccountDb.size();
                            for (int i = 0; i < size; i++) {
                                MelmeVan_AccountDb element = (MelmeVan_AccountDb) MobileDb.AccountDb.get(i);
                                if (element.id.shortValue() == row.transfer.shortValue()) {
                                    cur = element.name;
                                    break;
                                }
                            }
                            toPrint = cur;
                        } else if (field.equalsIgnoreCase("Cleared")) {
                            // Each flag becomes "X" only when its byte value is 1; any other value
                            // gives a single space.
                            if (row.flag1.byteValue() == 1) {
                                toPrint = "X";
                            } else {
                                toPrint = " ";
                            }
                        } else if (field.equalsIgnoreCase("Receipt")) {
                            if (row.flag2.byteValue() == 1) {
                                toPrint = "X";
                            } else {
                                toPrint = " ";
                            }
                        } else if (field.equalsIgnoreCase("Billable")) {
                            if (row.flag3.byteValue() == 1) {
                                toPrint = "X";
                            } else {
                                toPrint = " ";
                            }
                        }
                        // A field holding a comma or a double quote is written between double
                        // quotes, with its own double quotes doubled.
                        if (toPrint.indexOf(',') >= 0 || toPrint.indexOf('"') >= 0) {
                            toPrint = "\"" + toPrint.replaceAll("\"", "\"\"") + "\"";
                        }
                        // Joins cells with commas; the first cell opens the line without a leading
                        // comma.
                        if (lineToPrint.length() == 0) {
                            lineToPrint = toPrint;
                        } else {
                            lineToPrint += ",";
                            lineToPrint += toPrint;
                        }
                    }
                    out.write(lineToPrint);
                    out.newLine();
                }
                // Closing flushes the buffered text to the file; until then nothing may have
                // reached the disk.
                out.close();
            } catch (IOException ex) {
                // Any write or open failure ends the export with this message; rows already
                // written stay in the file.
                DisplayMessage("Can not write the file to disk.");
            }
        }
    }

    /**
     * Called by the printing system once per page index until it returns NO_SUCH_PAGE; each call
     * redraws the title and header and the slice of rows for that page.
     */
    public int print(Graphics pg, PageFormat pageFormat, int pageIndex)
    throws PrinterException {
        // maxNumPage is recomputed further down on every call, so a later index is checked against
        // the count derived from the table's current row count.
        if (pageIndex >= maxNumPage) {
            return NO_SUCH_PAGE;
        }
        // Moves the origin to the top left of the imageable area, so all later x and y values are
        // relative to the printable region.
        pg.translate( (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
        int wPage = 0;
        int hPage = 0;
        if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            wPage = (int) pageFormat.getImageableWidth();
            hPage = (int) pageFormat.getImageableHeight();
        } else {
            // In landscape the usable width is taken as 1.5 times the imageable width and the clip
            // set to that box: an imageable width of 500 gives 750.
            wPage = (int) pageFormat.getImageableWidth();
            wPage += wPage / 2;
            hPage = (int) pageFormat.getImageableHeight();
            pg.setClip(0, 0, wPage, hPage);
        }
        int y = 0;
        pg.setFont(MobileData.getFont());
        pg.setColor(Color.black);
        FontMetrics fm = pg.getFontMetrics();
        // The first baseline is one ascent down, so the title's tops sit at the top edge.
        y += fm.getAscent();
        String reportTitle;
        // A selected account of -1 is reported as "All Accounts"; any other value takes the name
        // of the combo's selected item.
        if (MobileDb.getSelectedAccount() == -1) {
            reportTitle = "All Accounts";
        } else {
            MelmeVan_AccountDb row = (MelmeVan_AccountDb) AccountComboBox.getSelectedItem();
            reportTitle = row.name;
        }
        pg.drawString("inMoney Report: Transactions - " + reportTitle, 0, y);
        // Leaves 20 units between the title baseline and the column header.
        y += 20;

        // Column titles are drawn in a bold version of the table's font.
        Font headerFont = MobileData.getFont().deriveFont(Font.BOLD);
        pg.setFont(headerFont);
        fm = pg.getFontMetrics();
        StringTokenizer st1 = new StringTokenizer(reportFields, "|");
        int nColumns = st1.countTokens();
        int[] x = new int[nColumns];
        x[0] = 0;
        // The header baseline sits one bold ascent below the gap after the title.
        int h = fm.getAscent();
        y += h;
        for (int nCol = 0; nCol < nColumns; nCol++) {
            String tk = st1.nextToken();
            StringTokenizer st2 = new StringTokenizer(tk, "*");
            String title = st2.nextToken();
            // Parses the width after "*"; a missing or non-numeric width throws and aborts the
            // page.
            int width = new Integer(st2.nextToken()).intValue();
            // Stops at the first column that would run past the page: with widths 75, 75, 100,
            // 100, 100, 100 and wPage 468, starts run 0, 75, 150, 250, 350, 450, and 450 + 100 >
            // 468, so nColumns becomes 5 and only Date to Who print.
            if (x[nCol] + width > wPage) {
                nColumns = nCol;
                break;
            }
            // Only sets the next start when a next column exists, keeping the index inside x.
            if (nCol + 1 < nColumns) {
                x[nCol + 1] = x[nCol] + width;
            }
            pg.drawString(title, x[nCol], y);
        }

        pg.setFont(MobileData.getFont());
        fm = pg.getFontMetrics();
        // Rows are laid out below the header's baseline; header records that height.
        int header = y;
        h = fm.getHeight();
        // Row pitch for the page count is 1.5 times the font height, at least 10: a height of 14
        // gives 21.
        int rowH = Math.max( (int) (h * 1.5), 10);
        // Rows per page fit into the space below the header: with hPage 700 and header 60, (700 -
        // 60) / 21 = 30.
        int rowPerPage = (hPage - header) / rowH;
        // At least one page even with no rows: 45 rows at 30 per page give ceil(1.5) = 2 pages.
        maxNumPage = Math.max( (int) Math.ceil( (double) MobileData.getRowCount() / rowPerPage), 1);
        int currentrow = 0;
        // Page pageIndex covers rows pageIndex * rowPerPage up to the end or the row count: with
        // 30 per page and 45 rows, page 1 prints rows 30 to 44.
        int iniRow = pageIndex * rowPerPage;
        int endRow = Math.min(MobileData.getRowCount(), iniRow + rowPerPage);
        for (int nRow = iniRow; nRow < endRow; nRow++) {
            y += h;
            st1 = new StringTokenizer(reportFields, "|");
            // Same row-to-NormalDb mapping as in ExportButton_actionPerformed, redone for every
            // printed row.
            if (MobileDb.getSelectedAccount() != -1) {
                Collections.sort(MobileDb.NormalDb, new TransactionComparator(3, true, MobileDb.getSelectedAccount()));
                MelmeVan_NormalDb transaction = new MelmeVan_NormalDb(MobileDb.getSelectedAccount());
                currentrow = nRow + MobileDb.NormalDb.indexOf(transaction);
            } else {
                currentrow = nRow;
            }
            for (int nCol = 0; nCol < nColumns; nCol++) {
                String tk = st1.nextToken();
                StringTokenizer st2 = new StringTokenizer(tk, "*");
                String toPrint = "";
                MelmeVan_NormalDb row = (MelmeVan_NormalDb) MobileDb.NormalDb.get(currentrow);
                String field = st2.nextToken();
                if (field.equalsIgnoreCase("Date")) {
                    // Default date style of the default locale, unlike the SHORT style in the CSV
                    // export.
                    DateFormat df = DateFormat.getDateInstance();
                    toPrint = df.format(row.tDate);
                } else if (field.equalsIgnoreCase("Currency")) {
                    String cur = "None";
                    int size = MobileDb.CurrencyDb.size();
                    for (int i = 0; i < size; i++) {
                        MelmeVan_CurrencyDb element = (MelmeVan_CurrencyDb) MobileDb.CurrencyDb.get(i);
                        if (element.id.shortValue() == row.currency.shortValue()) {
                            cur = element.name;
                            break;
                        }
                    }
                    toPrint = cur;
                } else if (field.equalsIgnoreCase("Amount")) {
                    NumberFormat nf = NumberFormat.getInstance();
                    toPrint = nf.format(row.amount);
                } else if (field.equalsIgnoreCase("Account")) {
                    String cur = "None";
                    int size = MobileDb.AccountDb.size();
                    for (int i = 0; i < size; i++) {
                        MelmeVan_AccountDb element = (MelmeVan_AccountDb) MobileDb.AccountDb.get(i);
                        if (element.id.shortValue() == row.account.shortValue()) {
                            cur = element.name;
                            break;
                        }
                    }
                    toPrint = cur;
                } else if (field.equalsIgnoreCase("Who")) {
                    toPrint = row.who;
                } else if (field.equalsIgnoreCase("Category")) {
                    String cur = "None";
                    int size = MobileDb.CategoryDb.size();
                    for (int i = 0; i < size; i++) {
                        MelmeVan_CategoryDb element = (MelmeVan_CategoryDb) MobileDb.CategoryDb.get(i);
                        if (element.id.shortValue() == row.category.shortValue()) {
                            cur = element.name;
                            break;
                        }
                    }
                    toPrint = cur;
                } else if (field.equalsIgnoreCase("Project")) {
                    String cur = "None";
                    int size = MobileDb.ProjectDb.size();
                    for (int i = 0; i < size; i++) {
                        MelmeVan_ProjectDb element = (MelmeVan_ProjectDb) MobileDb.ProjectDb.get(i);
                        if (element.id.shortValue() == row.project.shortValue()) {
                            cur = element.name;
                            break;
                        }
                    }
                    toPrint = cur;
                } else if (field.equalsIgnoreCase("Trip")) {
                    String cur = "None";
                    int size = MobileDb.TripDb.size();
                    for (int i = 0; i < size; i++) {
                        MelmeVan_TripDb element = (MelmeVan_TripDb) MobileDb.TripDb.get(i);
                        if (element.id.shortValue() == row.trip.shortValue()) {
                            cur = element.name;
                            break;
                        }
                    }
                    toPrint = cur;
                } else if (field.equalsIgnoreCase("Transfer")) {
                    String cur = "None";
                    int size = MobileDb.AccountDb.size();
                    for (int i = 0; i < size; i++) {
                        MelmeVan_AccountDb element = (MelmeVan_AccountDb) MobileDb.AccountDb.get(i);
                        if (element.id.shortValue() == row.transfer.shortValue()) {
                            cur = element.name;
                            break;
                        }
                    }
                    toPrint = cur;
                } else if (field.equalsIgnoreCase("Cleared")) {
                    if (row.flag1.byteValue() == 1) {
                        toPrint = "X";
                    } else {
                        toPrint = " ";
                    }
                } else if (field.equalsIgnoreCase("Receipt")) {
                    if (row.flag2.byteValue() == 1) {
                        toPrint = "X";
                    } else {
                        toPrint = " ";
                    }
                } else if (field.equalsIgnoreCase("Billable")) {
                    if (row.flag3.byteValue() == 1) {
                        toPrint = "X";
                    } else {
                        toPrint = " ";
                    }
                }
                pg.setColor(Color.black);
                // Each cell is drawn at its column's x on the row's baseline, and only for the
                // columns that passed the width check.
                pg.drawString(toPrint, x[nCol], y);
            }
        }
        System.gc();
        // Reaching here means the page at pageIndex was drawn, even when it holds only the title
        // and header.
        return PAGE_EXISTS;
    }

    /**
     * Single-row selection model that also fills the frame's detail fields; it holds the frame to
     * reach MobileDb and the widgets.
     */
    static class TableRowSelectionModel extends DefaultListSelectionModel {

        private final Frame1 frame;

        public TableRowSelectionModel(Frame1 frame) {
            this.frame = frame;
            // SINGLE_SELECTION keeps the table's own handling to one row; setSelectionInterval
            // below also narrows any range.
            this.setSelectionMode(SINGLE_SELECTION);
        }
        /**
         * JTable calls this for clicks and for setRowSelectionInterval; the detail fields are
         * filled before the superclass records the selection, so selection listeners already see
         * the new values.
         */
        public void setSelectionInterval(int start, int end) {
            int nRow = 0;
            // Any range is narrowed to its first row: (2, 5) becomes (2, 2).
            if (start != end) {
                end = start;
            }
            // Maps the table row to NormalDb like print and export, but without sorting first, so
            // it uses NormalDb in its current order.
            if (frame.MobileDb.getSelectedAccount() != -1) {
                MelmeVan_NormalDb transaction = new MelmeVan_NormalDb(frame.MobileDb.getSelectedAccount());
                nRow = start + frame.MobileDb.NormalDb.indexOf(transaction);
            } else {
                nRow = start;
            }
            MelmeVan_NormalDb row = (MelmeVan_NormalDb) frame.MobileDb.NormalDb.get(nRow);
            // Each lookup starts from "None" and keeps it when no id matches.
            String name = "None";
            int size = frame.MobileDb.CategoryDb.size();
            for (int i = 0; i < size; i++) {
                MelmeVan_CategoryDb element = (MelmeVan_CategoryDb) frame.MobileDb.CategoryDb.get(i);
                if (element.id.shortValue() == row.category.shortValue()) {
                    name = element.name;
                    break;
                }
            }
            frame.CategoryText.setText(name);
            name = "None";
            size = frame.MobileDb.ProjectDb.size();
            for (int i = 0; i < size; i++) {
                MelmeVan_ProjectDb element = (MelmeVan_ProjectDb) frame.MobileDb.ProjectDb.get(i);
                if (element.id.shortValue() == row.project.shortValue()) {
                    name = element.name;
                    break;
                }
            }
            frame.ProjectText.setText(name);
            name = "None";
            size = frame.MobileDb.TripDb.size();
            for (int i = 0; i < size; i++) {
                MelmeVan_TripDb element = (MelmeVan_TripDb) frame.MobileDb.TripDb.get(i);
                if (element.id.shortValue() == row.trip.shortValue()) {
                    name = element.name;
                    break;
                }
            }
            frame.TripText.setText(name);
            name = "None";
            size = frame.MobileDb.AccountDb.size();
            for (int i = 0; i < size; i++) {
                MelmeVan_AccountDb element = (MelmeVan_AccountDb) frame.MobileDb.AccountDb.get(i);
                if (element.id.shortValue() == row.transfer.shortValue()) {
                    name = element.name;
                    break;
                }
            }
            frame.TransferText.setText(name);
            // Any non-zero flag ticks the box, while print and export mark only a value of 1.
            if (row.flag1.byteValue() == 0) {
                frame.ClearedCheckBox.setSelected(false);
            } else {
                frame.ClearedCheckBox.setSelected(true);
            }
            if (row.flag2.byteValue() == 0) {
                frame.ReceiptCheckBox.setSelected(false);
            } else {
                frame.ReceiptCheckBox.setSelected(true);
            }
            if (row.flag3.byteValue() == 0) {
                frame.BillableCheckBox.setSelected(false);
            } else {
                frame.BillableCheckBox.setSelected(true);
            }
            // Who and note are copied unchanged into their fields, replacing the previous row's
            // values.
            frame.WhoText.setText(row.who);
            frame.NoteArea.setText(row.note);
            // The superclass stores the narrowed interval and notifies the table so the row is
            // highlighted.
            super.setSelectionInterval(start, end);
        }
    }
}

/**
 * Forwards the Open button's action to the frame's handler; Frame1_jMenuFileOpen_ActionAdapter
 * extends it so the menu item behaves identically.
 */
class Frame1_OpenButton_actionAdapter implements ActionListener {
    private Frame1 adaptee;

    Frame1_OpenButton_actionAdapter(Frame1 adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.OpenButton_actionPerformed(e);
    }
}

/**
 * Forwards Print to the frame; the File menu's Print item uses a subclass with no added behaviour.
 */
class Frame1_PrintButton_actionAdapter implements ActionListener {
    private Frame1 adaptee;

    Frame1_PrintButton_actionAdapter(Frame1 adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.PrintButton_actionPerformed(e);
    }
}

/**
 * Forwards Print Preview to the frame; shared with the menu item through a subclass.
 */
class Frame1_PrintPreviewButton_actionAdapter implements ActionListener {
    private Frame1 adaptee;

    Frame1_PrintPreviewButton_actionAdapter(Frame1 adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.PrintPreviewButton_actionPerformed(e);
    }
}

/**
 * Forwards Export to the frame; shared with the menu item through a subclass.
 */
class Frame1_ExportButton_actionAdapter implements ActionListener {
    private Frame1 adaptee;

    Frame1_ExportButton_actionAdapter(Frame1 adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ExportButton_actionPerformed(e);
    }
}

/**
 * Forwards combo action events, including those fired by setSelectedIndex during loading, to the
 * account handler.
 */
class Frame1_AccountComboBox_actionAdapter implements ActionListener {
    private Frame1 adaptee;

    Frame1_AccountComboBox_actionAdapter(Frame1 adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.AccountComboBox_actionPerformed(e);
    }
}

// Same handler as the toolbar button.
class Frame1_jMenuFileOpen_ActionAdapter extends Frame1_OpenButton_actionAdapter {
    Frame1_jMenuFileOpen_ActionAdapter(Frame1 adaptee) {
        super(adaptee);
    }
}

// Same handler as the toolbar button.
class Frame1_jMenuFilePrint_ActionAdapter extends Frame1_PrintButton_actionAdapter {
    Frame1_jMenuFilePrint_ActionAdapter(Frame1 adaptee) {
        super(adaptee);
    }
}

// Same handler as the toolbar button.
class Frame1_jMenuFilePrintPreview_ActionAdapter extends Frame1_PrintPreviewButton_actionAdapter {
    Frame1_jMenuFilePrintPreview_ActionAdapter(Frame1 adaptee) {
        super(adaptee);
    }
}

// Same handler as the toolbar button.
class Frame1_jMenuFileExport_ActionAdapter extends Frame1_ExportButton_actionAdapter {
    Frame1_jMenuFileExport_ActionAdapter(Frame1 adaptee) {
        super(adaptee);
    }
}

/**
 * Forwards the Exit menu item to the frame's exit handler, which ends the JVM.
 */
class Frame1_jMenuFileExit_ActionAdapter implements ActionListener {
    private Frame1 adaptee;

    Frame1_jMenuFileExit_ActionAdapter(Frame1 adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuFileExit_actionPerformed(e);
    }
}

/**
 * Forwards Help | About to the frame, which shows a modal dialog centred over the window.
 */
class Frame1_jMenuHelpAbout_ActionAdapter implements ActionListener {
    private Frame1 adaptee;

    Frame1_jMenuHelpAbout_ActionAdapter(Frame1 adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuHelpAbout_actionPerformed(e);
    }
}
