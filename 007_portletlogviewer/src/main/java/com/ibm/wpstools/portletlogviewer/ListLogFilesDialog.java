/*
 * Shows a dialog that lists the log files found at one local directory or FTP location, parses the
 * chosen file into a sortable table of timestamped entries, and shows the full text of a selected
 * entry below the table. The constructor stores the source settings. createDialogArea builds the
 * widgets and then calls initializeValues, which registers a LogSource with the MyLogAnalyzer and
 * fills the file list from it. Selecting a file runs doAnalysis, which reads the file through the
 * analyzer into the static lines vector; populateTable then turns those lines into rows. Selecting
 * a row makes displayMessageForItem rebuild that entry's text from the same vector, and clicking a
 * column header sorts the rows in place by swapping their contents.
 */
package com.ibm.wpstools.portletlogviewer;

import com.ibm.voicetools.ide.Log;
import com.ibm.voicetools.ide.utilities.ToolsBasicDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.text.Collator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The ITextListener and Listener callbacks at the end of the class are registered on the detail
 * viewer and on text fields, but they take no action.
 */
public class ListLogFilesDialog extends ToolsBasicDialog implements ITextListener, Listener
{
    private IPreferenceStore store;

    ListLogFilesDialog me = null;
    
    String fullPathName;
    /**
     * Directory or remote path whose files are listed. It is shown in the header and copied into
     * LogSource.path.
     */
    String logPath;
    /**
     * Connection and location settings for an FTP source. Only the second constructor fills them,
     * and addRemoteServer copies them into the LogSource.
     */
    String hostname;
    String username;
    String password;
    String downloadDir;
    String baseDir;
    String location;
    String displayLocation;
    /**
     * Whole text of the file read last. doAnalysis rebuilds it with a newline placed before each
     * line.
     */
    String fileContents = "";
    
    /**
     * LogSource.SOURCE_LOCAL or LogSource.SOURCE_FTP. It chooses the header label and decides
     * which of addLocalServer or addRemoteServer initializeValues calls.
     */
    int logPathType;
    int port;
    boolean downloadCopy;

    /**
     * Analyzer that holds the registered source, the file names, the parsed lines and the errors
     * of the last operation. cancelPressed clears it before the dialog closes.
     */
    MyLogAnalyzer la;

    private Vector logSources = null;

    /**
     * Entries of a local log directory, used by the context menu to find the File behind a list
     * name. It stays null for FTP sources.
     */
    File[] listOfFiles;
    
    /**
     * Source description built by addLocalServer or addRemoteServer. doAnalysis reads its source
     * and location, so it must be set before a file is selected.
     */
    LogSource log;

    boolean lineSelected = false;
    /**
     * Separator placed between a resource label and the value that follows it in the header.
     */
    String charStr = " ";
    String fullFileName = ""; // the file fully qualified; /tmp/foo.log
    private List fileList;
    private Label logFileListLabel;
    List logFileList;

    private Composite composite;

    /**
     * Five columns: 0 holds the severity flag and icon, 1 the timestamp, 2 and 3 the third and
     * fourth tokens of the header line, and 4 the trimmed line after the header.
     */
    Table logContentsTable;
    TableItem selectedItem;
    LocalResourceManager resources; // the marks of the table, released with it
    /**
     * Read-only viewer that shows the full text of the selected entry.
     */
    TextViewer tv;
    /**
     * Parsed lines of the file read last. doAnalysis sets it on the progress thread, and
     * populateTable and displayMessageForItem read it. Because it is static, every instance of the
     * dialog shares it.
     */
    public static Vector lines;

    /**
     * Parent shell of the most recently built dialog. Because it is static, it serves as the owner
     * of error boxes and as the source of the Display for colours.
     */
    public static Shell ourShell;
    /**
     * Source line number of the header line of the entry shown last in the detail viewer. It is
     * reset to 0 on each row selection and stays 0 when no entry matches.
     */
    public static long numLineSelected=0;

