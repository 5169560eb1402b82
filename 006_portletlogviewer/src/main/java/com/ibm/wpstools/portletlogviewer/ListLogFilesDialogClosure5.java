package com.ibm.wpstools.portletlogviewer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListLogFilesDialogClosure5 extends SelectionAdapter {
	private final ListLogFilesDialog dialog;

	ListLogFilesDialogClosure5(ListLogFilesDialog dialog) {
		this.dialog=dialog;
	}

	public void widgetSelected(SelectionEvent e)
	{
		dialog.displayMessageForItem();
		dialog.lineSelected = true;
	}
}
