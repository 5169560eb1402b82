/*
 * Shows one log file's text read-only in a dialog and, when a line was chosen, highlights and
 * scrolls to that line. The constructor stores the text and the selection flag. createDialogArea
 * builds the viewer and works out the character offset and length of the chosen line by walking
 * the static lines list of ListLogFilesDialog. open queues a task that applies that range later on
 * the UI thread.
 */
package com.ibm.wpstools.portletlogviewer;

import com.ibm.voicetools.ide.Log;
import com.ibm.voicetools.ide.utilities.ToolsBasicDialog;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class LogViewerDialog extends ToolsBasicDialog {
	private Shell ourShell=null;
	private ListLogFilesDialog parentDialog=null;
	private long targetOffset;
	private long targetLength;
	private TextViewer tv=null;
	String fileContents;
	boolean lineSelected=false;
	String selectedFile;

	LogViewerDialog(ListLogFilesDialog parent, Shell s, boolean selected, String fileContents, String selectedFile) {
		super(s);
		ourShell=s;
		parentDialog=parent;
		this.fileContents=fileContents;
		this.selectedFile=selectedFile;
		this.lineSelected=selected;
		super.setDefaultButtons(true,false);
	}

	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);

		setTitle(selectedFile);

		Window.setDefaultImage(ourShell.getImage());

		Group group = new Group(dialogArea, SWT.BORDER);
		group.setText(PortletLogViewerPlugin.getResourceString("logViewer.group"));
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_BOTH));


		long offset = 0;
		long lineNum = 0;
		String line;
		targetOffset=0;
		targetLength=0;
		if (lineSelected) {
			try {
				for (int i = 0; i < ListLogFilesDialog.lines.size(); i++) {
					line = ((LogLine) ListLogFilesDialog.lines.elementAt(i)).message;
					lineNum++;
					if (lineNum == ListLogFilesDialog.numLineSelected) {
						targetOffset=offset+1;
					}
					offset+=line.length()+1;
					if (lineNum == ListLogFilesDialog.numLineSelected) {
						targetLength=line.length();
					}
				}
			}
			catch (Exception e) {
				Log.log(this, "createDialogArea: "+e);
			}
		}


		tv = new TextViewer(group,  SWT.V_SCROLL | SWT.H_SCROLL);
		Document doc = new Document(fileContents);
		tv.setDocument(doc);
		tv.setEditable(false);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint=650;
		gridData.heightHint=550;
		tv.getControl().setLayoutData(gridData);

		return dialogArea;
	}

	public int open() {
		// The runnable runs later on the UI thread, by which time createDialogArea has normally
		// set tv. The null check covers the case where it has not. With no line selected both
		// values stay 0, which gives an empty range at the start.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				if (tv != null) {
					tv.setSelectedRange((int) targetOffset,(int) targetLength);
					tv.revealRange((int) targetOffset,(int) targetLength);
				}
			}
		});

		return super.open();
	}
}
