package com.ibm.wpstools.portletlogviewer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class ListLogFilesDialogClosure4 extends MouseAdapter {
	private final ListLogFilesDialog dialog;

	ListLogFilesDialogClosure4(ListLogFilesDialog dialog) {
		this.dialog=dialog;
	}

	public void mouseDown(MouseEvent e)
	{
		Point pt = new Point(e.x, e.y);
		dialog.selectedItem = dialog.logContentsTable.getItem(pt);
	}
}
