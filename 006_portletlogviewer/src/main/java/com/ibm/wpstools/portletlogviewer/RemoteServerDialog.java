/*
 * Collects the FTP connection details for a remote log server in a dialog, fills them in from the
 * plugin preference store, and writes them back when OK is pressed. createDialogArea builds the
 * widgets and registers this object as the Modify listener on the text fields, so handleEvent
 * re-runs validInput after every edit to enable or disable the OK button. okPressed calls
 * saveValuesEntered, which normalises the remote path, builds an ftp URL and a password-masked
 * copy for display, and saves the settings; the resulting fields are then passed to
 * ListLogFilesDialog. The fields source, host, user, pwd and the rest are shared state that only
 * saveValuesEntered assigns, so they hold their defaults until OK is pressed with valid input.
 */
package com.ibm.wpstools.portletlogviewer;

import com.ibm.voicetools.ide.utilities.ToolsBasicDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This dialog is used to allow the user to enter the information necessary to FTP a log
 * file from a remote server.
 */

public class RemoteServerDialog extends ToolsBasicDialog implements Listener
{
	
	private TableItem ti = null;
	private Text hostname = null;
	private Text username = null;
	private Text password = null;
	private Text path = null;
	private Text port = null;
	/**
	 * Read-only field that is filled from the preference store or by setDir after the Browse
	 * button picks a folder; validInput requires it only while downloadCopy is checked.
	 */
	Text downloadDir = null;
	private Button savePassword = null;
	Button downloadCopy = null;
	public Button downloadBrowse = null;
	/**
	 * Parent shell that is kept as the owner of the error message boxes opened in okPressed,
	 * instead of this dialog's own shell.
	 */
	private Shell ourShell;

	/**
	 * Values that saveValuesEntered sets from the widgets and that okPressed passes, in this
	 * order, to the ListLogFilesDialog constructor.
	 */
	int source, portValue;
	String host, user, pwd, downloadDirectory, pathStr, location, displayLocation;
	boolean downloadData, savepwd;


	// Title of this dialog
	public static String RemoteServerTitle = PortletLogViewerPlugin.getResourceString("FTPWindow.title");

	
	RemoteServerDialog(Shell parentShell)
	{
		// The dialog reuses the parent shell's image as its own icon.
		super(parentShell, RemoteServerTitle, parentShell.getImage());
		ourShell = parentShell;
	}