    private static String WINDOW_TITLE = PortletLogViewerPlugin
            .getResourceString("LogViewer.windowtitle");
    
    /**
     * Column the table was last sorted on, or -1 before any sort. Clicking the same column again
     * reverses the rows instead of sorting them again.
     */
    private int lastsort = -1;

    /**
     * Stores the source path and type, and creates the analyzer. No widgets exist yet; they are
     * built when the dialog opens and createDialogArea runs.
     */
    public ListLogFilesDialog(Shell parentShell, String logPath,
            int logPathType)
    {
        super(parentShell, WINDOW_TITLE, parentShell.getImage());

        // store out parentShell in our class variable
        ourShell = parentShell;
        me = this;

        store = PortletLogViewerPlugin.getDefault().getPreferenceStore();
        
        la=new MyLogAnalyzer();

        logSources = new Vector();
        
        this.logPath = logPath;
        this.logPathType = logPathType;
        
    }
    
    /**
     * Constructor for remote sources. baseDir becomes logPath, so it is the path shown in the
     * header and stored in LogSource.path, while location is the prefix that doAnalysis puts
     * before each selected file name.
     */
    public ListLogFilesDialog(Shell parentShell, int logPathType, int port, String hostname, String username, String password, String downloadDir, String baseDir, String location, String displayLocation, boolean downloadCopy)
    {
        this(parentShell, baseDir, logPathType);
        this.port=port;
        this.hostname=hostname;
        this.username=username;
        this.password=password;
        this.downloadDir=downloadDir;
        this.baseDir=baseDir;
        this.location=location;
        this.displayLocation=displayLocation;
        this.downloadCopy=downloadCopy;
    }

    /**
     * A null text leaves the label empty. The label keeps only its natural width and does not
     * stretch with the dialog.
     */
    protected Label createLabel(Composite parent, String text)
    {
        Label label = new Label(parent, SWT.NONE);
        if (text != null)
        {
            label.setText(text);
        }
        GridData data = new GridData();
        data.horizontalAlignment = GridData.BEGINNING;
        data.grabExcessHorizontalSpace = false;
        label.setLayoutData(data);
        return label;
    }

    private Button createPushButton(Composite parent, String label)
    {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        button.setLayoutData(data);
        return button;
    }

