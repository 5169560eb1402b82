package com.ibm.wpstools.portletlogviewer;

import org.eclipse.jface.action.Action;

class ListLogFilesDialogClosure3 extends Action {
	private final ListLogFilesDialog$2 listener;

	ListLogFilesDialogClosure3(ListLogFilesDialog$2 listener, String name) {
		super(name);
		this.listener=listener;
	}

	public void run() {
		if (listener.this$0.doAnalysis())
		{
			new LogViewerDialog(listener.this$0.me, listener.this$0.me.getShell(), listener.this$0.lineSelected, listener.this$0.fileContents, listener.this$0.logFileList.getItem(listener.this$0.logFileList.getSelectionIndex())).open();
		}
	}
}
