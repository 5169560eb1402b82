/*
 * Lets the user choose where logs are read from: a local server with a log folder that is typed or
 * browsed, or a remote server. The widgets are built in createDialogArea and filled from the
 * plug-in preference store. handleEvent then keeps them consistent, and both radios and the path
 * field call it on every change. Pressing Run stores the choice and the path back into the store
 * and opens either the log file list or the remote server dialog.
 */
package com.ibm.wpstools.portletlogviewer;

import com.ibm.voicetools.ide.utilities.ToolsBasicDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The main dialog of the Portlet Log Viewer: the user chooses a local server and
 * the folder of its logs, or a remote server.
 */

public class RunMainDialog extends ToolsBasicDialog implements Listener
{
	/**
	 * The two radios share the servers group, so SWT keeps only one selected when the user clicks;
	 * the path field and browse button apply only to the local choice.
	 */
	private Button localServer = null;
	private Button remoteServer = null;
	private Text localPath = null;
	private Button localBrowse = null;

	// Title of this dialog
	public static String MainTitle = PortletLogViewerPlugin.getResourceString("MainWindow.title");

	
	RunMainDialog(Shell parentShell)
	{
		super(parentShell, MainTitle, parentShell.getImage());
	}

	// Create all widgets
	protected Control createDialogArea(Composite parent) {
		Composite top = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		top.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		// widthHint asks for a dialog area 350 pixels wide, and FILL_BOTH lets it grow with the
		// shell.
		data.widthHint = 350;
		top.setLayoutData(data);

		// create group for the choice of server
		Group servers = new Group(top, SWT.SHADOW_ETCHED_IN);
		GridLayout glayout = new GridLayout();
		// Three columns fit the path row (label, stretching text field, browse button); each radio
		// spans all three so it takes a row of its own.
		glayout.numColumns = 3;
		glayout.verticalSpacing = 5;
		servers.setLayout(glayout);
		servers.setLayoutData(new GridData(GridData.FILL_BOTH));
		servers.setText(PortletLogViewerPlugin.getResourceString("MainWindow.group"));

		localServer = new Button(servers, SWT.RADIO);
		localServer.setText(PortletLogViewerPlugin.getResourceString("MainWindow.localServer"));
		localServer.setToolTipText(PortletLogViewerPlugin.getResourceString("MainWindow.localServer.tooltip"));
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		localServer.setLayoutData(gd);
		// Both radios and the path field report to handleEvent, so the enablement and the OK state
		// follow every change.
		localServer.addListener(SWT.Selection, this);

		Label l = new Label(servers, SWT.LEFT);
		l.setText(PortletLogViewerPlugin.getResourceString("MainWindow.path"));

		localPath = new Text(servers, SWT.BORDER);
		localPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		localPath.addListener(SWT.Modify, this);
		localPath.setToolTipText(PortletLogViewerPlugin.getResourceString("MainWindow.path.tooltip"));

		localBrowse = new Button(servers, SWT.PUSH);
		localBrowse.setText(PortletLogViewerPlugin.getResourceString("MainWindow.browse"));
		localBrowse.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event) 
			{
				DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.OPEN);
				// The chooser starts at the folder already typed; open returns null when
				// cancelled, which leaves the field unchanged.
				dialog.setFilterPath(localPath.getText());
				String dirName = dialog.open();
				if (dirName != null) {
					// Setting the text fires the Modify listener, so the OK state is checked
					// again.
					localPath.setText(dirName);
				}
			}
		});

		remoteServer = new Button(servers, SWT.RADIO);
		remoteServer.setText(PortletLogViewerPlugin.getResourceString("MainWindow.remoteServer"));
		remoteServer.setToolTipText(PortletLogViewerPlugin.getResourceString("MainWindow.remoteServer.tooltip"));
		gd = new GridData();
		gd.horizontalSpan = 3;
		remoteServer.setLayoutData(gd);
		remoteServer.addListener(SWT.Selection, this);

		WorkbenchHelp.setHelp(top, ILogViewerConstants.MAINDLG_LOGVIEWER);

		// Values are loaded only after every widget exists, because initializeValues sets both
		// radios and the path field.
		initializeValues();

		return top;
	}

	public void initializeValues()
	{
		IPreferenceStore store = PortletLogViewerPlugin.getDefault().getPreferenceStore();
		// When no choice has been saved, this default of true selects the local server on the
		// first run.
		store.setDefault(ILogViewerConstants.LOCAL_SERVER_SELECTED, true);
		localServer.setSelection(store.getBoolean(ILogViewerConstants.LOCAL_SERVER_SELECTED));
		// In SWT, setSelection does not clear the sibling radio, so the remote button is set to
		// the opposite value explicitly.
		remoteServer.setSelection(!localServer.getSelection());
		// An unset path reads as the empty string, which keeps OK disabled while the local choice
		// is selected.
		localPath.setText(store.getString(ILogViewerConstants.LOCAL_PATH));
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		// The OK and Cancel buttons exist only after the superclass has built them, and JFace
		// builds the button bar after createDialogArea.
		super.createButtonsForButtonBar(parent);

		// Now we can access the buttons, so override the text
		getButton(IDialogConstants.OK_ID).setText(PortletLogViewerPlugin.getResourceString("Button.Run")); //$NON-NLS-1$
		getButton(IDialogConstants.CANCEL_ID).setText(PortletLogViewerPlugin.getResourceString("Button.Exit")); //$NON-NLS-1$

		// Enable the OK button only for valid input
		handleEvent(null);
	}

	protected void okPressed()
	{
		IPreferenceStore store = PortletLogViewerPlugin.getDefault().getPreferenceStore();
		// The choice and the trimmed path are stored before either follow-up dialog opens, so the
		// next run starts from them.
		store.setValue(ILogViewerConstants.LOCAL_SERVER_SELECTED, localServer.getSelection());
		store.setValue(ILogViewerConstants.LOCAL_PATH, localPath.getText().trim());

		if (localServer.getSelection())
		{
			// The path is trimmed exactly as handleEvent checked it, so leading or trailing spaces
			// never reach the log list.
			ListLogFilesDialog window = new ListLogFilesDialog(getShell(), localPath.getText().trim(), LogSource.SOURCE_LOCAL);
			window.open();
		}
		else
		{
			// Only the shell is passed; no path or setting from this dialog goes to the remote
			// dialog.
			RemoteServerDialog window = new RemoteServerDialog(getShell());
			window.open();
		}
	}

	// Required by listener interface  
	public void handleEvent(Event e)
	{
		// Update the fields and the OK button whenever the choice or the folder changes
		localPath.setEnabled(localServer.getSelection());
		// The event argument is never read, which lets createButtonsForButtonBar call this with
		// null; the path field and browse button follow the local radio.
		localBrowse.setEnabled(localServer.getSelection());
		// OK is enabled for a remote server, or for a local one whose trimmed path is not empty; a
		// path of three spaces trims to "" and keeps OK disabled.
		setOKButtonEnabled(remoteServer.getSelection() || !localPath.getText().trim().equals(""));
	}
}
