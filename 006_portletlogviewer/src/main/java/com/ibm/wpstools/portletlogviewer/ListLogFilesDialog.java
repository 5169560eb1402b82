/*
 * Lets the user pick one log file from a local directory or an FTP source and browse its entries.
 * initializeValues registers a LogSource for the source type with the MyLogAnalyzer and fills the
 * file list. Choosing a file runs doAnalysis, which reads it inside a cancelable progress dialog
 * into the static lines vector and fileContents; populateTable then turns entry header lines into
 * table rows. Selecting a row makes displayMessageForItem search lines again for that entry and
 * show its full text in the read-only viewer, and clicking a column header sorts rows by
 * exchanging cell contents. The log field must be set by initializeValues before doAnalysis runs,
 * which createDialogArea ensures by calling it last.
 */
package com.ibm.wpstools.portletlogviewer;

import com.ibm.voicetools.ide.Log;
import com.ibm.voicetools.ide.utilities.ToolsBasicDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.Collator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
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
 * Dialog listing the log files of a log source and showing the contents of the selected one.
 */
public class ListLogFilesDialog extends ToolsBasicDialog
	implements ITextListener, Listener
{
  private IPreferenceStore store;
  /**
   * Holds this dialog for the anonymous Action in the context menu, where this refers to the
   * action itself.
   */
  ListLogFilesDialog me = null;
      
  /* 
  Configuration dialog members...
  */
  String   fullPathName;
  /**
   * Shown in the path label and copied into LogSource.path; the connection constructor passes
   * baseDir here.
   */
  String   logPath;
  String   hostname;
  String   username;
  String   password;
  String   downloadDir;
  String   baseDir;
  String   location;
  String   displayLocation;
  /**
   * Whole text of the last file read, each line preceded by a newline; rebuilt by doAnalysis and
   * handed to LogViewerDialog.
   */
  String   fileContents = "";
  
  /**
   * Expected to be LogSource.SOURCE_LOCAL or LogSource.SOURCE_FTP; initializeValues builds no
   * LogSource for any other value.
   */
  int      logPathType;
  int      port;
  
  boolean  downloadCopy;
  
  /**
   * Supplies file names and log lines and collects errors for every step; cleared by
   * cancelPressed.
   */
  MyLogAnalyzer la;
  
  private Vector logSources = null;
  
  File[]     listOfFiles;
  /**
   * Created by addLocalServer or addRemoteServer; doAnalysis reads its source and location to
   * build the full file name.
   */
  LogSource  log;
  
  /**
   * True once a table row has been selected since the last file choice; passed to LogViewerDialog.
   */
  boolean lineSelected = false;
  /**
   * Separator placed between a label text and its value in the header labels.
   */
  String charStr = " ";
  /**
   * Set on the UI thread before the progress operation starts; the operation reads it from its
   * worker thread.
   */
  String fullFileName = "";
  
  private List	           fileList;
  private Label            logFileListLabel;
  List	               logFileList;
  private Composite        composite;
  Table                      logContentsTable;
  
  /**
   * Row under the pointer at the last mouse press in the table, or null when the press hit no row.
   */
  TableItem       selectedItem; 
  LocalResourceManager resources;   // the marks of the table, released with it
  TextViewer      tv;   
  /**
   * Static, so shared by all instances; populateTable and displayMessageForItem index into it,
   * reading line i together with line i+1.
   */
  public static Vector lines;
  /**
   * Parent shell of the most recently created dialog; owns the error dialogs and supplies the
   * Display in populateTable.
   */
  public static Shell  ourShell;
  /**
   * Source line number of the entry last shown in the detail viewer, or 0 when no entry matched.
   */
  public static long numLineSelected = 0;
  
  /**
   * Column of the last sort, or -1 before any; clicking that column again reverses the rows
   * instead of sorting.
   */
  private int lastsort = -1;
  
  private static String WINDOW_TITLE = 
		  PortletLogViewerPlugin.getResourceString("LogViewer.windowtitle");


  /**
   * Constructor for ListLogFilesDialog.
   * 
   * @param parent The parent window.
   */
  public ListLogFilesDialog(Shell  parent, String logPath, int logPathType)
  {
    super(parent,WINDOW_TITLE,parent.getImage());
    // Stored in the static field, so each new dialog replaces it for every instance.
    ourShell = parent;
    me = this;
    
    store = PortletLogViewerPlugin.getDefault().getPreferenceStore();
   
    la = new MyLogAnalyzer();
    logSources = new Vector(); 
    this.logPath = logPath;
    this.logPathType = logPathType;
  }
  
  /**
   * Constructor with the connection settings of the log source.
   * 
   * @param shell The parent window.
   */
  public ListLogFilesDialog(
			Shell shell,
			int logPathType,
			int port,
			String hostname,
			String username,
			String password,
			String downloadDir,
			String baseDir,
			String location,
			String displayLocation, 
			boolean downloadCopy)
  {
    // Passes baseDir as the log path, so the path label and LogSource.path show baseDir while
    // location says where the files are read from.
    this(shell, baseDir, logPathType);
    this.port = port;
    this.hostname = hostname;
	this.username = username;
    this.password = password;
    this.downloadDir = downloadDir;
    this.baseDir = baseDir;
    this.location = location;
    this.displayLocation = displayLocation;
    this.downloadCopy = downloadCopy;
  }

   protected Label createLabel(Composite parent, String text)
   {
      Label label = new Label(parent, SWT.NONE);
   
      // Null text leaves the label empty; the label keeps its natural width at the start of its
      // cell.
      if (text != null) label.setText(text);
      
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
      GridData data= new GridData();
      data.horizontalAlignment = GridData.FILL;
      button.setLayoutData(data);
      return button;
	}
	
   private Composite createButtonGroup(Composite parent)
   {
      // top level group
      Composite buttonGroup = new Composite(parent, SWT.LEFT);
      GridLayout layout = new GridLayout();
      layout.numColumns = 2; 
      buttonGroup.setLayout(layout);
          
      parent.setData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL));
          
      return buttonGroup;
    }
   
   
	private Button createRadioButton(Composite parent, String title)
	{
	   Button button = new Button(parent,  SWT.RADIO | SWT.LEFT);
	   button.setText(title);
	   GridData data = new GridData();
	   button.setLayoutData(data);
	   return button;
	}
	
	/**
	 * Uses a grid of numColumns with 2-pixel vertical spacing and fills its cell in both
	 * directions without grabbing extra space.
	 */
	private Composite createComposite(Composite parent, int numColumns)
	{
	   Composite composite = new Composite(parent, SWT.NONE);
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
     * Adds an empty label that takes one grid cell, so in a two-column grid the next control
     * starts on the following row and in a one-column grid it leaves a blank row.
     */
    private void tabForward(Composite parent)
    {
      Label noLabelAnymore = new Label(parent, SWT.LEFT);
      GridData gd;
	  gd = new GridData();
	  gd.horizontalAlignment = GridData.BEGINNING;
	  gd.grabExcessHorizontalSpace = false;
	  gd.verticalAlignment = GridData.CENTER;
	  gd.grabExcessVerticalSpace = false;
	  noLabelAnymore.setLayoutData(gd);
	  return;
	}

    /**
     * Registers this dialog as Modify listener; handleEvent does nothing, so edits have no effect
     * beyond the field.
     */
    private Text createTextField(Composite parent)
	{
	   Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
	   text.addListener(SWT.Modify, this);
	   GridData data = new GridData();
	   data.horizontalAlignment = GridData.FILL;
	   data.grabExcessHorizontalSpace = true;
	   data.verticalAlignment = GridData.CENTER;
	   data.grabExcessVerticalSpace = false;
	   data.widthHint = 300;
	   text.setLayoutData(data);
	   return text;
	}
	
    private Composite createGroup(Composite parent, String text)
	{
        Group group = new Group(parent, SWT.SHADOW_NONE);
	    group.setText(text);
	    group.setLayout(new GridLayout());
	    
	    GridData data = new GridData();
	    data.verticalAlignment = GridData.FILL;
	    data.horizontalAlignment = GridData.FILL;
	    data.grabExcessHorizontalSpace = true;
	    group.setLayoutData(data);
	    
	    return group;
	}
	
	/**
	 * Creates the dialog area with the file list, the contents table and the line detail viewer.
	 */
  protected Control createDialogArea(Composite parent)		
  {
    // Switches the base area to a single-column grid so the header, the file and table row and the
    // detail viewer stack vertically.
    Composite composite = (Composite) super.createDialogArea(parent);
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
    
    // Column group
    
    Composite compositeColGroup  = createComposite(composite, 1);
    
    // The remote label carries the host name; the local label has no value.
    if (logPathType == LogSource.SOURCE_FTP) {
	    
	    createLabel(compositeColGroup, new StringBuffer().append(PortletLogViewerPlugin.getResourceString("remoteServerLabel"))
				.append(this.charStr).append(hostname).toString()); 
	    
	} else {
	    createLabel(compositeColGroup,PortletLogViewerPlugin.getResourceString("localServerLabel"));
	}
    createLabel(compositeColGroup,new StringBuffer().append(PortletLogViewerPlugin.getResourceString("path")).append(this.charStr).append(logPath).toString()); 
    
    tabForward(composite);
    
    // Composite for table
    
    Composite compositeFileContents = createComposite(composite, 2);
    // Replaces the layout data set by createComposite so this row also grabs extra width.
    compositeFileContents.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

    // File list label
    logFileListLabel = createLabel(compositeFileContents,PortletLogViewerPlugin.getResourceString("logFileListLabel"));
    logFileListLabel.setToolTipText(PortletLogViewerPlugin.getResourceString("logFileListInfo"));
    // Fills the second cell of the first row, so the list and table below sit side by side in the
    // two-column grid.
    tabForward(compositeFileContents);
    
    logFileList = new List(compositeFileContents, SWT.SINGLE | SWT.BORDER |  SWT.V_SCROLL| SWT.H_SCROLL);
    logFileList.setToolTipText(PortletLogViewerPlugin.getResourceString("logFileListInfo"));
    
    GridData data = new GridData(GridData.FILL_BOTH);
    data.widthHint = 200;
    data.heightHint = 300;
    logFileList.setLayoutData(data);
    
    //Adds a listener for performing the current action when a file is selected 
    	logFileList.addSelectionListener(new SelectionAdapter() {
    		// Clears the detail viewer, then reads the chosen file; on success the table is
    		// rebuilt from lines, otherwise emptied unless the table is already disposed, as it is
    		// after doAnalysis closed the dialog on errors. lineSelected is reset because the new
    		// table has no selected row.
    		public void widgetSelected(SelectionEvent e) {
				tv.setDocument(new Document(""));
				if (doAnalysis() == true) {
					populateTable(lines);
				} else if (!logContentsTable.isDisposed())
				  logContentsTable.removeAll();
				lineSelected = false;
  	    	}
    	});
    
    //Listener to display the actions menu
    MenuManager menuMgr = new MenuManager("#foo");
    // Rebuilds the menu on every show, so a fresh action is created each time; the same manager
    // feeds the menus of both the file list and the table.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new IMenuListener() {
      	public void menuAboutToShow(IMenuManager manager) {
			manager.add(new Action(PortletLogViewerPlugin.getResourceString("viewLogFile")) {
				public void run() {
					// Rereads the selected file so fileContents matches it before the viewer
					// opens; nothing opens if the read is canceled or reports errors.
					if (doAnalysis())
					{
						new LogViewerDialog(me, me.getShell(), lineSelected, fileContents, logFileList.getItem(logFileList.getSelectionIndex())).open();
					}
				}
			});
    	}
    });
    
    Menu menu = menuMgr.createContextMenu(logFileList);
    logFileList.setMenu(menu);
    
    logContentsTable = new Table(compositeFileContents, SWT.SINGLE | SWT.FULL_SELECTION
			  | SWT.V_SCROLL |  SWT.H_SCROLL | SWT.BORDER);
    logContentsTable.setToolTipText(PortletLogViewerPlugin.getResourceString("fileContents"));
    logContentsTable.setHeaderVisible(true);
    logContentsTable.setLinesVisible(true);
	
    GridData data2 = new GridData(GridData.FILL_BOTH);
    data2.widthHint = 500;
    data2.heightHint = 300;
    
    logContentsTable.setLayoutData(data2);
    resources = new LocalResourceManager(JFaceResources.getResources(), logContentsTable);
    logContentsTable.addMouseListener(new MouseAdapter() {
		public void mouseDown(MouseEvent e)
		{
			Point pt = new Point(e.x, e.y);
			// getItem returns null when the press is below the last row.
			selectedItem = logContentsTable.getItem(pt);
		}
	});
    logContentsTable.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e)
		{
			// Shows the entry behind the selected row and records that a row is chosen, which the
			// view action passes on.
			displayMessageForItem();
			lineSelected = true;
		}
	});
    
    Menu menu2 = menuMgr.createContextMenu(logContentsTable); 
    logContentsTable.setMenu(menu2);
    
    TableColumn tc1, tc2, tc3, tc4, tc5;
	
	// Column 0 has no header and holds the mark icon with a '1' or '0' sort key; columns 1 to 4
	// are filled by populateTable from the header tokens and the following line.
	tc1 = new TableColumn(logContentsTable, SWT.LEFT);
	tc2 = new TableColumn(logContentsTable, SWT.LEFT);
	tc3 = new TableColumn(logContentsTable, SWT.LEFT);
	tc4 = new TableColumn(logContentsTable, SWT.LEFT);
	tc5 = new TableColumn(logContentsTable, SWT.LEFT);
	tc2.setText(PortletLogViewerPlugin.getResourceString("column1.label"));
	tc3.setText(PortletLogViewerPlugin.getResourceString("column2.label"));
	tc4.setText(PortletLogViewerPlugin.getResourceString("column3.label"));
	tc5.setText(PortletLogViewerPlugin.getResourceString("column4.label"));
	
	// Each header passes its own column index, which columnSort compares with lastsort.
	tc1.addListener(SWT.Selection, new Listener() {
		public void handleEvent(Event e) {
			columnSort(ListLogFilesDialog.this.logContentsTable, 0);
		}
	});
   tc2.addListener(SWT.Selection, new Listener() {
		public void handleEvent(Event e) {
			columnSort(ListLogFilesDialog.this.logContentsTable, 1);
		}
	});
   tc3.addListener(SWT.Selection, new Listener() {
		public void handleEvent(Event e) {
			columnSort(ListLogFilesDialog.this.logContentsTable, 2);
		}
	});
   tc4.addListener(SWT.Selection, new Listener() {
		public void handleEvent(Event e) {
			columnSort(ListLogFilesDialog.this.logContentsTable, 3);
		}
	});
   tc5.addListener(SWT.Selection, new Listener() {
		public void handleEvent(Event e) {
			columnSort(ListLogFilesDialog.this.logContentsTable, 4);
		}
	});
	
	// pack is overridden by the fixed widths set next; the first column stays at 19 pixels and
	// cannot be resized.
	tc1.pack();
	tc2.pack();
	tc3.pack();
	tc4.pack();
	tc5.pack();
	
	tc1.setWidth(19);
	tc1.setResizable(false);
	tc2.setWidth(140);
	tc3.setWidth(200);
	tc4.setWidth(70);
	tc5.setWidth(1000);

    /* Code for setting message detail
	 */
   Composite compositeLineDetail =  createComposite(composite, 1);
   Label lineDetailLabel = createLabel(compositeLineDetail,PortletLogViewerPlugin.getResourceString("LineDetail")); 
   lineDetailLabel.setToolTipText(PortletLogViewerPlugin.getResourceString("LineDetailInfo"));
	
	tv = new TextViewer(compositeLineDetail, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
    tv.getControl().setToolTipText(PortletLogViewerPlugin.getResourceString("LineDetailInfo"));
    
	Document d = new Document("");
    tv.setDocument(d);
    tv.setEditable(false);
    
    GridData data3 = new GridData(GridData.FILL_BOTH);
    data3.grabExcessVerticalSpace = true;
    data3.grabExcessHorizontalSpace = true;
    data3.horizontalSpan = 4;
    data3.widthHint = 400;
    data3.heightHint = 100;
    tv.getControl().setLayoutData(data3);
	// Registers this dialog as text listener; textChanged does nothing.
	tv.addTextListener(this);
	
	
	//  Initialize
    WorkbenchHelp.setHelp(composite, ILogViewerConstants.LISTLOGDLG_LOGVIEWER);
    // Runs last because it fills logFileList, which must already exist, and sets log, which
    // doAnalysis needs.
    initializeValues();
	return composite;
  }
  
  /**
   * Sorts rows by column col in place by exchanging cell contents. A second click on the column
   * sorted last only reverses the rows: with five rows, swaps go 0 with 4 and 1 with 3 and stop
   * when the indexes meet at 2. Any other column is quicksorted ascending. colCount comes from
   * logContentsTable, so t is expected to be that table.
   */
  private void columnSort(Table t, int col) {
	int colCount;
	
	colCount = logContentsTable.getColumnCount();
	TableItem[] items = t.getItems();
	if ((lastsort == col)) {
	  /*
	   * Simple case if already sorted, just reverse order
	   */
	  int i = 0;
	  int j = items.length - 1;
	  while (i < j) 
		swap(items, colCount, i++, j--);
	} else {
	  /*
	   * Need to sort the column via quicksort
	   */
	  int left = 0;
	  int right = items.length - 1;
	  quicksort(items, colCount, col, left, right);
	}
	lastsort = col;
  }
  
  /**
   * Builds the LogSource for the path type, asks the analyzer for file names and fills the list.
   * With no names but recorded errors it shows them in one message and closes the dialog; with no
   * names and no errors the list stays empty.
   */
  public void initializeValues() {
	Vector fn;
	
	if (logPathType == LogSource.SOURCE_LOCAL) {
		addLocalServer();
	} else if (logPathType == LogSource.SOURCE_FTP) {
		addRemoteServer();
	}
	fn = la.getFileNames();
   
	if (fn.size() == 0) {
		if (la.errors.size() > 0) {
			String msgs = "";
			// Joins all errors into one message, each on its own line.
			for (int i=0; i<la.errors.size(); i++) {
				msgs = msgs + "\n" + (String)la.errors.get(i);
			}
			MessageDialog.openError(ListLogFilesDialog.ourShell, 
				PortletLogViewerPlugin.getResourceString("errorMessageTitle"), 
				msgs);
			// the dialog is still being created: close it once it is open
			getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					cancelPressed();
				}
			});
		}
	} else {
	    try {
		    for (int i=0; i<fn.size(); i++) {
  	          String fileName = 
					(String)fn.elementAt(i);
  	          logFileList.add(fileName);
		    }
      	    // A programmatic select sends no selection event, so the table stays empty until the
      	    // user picks a file.
      	    logFileList.select(0);
		} catch  (Exception e)
		  {
			// A failure while filling the list is logged, keeping the names added so far.
			Log.log(this,e);
		  }
	}
	return;
  }
   
  /**
   * Hides the OK button and labels the cancel button as the exit button.
   *
   * @param parent       Parent Composite container 
   */
  protected Control createButtonBar(Composite parent)
  {
    Composite composite = (Composite) super.createButtonBar(parent);
    // The OK button is hidden, not removed; Exit closes through cancelPressed.
    getButton(IDialogConstants.OK_ID).setVisible(false);
    getButton(IDialogConstants.CANCEL_ID).setText(PortletLogViewerPlugin.getResourceString("Button.Exit"));
    return composite;
  }
  
  /**
   * A line that starts with a digit and has more than three space-separated tokens starts a row:
   * for tokens A B C D E the row gets 'A B' in column 1, C in column 2, D in column 3, and column
   * 4 gets the trimmed text of the following line. The loop never examines the last line itself,
   * so every header read has a following line.
   */
  public void populateTable(Vector lines) {
	TableItem ni = null;
    String date;
    String type;
    String sev;
    String text;
    
    date = "";
    type = "";
    sev = "";
    text = "";
    int mx;
    Display d = ourShell.getDisplay();
    Color msgColor = new Color(d, 255,0,0); // Red
    logContentsTable.removeAll();
    mx = lines.size() - 1;
    
    for (int i=0; i< mx; i++)
       {
        String line = ((LogLine)lines.elementAt(i)).message;

        
        try {
			// An empty line throws at charAt(0) and the empty catch skips it; the keyword checks
			// below still run for it.
			if (Character.isDigit(line.charAt(0))) {
			   StringTokenizer st;
			   st = new StringTokenizer(line," ");
		    
			   if (st.countTokens()> 3) {
		   	   
				  ni = new TableItem(logContentsTable, SWT.NONE);
			      date = st.nextToken();
			      date = date + " " + st.nextToken();
			      type = st.nextToken();
			      sev = st.nextToken();
			
				  ni.setText(1, date);
				  ni.setText(2, type);
				  ni.setText(3, sev);
			   
			      text = ((LogLine)lines.elementAt(i+1)).message;
			      ni.setText(4,text.trim());
			   
				}
			}
		} catch (Exception e) {}
       
        // ni is not reset per line, so a keyword in a continuation line marks the most recent row,
        // and the checks do nothing before the first row exists. Error keywords win over warn, so
        // a line with both gets the error mark.
        if ((line.toLowerCase().indexOf("error")!= -1) ||
           (line.toLowerCase().indexOf("exception")!= -1) ||
           (line.toLowerCase().indexOf("trace")!= -1) ||
           (line.toLowerCase().indexOf("stack")!= -1)) {
	        // Create image and set image
           if (ni != null) {
             // The '1' and '0' text lets a sort on column 0 group error, warning and unmarked
             // rows.
             ni.setText(0, "1");
	   		 // createFromFile resolves the image name relative to this class's package.
	   		 ImageDescriptor id = ImageDescriptor.createFromFile(ListLogFilesDialog.class, "images/error.gif");
			 ni.setImage(0, resources.createImage(id));
		     ni.setForeground(msgColor);
		   }
        } else if (line.toLowerCase().indexOf("warn")!= -1) {
           if (ni != null) {
             ni.setText(0, "0");
			 ImageDescriptor id = ImageDescriptor.createFromFile(ListLogFilesDialog.class, "images/warn.gif");
             ni.setImage(0, resources.createImage(id));
		     ni.setForeground(msgColor);
           }
        }
   	  }
   msgColor.dispose();
   return;
  }
  