	/* Method to create grid data and layout for specific components
	 */
	private Composite createComposite(Composite top, int numColumns)
	{
		Composite composite = new Composite(top, SWT.NONE);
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

	// Create all widgets
	protected Control createDialogArea(Composite parent) {
		Composite top = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		top.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.widthHint = 350;
		top.setLayoutData(data);

		// create group for information about remote server
		Group remote = new Group(top, SWT.SHADOW_ETCHED_IN);
		GridLayout glayout = new GridLayout();
		glayout.numColumns = 3;
		glayout.verticalSpacing = 2;
		remote.setLayout(glayout);
		remote.setLayoutData(new GridData(GridData.FILL_BOTH));
		remote.setText(PortletLogViewerPlugin.getResourceString("FTPWindow.group"));
		
		// create all fields to collect information

		Composite main = new Composite( remote, SWT.NONE );
		glayout = new GridLayout( );
		glayout.numColumns = 3;
		// A spacing of 13 matches the vertical spacing of the options group, so rows in both
		// groups line up evenly.
		glayout.verticalSpacing = 5 + 8;
		main.setLayout( glayout );
		GridData gd = new GridData( GridData.FILL_BOTH );
		gd.horizontalSpan = 3;
		main.setLayoutData( gd );

		Label l = new Label( main, SWT.LEFT );
		l.setText(  PortletLogViewerPlugin.getResourceString("FTPWindow.hostname") );
		l.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.hostname.tooltip") );

		hostname = new Text( main, SWT.BORDER );
		gd = new GridData( GridData.FILL_HORIZONTAL );
		gd.horizontalSpan = 2;
		hostname.setLayoutData( gd );
		// Each Modify event reaches handleEvent, which re-evaluates validInput and updates the OK
		// button.
		hostname.addListener(SWT.Modify, this );
		hostname.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.hostname.tooltip") );

		l = new Label( main, SWT.LEFT );
		l.setText(  PortletLogViewerPlugin.getResourceString("FTPWindow.port") );
		l.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.port.tooltip") );

		port = new Text( main, SWT.BORDER );
		gd = new GridData( GridData.FILL_HORIZONTAL );
		gd.horizontalSpan = 2;
		port.setLayoutData( gd );
		port.addListener(SWT.Modify, this );
		// Five digits allow values up to 99999, so validInput must still reject anything from
		// 65536 upwards.
		port.setTextLimit(5);
		// Rejects the whole insertion if any character is not a digit, so pasting "80a" inserts
		// nothing. Deletions carry empty text, pass the loop unchanged and are always allowed.
		port.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) 
			{
				char ch;
				boolean ok = true;
				 
				for(int i = 0; i < e.text.length(); i++)
				{
					ch = e.text.charAt(i);
			 		if(!Character.isDigit(ch))
			 		{
			 			ok = false;
			 		}
				}
				e.doit = ok;
			}});
		port.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.port.tooltip") );
		
		l = new Label( main, SWT.LEFT );
		l.setText( PortletLogViewerPlugin.getResourceString("FTPWindow.path" ));
		l.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.path.tooltip") );

		path = new Text( main, SWT.BORDER );
		gd = new GridData( GridData.FILL_HORIZONTAL );
		gd.horizontalSpan = 2;
		path.setLayoutData( gd );
		path.addListener(SWT.Modify, this );
		path.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.path.tooltip") );
		
		// create widgets for collecting user name and password
		l = new Label( main, SWT.LEFT );
		l.setText( PortletLogViewerPlugin.getResourceString("FTPWindow.username") );
		l.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.username.tooltip") );

		username = new Text( main, SWT.BORDER );
		gd = new GridData( GridData.FILL_HORIZONTAL );
		gd.horizontalSpan = 2;
		username.setLayoutData( gd );
		username.addListener(SWT.Modify, this );
		username.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.username.tooltip") );

		// The password row gets its own three-column composite so that the save-password checkbox
		// can sit under the password field rather than in the main grid.
		Composite pwdComposite = new Composite(remote, SWT.NONE);
		glayout = new GridLayout();
		glayout.numColumns = 3;
		glayout.verticalSpacing = 2;
		pwdComposite.setLayout(glayout);
		GridData gdl = new GridData(GridData.FILL_BOTH);
		gdl.horizontalSpan = 3;
		pwdComposite.setLayoutData(gdl);

		l = new Label( pwdComposite, SWT.LEFT );
		l.setText( PortletLogViewerPlugin.getResourceString("FTPWindow.password") );
		l.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.password.tooltip") );

		password = new Text( pwdComposite, SWT.BORDER );
		gd = new GridData( GridData.FILL_HORIZONTAL );
		password.setLayoutData( gd );
		password.addListener(SWT.Modify, this );
		password.setEchoChar( '*');
		password.setToolTipText( PortletLogViewerPlugin.getResourceString("FTPWindow.password.tooltip") );
		
		// The password label and field take columns one and two. The first filler takes column
		// three, the second takes column one of the next row, and the checkbox then lands in
		// column two, directly below the password field.
		tabForward(pwdComposite);
		tabForward(pwdComposite);

		savePassword = new Button( pwdComposite, SWT.CHECK );
		savePassword.setText( PortletLogViewerPlugin.getResourceString("FTPWindow.savePassword") );
		savePassword.setToolTipText(PortletLogViewerPlugin.getResourceString("FTPWindow.savePassword.tooltip"));
		GridData sdata = new GridData();
		savePassword.setLayoutData(sdata);
		savePassword.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event) 
			{
				// Toggling the checkbox re-evaluates the OK button state in the same way as the
				// text fields do.
				setOKButtonEnabled(validInput());
			}
		});


		Group optionsGroup = new Group(top, SWT.SHADOW_ETCHED_IN);
		glayout = new GridLayout();
		glayout.numColumns = 1;
		glayout.verticalSpacing = 13;
		optionsGroup.setLayout(glayout);
		optionsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		optionsGroup.setText(
			PortletLogViewerPlugin.getResourceString("FTPWindow.optionsGroup"));

		downloadCopy = new Button(optionsGroup, SWT.CHECK);
		downloadCopy.setText(PortletLogViewerPlugin.getResourceString("FTPWindow.downloadCopy"));
		downloadCopy.setToolTipText(PortletLogViewerPlugin.getResourceString("FTPWindow.downloadCopy.tooltip"));
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.horizontalSpan = 2;
		downloadCopy.setLayoutData(gridData);
		downloadCopy.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event) 
			{
				// The Browse button and the directory field follow the checkbox together. Once the
				// box is checked, validInput also requires a non-empty directory.
				downloadBrowse.setEnabled(downloadCopy.getSelection());
				downloadDir.setEnabled(downloadCopy.getSelection());
				setOKButtonEnabled(validInput());				
			}
		});


		// Directory Area
		Composite directoryComposite = createComposite(optionsGroup, 2);

		Label label2 = new Label(directoryComposite, SWT.LEFT);
		label2.setText(PortletLogViewerPlugin.getResourceString("FTPWindow.downloadDir"));
		label2.setToolTipText(PortletLogViewerPlugin.getResourceString("FTPWindow.downloadDir.tooltip"));
		GridData gd2 = new GridData();
		gd2.horizontalAlignment = GridData.BEGINNING;
		gd2.horizontalSpan = 1;
		gd2.widthHint = 250;

		label2.setLayoutData(gd2);
		// The directory composite has two columns, so this filler fills the label's row. The text
		// field and Browse button therefore wrap onto the row below.
		tabForward(directoryComposite);
		downloadDir = new Text(directoryComposite, SWT.BORDER | SWT.H_SCROLL);
		GridData gdh = new GridData();
		gdh.widthHint = 200;
		gdh.grabExcessHorizontalSpace = true;
		gdh.horizontalSpan = 1;
		downloadDir.setLayoutData(gdh);
		// The user cannot type a directory here; it changes only through setDir.
		downloadDir.setEditable(false);
		downloadDir.setEnabled(false);
		downloadDir.setToolTipText(PortletLogViewerPlugin.getResourceString("FTPWindow.downloadDir.tooltip"));

		downloadBrowse = new Button(directoryComposite, SWT.PUSH);
		GridData gdb = new GridData();
		gdb.horizontalAlignment = GridData.END;
		gdb.horizontalSpan = 1;
		downloadBrowse.setLayoutData(gdb);
		downloadBrowse.setEnabled(false);
		downloadBrowse.setText(PortletLogViewerPlugin.getResourceString("FTPWindow.downloadDirChoose"));
		downloadBrowse.setToolTipText(PortletLogViewerPlugin.getResourceString("FTPWindow.downloadDirChoose.tooltip"));
		downloadBrowse.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event) 
			{
				DirectoryDialog dialog = new DirectoryDialog(event.display.getActiveShell(),
						SWT.OPEN);
				// open returns null when the user cancels, which leaves the previous directory and
				// the OK state unchanged.
				String dirName = dialog.open();
				if (dirName != null) {
					setDir( dirName);
					setOKButtonEnabled(validInput());
				}
			}
		});

		WorkbenchHelp.setHelp( top, ILogViewerConstants.REMOTEDLG_LOGVIEWER);
		
		// This must run after all the widgets above exist, because it sets their text and
		// selection. The text changes also fire Modify events into handleEvent.
		initializeValues();

		return top;
	}
	
	public void initializeValues()
	{
		IPreferenceStore store = PortletLogViewerPlugin.getDefault().getPreferenceStore();
		// For keys that were never stored, getString returns an empty string and getBoolean
		// returns false, so a first run starts with blank fields and unchecked boxes.
		hostname.setText(store.getString(ILogViewerConstants.REMOTE_SERVER));
		username.setText(store.getString(ILogViewerConstants.USERNAME));
		password.setText(store.getString(ILogViewerConstants.PASSWORD));
		savePassword.setSelection(store.getBoolean(ILogViewerConstants.SAVE_PASSWORD));
		port.setText(store.getString(ILogViewerConstants.PORT));
		path.setText(store.getString(ILogViewerConstants.REMOTE_PATH));
		downloadDir.setText(store.getString(ILogViewerConstants.DOWNLOAD_PATH));
		downloadCopy.setSelection(store.getBoolean(ILogViewerConstants.DOWNLOAD_DATA));
		downloadBrowse.setEnabled(downloadCopy.getSelection());
		downloadDir.setEnabled(downloadCopy.getSelection());
		// Editability is tied here to the download checkbox, together with the enabled state.
		downloadDir.setEditable(downloadCopy.getSelection());
	}
	
	protected void createButtonsForButtonBar(Composite parent)
	{

		// The button bar is created after the dialog area. The OK and Cancel buttons exist only
		// after this call, which is why their labels are overridden and the OK state is computed
		// again afterwards.
		super.createButtonsForButtonBar(parent);

		// Now we can access the buttons, so override the text
		getButton(IDialogConstants.OK_ID).setText(PortletLogViewerPlugin.getResourceString("Button.Run")); //$NON-NLS-1$
		getButton(IDialogConstants.CANCEL_ID).setText(PortletLogViewerPlugin.getResourceString("Button.Exit")); //$NON-NLS-1$

		// Enable the OK button only for valid input
		setOKButtonEnabled(validInput());
	}


	/**
	* Helper method to forward over a column.  Will use default
	* layout parameters.
	*/

	private void tabForward(Composite parent)
	{
		Label dummyLabel = new Label(parent, SWT.NULL);
		GridData dummyData = new GridData();
		dummyData.horizontalAlignment = GridData.BEGINNING;
		dummyData.grabExcessHorizontalSpace = false;
		dummyData.verticalAlignment = GridData.CENTER;
		dummyData.grabExcessVerticalSpace = false;
		dummyLabel.setLayoutData(dummyData);
	}

	protected void okPressed()
	{
		// A null device makes the cursor use the current display. It is disposed at the end of the
		// method because SWT cursors hold operating-system resources.
		Cursor waitCursor = new Cursor(null, SWT.CURSOR_WAIT );

		getShell().setCursor( waitCursor );
		// Input is checked again here because saveValuesEntered depends on a non-empty path.
		if ( validInput() )
		{
			try {	
				saveValuesEntered();
				
				ListLogFilesDialog window = new ListLogFilesDialog(getShell(), source, portValue, host, user, pwd, 
						downloadDirectory, pathStr, location, displayLocation, downloadData);				
				// The normal cursor is restored before the next dialog opens, so the wait cursor
				// is not left on this shell while that dialog is showing.
				getShell().setCursor(null);
				window.open();
			}
			 catch(Exception ex) {
				// Any exception thrown while saving the values or opening the file list is
				// reported using only its toString text.
				MessageDialog.openError(ourShell, PortletLogViewerPlugin.getResourceString("errorMessageTitle"), ex.toString());
			 }
		}
		else
		{
			getShell().setCursor(null);
			MessageDialog.openError(ourShell, PortletLogViewerPlugin.getResourceString("errorMessageTitle"), PortletLogViewerPlugin.getResourceString("invalidInput.errorMessage"));
		}
		// The cursor is restored and the wait cursor disposed on every path, including after an
		// error dialog.
		getShell().setCursor(null);
		waitCursor.dispose();
	}

	public void setDir(String s)
	{
		downloadDir.setText(s);
	}

	public void saveValuesEntered()
	{
		// Every connection made through this dialog is marked as an FTP log source.
		source = LogSource.SOURCE_FTP;
		host = hostname.getText().trim();
		downloadDirectory = downloadDir.getText().trim();
		downloadData = downloadCopy.getSelection();

		savepwd = savePassword.getSelection();

		portValue = 0;
		try {
			// The port text is not trimmed here, but the verify listener admits digits only. An
			// empty field throws NumberFormatException, so an empty port becomes 21.
			portValue = Integer.valueOf(port.getText()).intValue();
		} catch (java.lang.NumberFormatException nfe) {
			portValue = 21;	// Default to port 21 if port is not a number
		}

		user = username.getText().trim();
		pwd = password.getText().trim();
		pathStr = path.getText().trim();

		// Turn backslashes in the ftp path into slashes and ensure the path starts and ends with a slash
		StringBuffer buf = new StringBuffer(pathStr.length() + 2);
		// charAt(0) would throw on an empty string; validInput has already rejected an empty
		// trimmed path. Example: "logs\server1" gains a leading slash, its backslash becomes a
		// slash, and a trailing slash is added, giving "/logs/server1/".
		if ((pathStr.charAt(0) != '\\') && (pathStr.charAt(0) != '/'))
		{
			buf.append("/");
		}
		for (int i = 0; i < pathStr.length(); i++)
		{
			if (pathStr.charAt(i) == '\\')
			{
				buf.append("/");
			}
			else
			{
				buf.append(pathStr.charAt(i));
			}
		}
		// Because the loop copies at least one character, buf is never empty here. A path that is
		// only "\" becomes "/" and gets no second slash.
		if (buf.charAt(buf.length() - 1) != '/')
		{
			buf.append('/');
		}

		pathStr = buf.toString();

		// Construct URL used to fetch the files over FTP
		location =
		"ftp://"
		+ user
		+ ":"
		+ pwd
		+ "@"
		+ host
		+ ":"
		+ portValue
		+ pathStr;

		// Construct URL for display, with the password masked
		displayLocation =
		"ftp://"
		+ user
		+ ":"
		+ "xxx"
		+ "@"
		+ host
		+ ":"
		+ portValue
		+ pathStr;

		// Saving the settings lets initializeValues fill the dialog with them the next time it
		// opens.
		IPreferenceStore store = PortletLogViewerPlugin.getDefault().getPreferenceStore();
		
		// save FTP settings in preference store to pre-populate FTP dialog next time user runs it
		store.setValue(ILogViewerConstants.REMOTE_SERVER,host);
		store.setValue(ILogViewerConstants.USERNAME,user);
		// The password is stored only when the user asks for it; otherwise any stored password is
		// overwritten with an empty string.
		if (savepwd)
			store.setValue(ILogViewerConstants.PASSWORD,pwd);
		else
			store.setValue(ILogViewerConstants.PASSWORD, "");
		store.setValue(ILogViewerConstants.SAVE_PASSWORD,savepwd);
		// The raw port text is stored, not portValue, so an empty port stays empty and resolves to
		// 21 again on the next run.
		store.setValue(ILogViewerConstants.PORT,port.getText().trim());
		// The normalised path is stored, so the next run shows "/logs/server1/" instead of what
		// the user first typed.
		store.setValue(ILogViewerConstants.REMOTE_PATH,pathStr);
		store.setValue(ILogViewerConstants.DOWNLOAD_DATA,downloadData);
		store.setValue(ILogViewerConstants.DOWNLOAD_PATH,downloadDirectory);
	}
	
	// Required by listener interface  
	public void handleEvent(Event e)
	{
		// Update the OK button whenever a field receives input
		setOKButtonEnabled(validInput());
	}

	// This method checks to see if the user has put valid input in
	// all text fields
	final boolean validInput()
	{
		// Entries aren't filled yet
		if (hostname.getText().trim().equals("") 
			|| path.getText().trim().equals("")
			|| username.getText().trim().equals("")
			|| password.getText().trim().equals(""))
		{
			// All four of host, path, user and password are required after trimming. A password
			// made only of spaces counts as missing.
			return false;
		}
		
		// Port numbers must be below 65536; an empty port is 21
		try {
			// Values such as "70000" are rejected. Negative values cannot be entered because of
			// the digit filter. An empty port throws NumberFormatException, which is swallowed, so
			// it passes and later resolves to 21.
			if(Integer.valueOf(port.getText().trim()).intValue() >= 65536)
				return false;
		} catch (java.lang.NumberFormatException nfe) {
		}
		
		// User is requesting the transfer, but has not selected a 
		// directory to save to		
		if(downloadCopy.getSelection())
			if(downloadDir.getText().trim().equals(""))
				return false;
		
		// Reached only when the required fields are set, the port is in range or empty, and a
		// download directory is present whenever download is checked.
		return true;
	}



}
