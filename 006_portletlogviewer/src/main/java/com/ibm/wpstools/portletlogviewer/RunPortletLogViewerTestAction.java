package com.ibm.wpstools.portletlogviewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * run the PLV dialog
 * 
 */
public class RunPortletLogViewerTestAction implements
		IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow myWindow = null;

	public void dispose() {
	}

	/**
	 * @param aWindow
	 */
	public void init(IWorkbenchWindow aWindow) {
		this.myWindow = aWindow;
	}

	/**
	 * run the main dialog
	 * 
	 * @param action
	 */
	public void run(IAction action) {
		if (this.myWindow != null) {
			RunMainDialog dlg = new RunMainDialog(this.myWindow.getShell());
			dlg.open();
		}
	}

	/**
	 * @param action
	 * @param selection
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