/**
 * Finds the log entry behind the selected row and shows its full text. For lines H, M, S, H2 where
 * H matches and H2 starts with a digit, the text collected is H, M and S, each preceded by a
 * newline, and H2 is left out because it starts the next entry.
 */
public void displayMessageForItem() {
	int  id;
	String nextLine;
	String errorLines = "";
	String fullText = "";
	boolean isNewLine = false;
	TableItem ti = logContentsTable.getItem(logContentsTable.getSelectionIndex());
    
    // Reset so it stays 0 when no entry matches.
    numLineSelected = 0;
     
	try { 
	for (int i=0; i<lines.size()-1;i++) {
	   errorLines = ((LogLine)lines.elementAt(i)).message;
	
	   nextLine = ((LogLine)lines.elementAt(i+1)).message;
	
	   // A row matches the first line starting with its column-1 text whose following line ends
	   // with its column-4 text.
	   if ((errorLines.startsWith(ti.getText(1))) && 
		   (nextLine.endsWith(ti.getText(4)))) {
	      // an empty line aborts here and leaves the detail empty
	      id =  (char) errorLines.charAt(0);
	      numLineSelected = ((LogLine)lines.elementAt(i)).sourceLine;
	      i++;
	      // collect lines until the next one starting with a digit
	      do {
			  fullText = fullText + "\n" + errorLines;
			  errorLines = ((LogLine)lines.elementAt(i)).message;
            
			  id=  (char) (errorLines.length() > 0 ? errorLines.charAt(0) : ' ');
              isNewLine = Character.isDigit(id);
              i++;
	      } while (isNewLine == false && i <= lines.size() - 1);
	      if (isNewLine == false) fullText = fullText + "\n" + errorLines;   // the entry runs to the end of the log
          // Ends the outer loop so only the first matching entry is shown.
          i= lines.size();
	     
	   }
	} 
	} catch (Exception e){}
    
	// With no match fullText is empty and the viewer is cleared; an exception during the search
	// keeps what was collected so far.
	Document d = new Document(fullText);
    tv.setDocument(d);
  }

  /**
   * Reads the selected file into lines and fileContents inside a forked, cancelable progress
   * dialog and reports whether the table can be built. Returns false on cancel, and also when the
   * analyzer recorded errors, which are then shown before the whole dialog closes. With no file
   * selected nothing is read and only errors the analyzer already holds decide the result.
   */
  public boolean doAnalysis() {
    int listIndex;
    IRunnableWithProgress op = null;
    boolean catchStopException = false;
    
    listIndex = logFileList.getSelectionIndex();
    if (listIndex != -1) {
    
    la.clearErrors();
    
    String fileName = logFileList.getItem(listIndex);
    // A local name gets the platform separator between location and file name; an FTP name is
    // appended to location directly, so that location is expected to end with a separator.
    if (log.source == LogSource.SOURCE_LOCAL) {
     fullFileName = new StringBuffer().append(log.location).
                    append(File.separator).
                    append(fileName).toString();
    } else if (log.source == LogSource.SOURCE_FTP) {
     fullFileName = new StringBuffer().append(log.location).
                    append(fileName).toString();
    }
    try {
	// Runs on a worker thread because the dialog is run with fork true, so it works only on fields
	// and the analyzer, not on widgets.
	op = new IRunnableWithProgress(){
		public void run (IProgressMonitor pm) throws InvocationTargetException,
											  InterruptedException 
	    {
	      try{
            // -1 is IProgressMonitor.UNKNOWN, giving an indeterminate progress bar.
            pm.beginTask(PortletLogViewerPlugin.getResourceString("processingMessage"), -1);
            fileContents = "";
			// Old lines are dropped first so lines holds only this file.
			la.clearLogLines();
			la.readFile(fullFileName, log);
            lines = la.getLogLines(); 
	            for  (int i = 0; i < lines.size(); i++)
	                {
	                 String line = ((LogLine)lines.elementAt(i)).message;
	                 fileContents = fileContents + "\n" + line;
	                 // Checked once per line so a cancel stops the copy promptly.
	                 if (pm.isCanceled()) throw new InterruptedException();
	                }
                 
		      // The waiting is necessary to show the waiting dialog
		      try { Thread.sleep(1000); } catch (Exception e) {}
          }
          catch (Exception e)
        {
           // Only cancellation leaves the operation; any other Exception is swallowed and the
           // operation ends normally.
           if (e instanceof InterruptedException) 
               throw new InterruptedException("User canceled");
        }
	    // Catches a cancel requested after the loop, during the pause.
	    if (pm.isCanceled()) throw new InterruptedException();
		} // End Run
	}; //  end operation
	
	// run(true, true, op) forks the operation and shows a Cancel button; the call returns when the
	// operation finishes.
	try {
	  (new ProgressMonitorDialog(null)).run(true, true, op);
	} catch  (InvocationTargetException ex)
	   {
		  Log.log(this,ex);
		}
	catch (InterruptedException iex)
	  {
		// Ignore this exception, it is possible the user canceled
		  Log.log(this,iex);
		// Marks the stop so the error report below is skipped and false is returned.
		catchStopException = true;
	  }
	catch (Exception e)
	  {
		Log.log(this,e);
	  }
    } catch (Exception e) {
	  catchStopException = true;
	}
    }
	// Now check why we stopped
	if  ((!catchStopException)       && 
	     (la.errors.size() > 0) 
         ) {
	   // Errors occured during processing, let the user know
	   int  mx  = la.errors.size();
       String msgs = "";
       for (int i=0; i<mx; i++) {
		  msgs = msgs + "\n" + (String)la.errors.get(i);
       }
	   MessageDialog.openError(ourShell, 
			  PortletLogViewerPlugin.getResourceString("errorMessageTitle"), 
			  msgs);
       // After this the dialog's widgets are disposed, which the file list listener checks before
       // emptying the table.
       cancelPressed();
       return false;
	}
	System.runFinalization();
    System.gc();
	if (catchStopException) return false;
     
	return true;
  }
  
  /**
   * This method overrides ToolsBasicDialog's cancelPressed method.
   * In case the user cancels, we want to clean up first.
   *
   */
  protected void cancelPressed()
  {
    // Clears the analyzer before the dialog closes; doAnalysis and initializeValues also reach
    // this when they close on errors.
    la.clear();
    super.cancelPressed();
  }

  
  
  /**
   * Required by Listener; Modify events from fields made by createTextField are ignored.
   */
  public void handleEvent(Event event) {
    return;
  }
  
  /**
   * Required by ITextListener; changes to the detail viewer are ignored.
   */
  public void textChanged(TextEvent event) {
    return;
  }
  
  /**
   * Local source: path and location are both logPath, and doAnalysis joins location to the file
   * name with the platform separator.
   */
  public void addLocalServer() {
	log = new LogSource();
	log.source = this.logPathType;
	log.path = logPath;
	log.location = logPath;
    log.displayLocation = log.path;	
          
    la.addLocalServer(log);	
  }

  /**
   * FTP source: the connection settings come from the second constructor; a dialog made with the
   * first one leaves them null and port 0.
   */
  public void addRemoteServer() {
	log = new LogSource();
	
	log.source =        this.logPathType;
	log.hostname =       hostname;
	log.downloadDir =   downloadDir;
	log.downloadData =  downloadCopy;
	log.port = port;
	log.username = username;
	log.password = password;
	log.path =   logPath; 
	log.location = location;
	log.displayLocation =  displayLocation;
		
    la.addFTP(log);	
  }

  /**
   * Sorts items[left..right] ascending by column i with a Hoare partition around the middle item's
   * text, compared by the default locale's Collator; cc is only passed to swap. For texts B, A, C
   * the pivot is A: left stops at 0, right moves from 2 to 1, the swap gives A, B, C, the scans
   * cross at left 1 and right 0, and only the range 1 to 2 is sorted again.
   */
  private void quicksort(
	 TableItem[] items,
	 int cc,
	 int i,
	 int left,
	 int right) 
  {
    // tl and tr keep the original bounds because left and right move during partitioning.
    int tl = left;
    int tr = right;
    String tmp;
	
	Collator c = Collator.getInstance();
	
    // The pivot is copied as text, so swaps that move the middle item do not change it.
    tmp = items[(left+right)/2].getText(i);
	
	while (true) {
	  while (c.compare(items[left].getText(i),tmp)<0)
		left++;
	  while (c.compare(tmp,items[right].getText(i))<0)
		right--;

	  // Using <= lets items equal to the pivot be swapped, and the increments move both scans past
	  // them.
	  if (left<=right) {
		swap(items,cc,left++,right--);
	  }

	  // If we have tested values from either
	  // left or right just stop
	  if (left>right)
		break;
	}
	
	if (tl<right)
	  quicksort(items,cc,i,tl,right);
	if (left<tr)
	  quicksort(items,cc,i,left,tr);
  }
  
  /**
   * Exchanges the column texts, foreground and column-0 image of rows x and y, since SWT table
   * items cannot be reordered; background colors and images in other columns stay with their rows.
   */
  private void swap(
	TableItem[] ti,
	int cc,
	int x,
	int y)
  {
    // Holds row x's cc column texts until row y's texts have been copied into x.
    String[] s = new String[cc];
	
	for (int i=0; i<cc; i++)
      s[i] = ti[x].getText(i);
	Color bg = ti[x].getForeground();
	Image extra = ti[x].getImage(0);

    String[] s2 = new String[cc];
    for (int i=0; i<cc; i++)
      s2[i] = ti[y].getText(i);	
	ti[x].setForeground(ti[y].getForeground());
	ti[x].setText(s2);
	ti[x].setImage(0, ti[y].getImage(0));

	ti[y].setForeground(bg);
	ti[y].setText(s);
	ti[y].setImage(0, extra);
	return;
  }

  
}// ListLogFilesDialog
