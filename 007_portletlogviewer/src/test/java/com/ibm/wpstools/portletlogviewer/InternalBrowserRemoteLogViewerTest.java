package com.ibm.wpstools.portletlogviewer;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The remote jobs through part 007's dialogs.
 */
public class InternalBrowserRemoteLogViewerTest extends RemoteLogViewerTest {

	@Test
	public void viewLogFileHasNoLocalFileToShowForARemoteLog() throws Throwable {
		final int[] shells = new int[1];
		run(remote("secret", null, new Step("Portlet Log Viewer - Analysis") {
			void run(Shell shell) {
				List files = (List) get(shell, List.class, 0);
				files.getMenu().notifyListeners(SWT.Show, new Event());
				click(files.getMenu().getItem(0));
				shells[0] = shell.getDisplay().getShells().length;
			}
		}));

		assertEquals(4, shells[0]);
	}
}