    /**
     * Builds a two-column composite. The layout data created here is attached to the parent
     * through setData, not set as the group's layout data.
     */
    private Composite createButtonGroup(Composite parent)
    {
        Composite group = new Composite(parent, SWT.LEFT);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        group.setLayout(layout);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.GRAB_HORIZONTAL);
        parent.setData(data);
        return group;
    }

    private Button createRadioButton(Composite parent, String text)
    {
        Button button = new Button(parent,
                SWT.RADIO | SWT.LEFT);
        button.setText(text);
        button.setLayoutData(new GridData());
        return button;
    }

    /**
     * Children get 2-pixel vertical spacing, and the composite fills its cell in both directions.
     * Callers may replace the layout data, as createDialogArea does for the row holding the file
     * list and the table.
     */
    private Composite createComposite(Composite parent, int numColumns)
    {
        Composite composite = new Composite(parent, SWT.NULL);

        GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        layout.verticalSpacing = 2;
        composite.setLayout(layout);
        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(data);
        return composite;
    }

    /**
     * Adds an empty label whose only job is to occupy one grid cell, so the next control moves
     * into the following cell.
     */
    private void tabForward(Composite parent)
    {
        Label l = new Label(parent, SWT.LEFT);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.BEGINNING;
        data.grabExcessHorizontalSpace = false;
        data.verticalAlignment = GridData.CENTER;
        data.grabExcessVerticalSpace = false;
        l.setLayoutData(data);
    }

    /**
     * Each field sends its Modify events to this dialog's handleEvent.
     */
    private Text createTextField(Composite parent)
    {
        Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
        text.addListener(SWT.Modify, this);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        // grab excess space in the horizontal direction so that
        // contained controls can be aligned against the right margin
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = GridData.CENTER;
        data.grabExcessVerticalSpace = false;
        data.widthHint = 300;
        text.setLayoutData(data);
        return text;
    }

    private Composite createGroup(Composite parent, String label)
    {
        Group group = new Group(parent, SWT.SHADOW_NONE);
        
        group.setText(label);
        group.setLayout(new GridLayout());
        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        group.setLayoutData(data);
        return group;
    }

    /**
     * Builds the header, then the file list and table, then the detail viewer, and finally calls
     * initializeValues, which needs logFileList to exist already.
     */
    protected Control createDialogArea(final Composite parent)
    {
        // inherit default container whose layout is GridLayout
        final Composite dialogArea = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        dialogArea.setLayout(layout);
        dialogArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL));

        // The header shows the server label, with the hostname added for FTP, and then the path.
        Composite firstPart = createComposite(dialogArea, 1);
        if (logPathType == LogSource.SOURCE_FTP)
        {
            createLabel(
                    firstPart,
                    (PortletLogViewerPlugin
                            .getResourceString("remoteServerLabel"))
                            + charStr + hostname);
        }
        else
        {
            createLabel(
                    firstPart,
                    (PortletLogViewerPlugin
                            .getResourceString("localServerLabel")));
        }

        createLabel(
                firstPart,
                (PortletLogViewerPlugin.getResourceString("path")) + charStr
                        + logPath);
        // In the one-column dialog area this adds a blank row between the header and the
        // list-and-table row.
        tabForward(dialogArea);
        Composite compositeFileContents = createComposite(dialogArea, 2);
        compositeFileContents.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL));

        logFileListLabel = createLabel(compositeFileContents,
                PortletLogViewerPlugin.getResourceString("logFileListLabel"));
        logFileListLabel
                .setToolTipText(PortletLogViewerPlugin
                        .getResourceString("logFileListInfo"));
        // The blank label fills the second cell of the label row, so the list and the table
        // created next share the following row side by side.
        tabForward(compositeFileContents); // 2nd column
        logFileList = new List(compositeFileContents, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER
                | SWT.SINGLE);
        logFileList
                .setToolTipText(PortletLogViewerPlugin
                        .getResourceString("logFileListInfo"));

        GridData data = new GridData(GridData.FILL_BOTH);
        data.widthHint = 200;
        data.heightHint = 300;
        logFileList.setLayoutData(data);

        // Choosing a file clears the detail text, then reads and parses the file. On failure the
        // table is emptied only if it still exists, because doAnalysis closes the whole dialog
        // after it reports analyzer errors.
        logFileList.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                tv.setDocument(new Document(""));
                if (doAnalysis())
                    populateTable(lines);
                else if (!logContentsTable.isDisposed())
                    logContentsTable.removeAll();
                lineSelected = false;
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        });

        // One menu manager supplies the context menus of both the list and the table. Because the
        // manager removes all items each time a menu is shown, the single action is rebuilt every
        // time a menu opens.
        MenuManager menuMgr = new MenuManager("#foo");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener()
        {
            public void menuAboutToShow(IMenuManager mgr)
            {
                mgr.add(new Action(PortletLogViewerPlugin
                        .getResourceString("viewLogFile"))
                {
                    // Opens the selected file in the internal browser by matching the list entry
                    // against the names in listOfFiles. The first match that converts to a URL
                    // ends the search; if the conversion fails, the failure is logged and the
                    // search goes on.
                    public void run()
                    {
                        // only a local log has a file to show
                        if (logFileList.getSelectionIndex() == -1 || listOfFiles == null)
                            return;
                        String fName = logFileList.getItem(logFileList.getSelectionIndex());
                        for (int i = 0; i < listOfFiles.length; i++)
                        {
                            if (fName.equals(listOfFiles[i].getName()))
                            {
                                try
                                {
                                    PortletLogViewer.setURL(listOfFiles[i]
                                            .toURL());
                                    PortletLogViewer.launchInternalBrowser();
                                    return;
                                }
                                catch (MalformedURLException e)
                                {
                                    Log.log(this,
                                            "Unable to launch internal browser");
                                }
                            }
                        }
                    }
                });
            }
        });
        Menu menu = menuMgr.createContextMenu(logFileList);
        logFileList.setMenu(menu);

        logContentsTable = new Table(compositeFileContents, SWT.H_SCROLL
                | SWT.V_SCROLL | SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        logContentsTable.setToolTipText(PortletLogViewerPlugin
                .getResourceString("fileContents"));
        logContentsTable.setHeaderVisible(true);
        logContentsTable.setLinesVisible(true);

        data = new GridData(GridData.FILL_BOTH);
        data.widthHint = 500;
        data.heightHint = 300;
        logContentsTable.setLayoutData(data);
        resources = new LocalResourceManager(JFaceResources.getResources(), logContentsTable);

        // Both a mouse-up and a selection change refresh the detail text, so clicking a row that
        // is already selected shows its entry again.
        logContentsTable.addMouseListener(new MouseListener()
        {
        
            public void mouseDoubleClick(final org.eclipse.swt.events.MouseEvent mouseEvent) {}
            public void mouseDown(final org.eclipse.swt.events.MouseEvent mouseEvent){}
            public void mouseUp(final org.eclipse.swt.events.MouseEvent mouseEvent)
            {
                displayMessageForItem();
            }
        });

        logContentsTable.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                displayMessageForItem();
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        });

        menu = menuMgr.createContextMenu(logContentsTable);
        logContentsTable.setMenu(menu);

        // create columns

        TableColumn CFailureType = new TableColumn(logContentsTable, SWT.LEFT);
        // Column 0 gets no header text. Its width is fixed at 19 below, leaving room only for the
        // severity icon.
        TableColumn CTimeStamp = new TableColumn(logContentsTable, SWT.LEFT);
        TableColumn CServerString = new TableColumn(logContentsTable, SWT.LEFT);
        TableColumn CProcess = new TableColumn(logContentsTable, SWT.LEFT);
        TableColumn CMessage = new TableColumn(logContentsTable, SWT.LEFT);

        CTimeStamp.setText(PortletLogViewerPlugin
                .getResourceString("column1.label"));
        CServerString.setText(PortletLogViewerPlugin
                .getResourceString("column2.label"));
        CProcess.setText(PortletLogViewerPlugin
                .getResourceString("column3.label"));
        CMessage.setText(PortletLogViewerPlugin
                .getResourceString("column4.label"));

        // Each header click sorts by that column's index. Column 0 sorts by the "1"/"0" flag text,
        // so on the first click the unflagged rows (empty text) come first, then the warnings
        // ("0"), then the errors ("1").
        CFailureType.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener () {
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                columnSort(logContentsTable,0);
            }
          });
        
        CTimeStamp.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener () {
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                columnSort(logContentsTable,1);
            }
          });

        CServerString.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener () {
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                columnSort(logContentsTable,2);
            }
          });
        
        CProcess.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener () {
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                columnSort(logContentsTable,3);
            }
          });

        CMessage.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener () {
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                columnSort(logContentsTable,4);
            }
          });

        // pack sizes each column to fit its header first; the fixed widths set afterwards override
        // those sizes.
        CFailureType.pack();
        CTimeStamp.pack();
        CServerString.pack();
        CProcess.pack();
        CMessage.pack();
        
        CFailureType.setWidth(19);
        CFailureType.setResizable(false);
        
        CTimeStamp.setWidth(140);
        CServerString.setWidth(200);
        CProcess.setWidth(70);
        CMessage.setWidth(1000);

        Composite secondPart = createComposite(dialogArea, 1);
        Label lineDetailLabel = createLabel(secondPart, PortletLogViewerPlugin
                .getResourceString("LineDetail"));
        lineDetailLabel.setToolTipText(PortletLogViewerPlugin
                .getResourceString("LineDetailInfo"));

        // The detail viewer fills the lower part of the dialog and is never editable;
        // displayMessageForItem replaces its document each time a row is chosen.
        tv = new TextViewer(secondPart, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        tv.getControl().setToolTipText(
                PortletLogViewerPlugin.getResourceString("LineDetailInfo"));

        // TextViewer activated with this document
        Document doc = new Document("");

        tv.setDocument(doc);
        tv.setEditable(false);

        data = new GridData(GridData.FILL_BOTH);
        data.grabExcessVerticalSpace = true;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 4;
        data.widthHint = 400;
        data.heightHint = 100;

        tv.getControl().setLayoutData(data);
        tv.addTextListener(this);

        WorkbenchHelp.setHelp(dialogArea, ILogViewerConstants.LISTLOGDLG_LOGVIEWER);

        initializeValues();
        
        return dialogArea;
    }
    
    /**
     * Sorts the table rows in place. When column equals lastsort the rows are already ordered on
     * it, so swapping them inward from both ends reverses the direction; for 5 rows this swaps 0
     * with 4 and 1 with 3 and leaves row 2 alone. Any other column gets a full quicksort. The rows
     * never move as TableItems; only their contents are exchanged through swap.
     */
    private void columnSort(Table table, int column) {
        int columns = logContentsTable.getColumnCount();
        TableItem[] items = table.getItems();
        
        if (lastsort == column) {
            // the array is already sorted
            int left = 0, right = items.length - 1;
            while (left < right)
                swap(items,columns, left++, right--);
        } else
            quicksort(items, columns, column, 0, items.length - 1);

        lastsort = column;
    }

    /**
     * Registers the source with the analyzer and fills the file list with the analyzer's file
     * names. With no files and at least one error, the errors are shown one per line and the
     * dialog is closed; with no files and no errors, the list just stays empty.
     */
    public void initializeValues()
    {
        if (logPathType == LogSource.SOURCE_LOCAL)
        {
            addLocalServer();
        }
        else if (logPathType == LogSource.SOURCE_FTP)
        {
            addRemoteServer();
        }
        Vector files = la.getFileNames();
        if (files.size() == 0)
        {
            if (la.errors.size()>0) {
                int max = la.errors.size();
                String error = "";
                for (int j = 0; j < max; j++)
                    error=error+"\n"+(String)la.errors.get(j);
                MessageDialog.openError(ourShell, PortletLogViewerPlugin
                        .getResourceString("errorMessageTitle"), error);
                // the dialog is still being created: close it once it is open
                getShell().getDisplay().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        cancelPressed();
                    }
                });
                return;
            }
        }
        else
        {
            try
            {
                for (int i = 0; i < files.size(); i++)
                {
                    String text = (String) files.elementAt(i);
                    logFileList.add(text);
                }
                // Selecting the first file in code does not fire the SWT selection listener, so
                // the table is filled only once the user selects a file.
                logFileList.select(0);
            }
            catch (Exception e)
            {
                Log.log(this, e);
            }
        }
    }

    /**
     * Leaves one visible button: OK is hidden, and Cancel, relabelled as the exit button, closes
     * the dialog through cancelPressed.
     */
    protected Control createButtonBar(Composite parent)
    {
        Composite buttonComp = (Composite) super.createButtonBar(parent);
        getButton(OK).setVisible(false);
        getButton(CANCEL).setText(
                PortletLogViewerPlugin.getResourceString("Button.Exit"));
        return buttonComp;
    }

    /**
     * Rebuilds the table from parsed lines. A line that starts with a digit and holds at least
     * four space-separated tokens opens a new row, and the line after it supplies the message. For
     * example, "2/20/02 10:20:16:175 EST 174 PortletLogRecord I" gives the timestamp "2/20/02
     * 10:20:16:175", "EST" in column 2 and "174" in column 3.
     */
    public void populateTable(Vector logLines)
    {
        String tstamp = "", pid = "", message = "", machine = "", failureType = "";
        TableItem current = null;
        Display display = ourShell.getDisplay();
        Color red = new Color(display, 255, 0, 0);
        logContentsTable.removeAll(); // clear table

        // The last line is never visited, so i+1 always exists when a header takes its message
        // from the next line.
        for (int i = 0; i < (logLines.size()-1); i++)
        {
            String line = ((LogLine) logLines.elementAt(i)).message;
            // at this point, for each line we need to check if it is a line
            // that has useful information
            try
            {
                // An empty line makes charAt throw. The catch below skips parsing for that line,
                // but the keyword check after it still runs.
                if (Character.isDigit(line.charAt(0)))
                {
                    // this should be a time date stamp
                    StringTokenizer st = new StringTokenizer(line," ");
                    int t = st.countTokens();
                    if (t > 3)
                    { // minimum it should have is:
                      // [2/20/02 10:20:16:175 EST] 174 PortletLogRecord I
                      // WPLG0008I:
                        current = new TableItem(logContentsTable,SWT.NONE);
                        tstamp = st.nextToken() + " " + st.nextToken();
                        machine = st.nextToken();
                        pid = st.nextToken();
                        message = ((LogLine) logLines.elementAt(i+1)).message.trim();
                        // now we have the data all set, create table item!
                        current.setText(1, tstamp);
                        current.setText(2, machine);
                        current.setText(3, pid);
                        current.setText(4, message);
                    }
                }
            }
            catch (Exception e)
            { // do nothing it's not a line we want
            }
            
            // Every line, header or not, is checked case-insensitively against the row created
            // most recently, so a stack trace that follows a header flags that header's row. Error
            // words set flag "1" with the error icon; otherwise "warn" sets "0" with the warning
            // icon; both turn the row red. The last matching line before the next header decides
            // the row's flag, and lines before the first header mark nothing.
            if (line.toLowerCase().indexOf("error") != -1 || line.toLowerCase().indexOf("exception") != -1 || line.toLowerCase().indexOf("trace") != -1 || line.toLowerCase().indexOf("stack") != -1)
            {
                if (current != null)
                {
                    current.setText(0,"1");
                    current.setImage(0, resources.createImage(ImageDescriptor.createFromFile(ListLogFilesDialog.class, "images/error.gif")));
                    current.setForeground(red);
                }
            }
            else if (line.toLowerCase().indexOf("warn") != -1)
            {
                if (current != null)
                {
                    current.setText(0,"0");
                    current.setImage(0, resources.createImage(ImageDescriptor.createFromFile(ListLogFilesDialog.class, "images/warn.gif")));
                    current.setForeground(red);
                }
            }

        }
        red.dispose();
    }

    /**
     * Finds the selected row's entry in lines: the first line that starts with the row's timestamp
     * and is followed by a line ending with the row's message. From that header it collects lines
     * until the next line that starts with a digit, which begins the next entry. If no entry
     * matches, the viewer is cleared.
     */
    public void displayMessageForItem()
    {    
        // basically this is the reconstruction of the stack trace from a log line
        if (logContentsTable.getSelectionIndex() == -1)
            return;
        TableItem currentItem = logContentsTable.getItem(logContentsTable.getSelectionIndex());
        String fullDetails = "";
        numLineSelected=0;
        
        try
        {
            // The bound stops one short of the end so that nextLine always exists.
            for (int i = 0; i < lines.size()-1; i++)
            {
                String line = ((LogLine) lines.elementAt(i)).message;
                String nextLine = ((LogLine) lines.elementAt(i + 1)).message;
                
                // The message column holds the trimmed next line, so endsWith still matches when
                // the original line has leading spaces.
                if ((line.startsWith(currentItem.getText(1))) && (nextLine.endsWith(currentItem.getText(4))) )
                {
                    // an empty line aborts here and leaves the detail empty
                    char c = line.charAt(0);
                    numLineSelected=((LogLine)lines.elementAt(i)).sourceLine;
                    //first line should be selected here, let's build the stack trace
                    int k = i+1;
                    
                    boolean isDigit = false;
                    do             
                    {
                        fullDetails = fullDetails + "\n" + line;
                        line = ((LogLine) lines.elementAt(k)).message;
                        // An empty continuation line counts as a space, so it never ends the
                        // entry.
                        char cc = line.length() > 0 ? line.charAt(0) : ' ';
                        isDigit = Character.isDigit(cc);
                        // add one to i, to go to the next line
                        k++;
                    }
                    while (!isDigit && k<=lines.size()-1);
                    // the entry runs to the end of the log
                    if (!isDigit)
                        fullDetails = fullDetails + "\n" + line;
                    // force ending of loop
                    i=lines.size();
                }
            }
        }
        catch (Exception e){}
        Document doc = new Document(fullDetails);
        tv.setDocument(doc);

    }

    /**
     * Reads the selected file through the analyzer inside a modal progress dialog and leaves the
     * parsed lines in the static lines vector. It returns false when the user cancels or when the
     * analyzer reported errors. With nothing selected, no file is read, and the result depends
     * only on errors the analyzer already holds.
     */
    public boolean doAnalysis()
    {
        boolean runFailed = false;
        
        int index = logFileList.getSelectionIndex();
        if (index != -1)
        {
            // process the file that was selected in the list
            la.clearErrors();
            String selection = logFileList.getItem(index);
            // set fname to the full file name

            if (log.source == LogSource.SOURCE_LOCAL)
            {
                fullFileName = log.location + File.separator
                        + selection;
            }
            else if (log.source == LogSource.SOURCE_FTP)
            {
                fullFileName = log.location + selection;
            }

            // process file here

            try
            {
                // Runs on a worker thread because run is called with fork set to true. It only
                // fills analyzer state, lines and fileContents, and touches no widgets.
                IRunnableWithProgress op = new IRunnableWithProgress()
                {
                    public void run(IProgressMonitor pm)
                            throws InvocationTargetException,
                            InterruptedException
                    {
                        try
                        {
                            pm
                                    .beginTask(
                                            PortletLogViewerPlugin
                                                    .getResourceString("processingMessage"),
                                            IProgressMonitor.UNKNOWN);
                            fileContents = "";

                            la.clearLogLines();

                            la.readFile(fullFileName, log);
                            lines = la.getLogLines();
                            for (int i = 0; i < lines.size(); i++)
                            {
                                String line = ((LogLine) lines
                                        .elementAt(i)).message;
                                fileContents = fileContents + "\n"
                                        + line;

                                // check for user cancel
                                if (pm.isCanceled())
                                {
                                    throw new InterruptedException();
                                }
                            }
                            
                            // pause for a second
                            try { Thread.sleep(1000); } catch (Exception e) {}
                            
                        }
                        catch (Exception e)
                        {
                            if (e instanceof InterruptedException)
                            {
                                throw new InterruptedException(
                                        "User canceled");
                            }
                        }
                        // check for user cancel
                        if (pm.isCanceled())
                        {
                            throw new InterruptedException();
                        }
                    }
                };
                try
                {
                    // A cancel surfaces as InterruptedException and sets runFailed. An
                    // InvocationTargetException is only logged, and the run still counts as
                    // successful.
                    new ProgressMonitorDialog(null).run(true, true, op);
                }
                catch (java.lang.reflect.InvocationTargetException ite)
                {
                    Log.log(this, ite);
                }
                catch (InterruptedException ie)
                {
                    Log.log(this, ie);
                    runFailed = true;
                }
                catch (Exception e)
                {
                    Log.log(this, e);
                }
            }
            catch (Exception e)
            {
                runFailed = true;
            }
        }
        
        if (!runFailed && la.errors.size()>0) {
            int max = la.errors.size();
            String error = "";
            for (int j = 0; j < max; j++)
                error=error+"\n"+(String)la.errors.get(j);
            MessageDialog.openError(ourShell, PortletLogViewerPlugin
                    .getResourceString("errorMessageTitle"), error);
            // The dialog is closed after the errors are shown, so the caller's table may already
            // be disposed by the time this method returns.
            cancelPressed();
            return false;
        }
        // now clean system, just in case
        System.runFinalization();
        System.gc();
        if (runFailed)
        {
            return false;
        }
        else
        {
            return true;

        }
    }

    /**
     * Clears the analyzer's state before the normal close. Besides the exit button, doAnalysis and
     * initializeValues call this when they report errors.
     */
    protected void cancelPressed()
    {

        la.clear();
        super.cancelPressed();
        
    }

    /**
     * Modify events from fields built by createTextField arrive here and are ignored.
     */
    public void handleEvent(Event event)
    {
    }
    
    /**
     * Registered on the detail viewer, whose document is replaced on every selection; no action is
     * taken.
     */
    public void textChanged(TextEvent e)
    {

    }
    
    /**
     * The local LogSource uses logPath for its path, location and display location, so doAnalysis
     * builds names as logPath, then the separator, then the file name.
     */
    public void addLocalServer() {
       log=new LogSource();
       log.source=logPathType;
       log.path=logPath;
       log.location=logPath;
       log.displayLocation=log.path;
       la.addLocalServer(log);
       // listFiles returns null when the path is not a directory or cannot be read; the context
       // menu action checks for that.
       listOfFiles=new File(logPath).listFiles();
    }
    
    /**
     * Copies the connection settings into the LogSource. listOfFiles stays null, so the context
     * menu action does nothing for FTP sources.
     */
    public void addRemoteServer() {
        log=new LogSource();
        log.source=logPathType;
        log.hostname=hostname;
        log.downloadDir=downloadDir;
        log.downloadData=downloadCopy;
        log.port=port;
        log.username=username;
        log.password=password;
        log.path=logPath;
        log.location=location;
        log.displayLocation=displayLocation;

        la.addFTP(log);
     }

    /**
     * Hoare-style partition around the middle row's text, compared with the default-locale
     * Collator. A row equal to the pivot stops both scans and is swapped, which keeps the indexes
     * moving when many values are equal. Example: "b","a","c" with pivot "a" swaps rows 0 and 1 to
     * get "a","b","c", then recurses only on rows 1 to 2.
     */
    private void quicksort(TableItem[] items, int columns, int column, int low,
            int high) 
    {
        int left = low;
        int right = high;
        
        Collator coll=Collator.getInstance();
        String pivot = items[(low + high) / 2].getText(column);

        // partition
        do {           
            while(coll.compare(items[left].getText(column),pivot)<0)
                left++;
            
            while(coll.compare(pivot,items[right].getText(column))<0)
                right--;

            if (left <= right) {
                swap(items, columns, left, right);
                left++;
                right--;
            }
        } while (left <= right);

        // recursively sort the lower half
        if (low < right)
            quicksort(items, columns, column, low, right);
        // recursively sort the upper half
        if (left < high)
            quicksort(items, columns, column, left, high);
    }

    /**
     * Exchanges the texts of every column, the foreground colour and the column-0 icon between two
     * rows. These are the attributes populateTable sets, so a row's flag, icon and colour move
     * with its data.
     */
    private void swap(TableItem[] items, int columns, int left, int right) 
    {
        String[] valuesL = new String[columns];
        for (int i = 0; i < columns; i++) 
            valuesL[i] = items[left].getText(i);
        Color colorL = items[left].getForeground();
        Image imageL = items[left].getImage(0);

        String[] valuesR = new String[columns];
        for (int i = 0; i < columns; i++) 
            valuesR[i] = items[right].getText(i);
        
        items[left].setForeground(items[right].getForeground());
        items[left].setText(valuesR);
        items[left].setImage(0, items[right].getImage(0));

        items[right].setForeground(colorL);
        items[right].setText(valuesL);
        items[right].setImage(0, imageL);
    }
}
