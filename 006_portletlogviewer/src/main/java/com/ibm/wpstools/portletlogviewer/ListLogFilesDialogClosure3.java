package com.ibm.wpstools.portletlogviewer;

import org.eclipse.jface.action.Action;

class ListLogFilesDialogClosure3 extends Action {
	private final ListLogFilesDialog dialog;

	ListLogFilesDialogClosure3(ListLogFilesDialog dialog, String name) {
		super(name);
		this.dialog=dialog;
	}

	public void run() {
		if (dialog.doAnalysis())
		{
			new LogViewerDialog(dialog.me, dialog.me.getShell(), dialog.lineSelected, dialog.fileContents, dialog.logFileList.getItem(dialog.logFileList.getSelectionIndex())).open();
		}
	}
}
