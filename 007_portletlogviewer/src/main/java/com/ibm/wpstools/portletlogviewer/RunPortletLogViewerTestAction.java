package com.ibm.wpstools.portletlogviewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Workbench action that opens the Portlet Log Viewer dialog.
 */
public class RunPortletLogViewerTestAction implements IWorkbenchWindowActionDelegate
{

	// The window which opens the dialog
	private IWorkbenchWindow myWindow = null;
	
	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
		myWindow = window;
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Do nothing
	}

	/**
	 * The action has been activated.  Open the main Portlet Log Viewer dialog.
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	 
	public void run(IAction action)
	{
		if (myWindow != null)
		{
			RunMainDialog dialog=new RunMainDialog(myWindow.getShell());
			dialog.open();
		}
	}	

}
