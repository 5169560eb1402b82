package com.ibm.voicetools.ide.utilities;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the IBM Voice Toolkit's basic dialog (the maker's code, not served):
 * a resizable JFace dialog with a title and image, and OK and Cancel buttons that
 * can be left out or disabled.
 */
public class ToolsBasicDialog extends Dialog {
	private String title = null;
	private Image image = null;
	private boolean okButton = true;
	private boolean cancelButton = true;

	public ToolsBasicDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public ToolsBasicDialog(Shell parentShell, String title, Image image) {
		this(parentShell);
		this.title = title;
		this.image = image;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
		if (image != null) {
			shell.setImage(image);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		if (getShell() != null) {
			getShell().setText(title);
		}
	}

	/**
	 * Chooses which of the OK and Cancel buttons the dialog has.
	 */
	public void setDefaultButtons(boolean ok, boolean cancel) {
		okButton = ok;
		cancelButton = cancel;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		if (okButton) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		}
		if (cancelButton) {
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}
	}

	public void setOKButtonEnabled(boolean enabled) {
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null) {
			ok.setEnabled(enabled);
		}
	}
}
