package com.ibm.wpstools.portletlogviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class InternalBrowserLogViewerTest extends LogViewerTestSupport {

	@Test
	public void showsTheChosenLogInTheInternalBrowser() throws Throwable {
		final File folder = logs(new File(tmp.getRoot(), "logs"));
		final String[] seen = new String[3];
		run(new Step[] { new Step("Portlet Log Viewer") {
			void run(Shell shell) {
				((Text) get(shell, Text.class, 0)).setText(folder.getPath());
				clickLater(button(shell, "Run"));
			}
		}, new Step("Portlet Log Viewer - Analysis") {
			void run(Shell shell) {
				List files = (List) get(shell, List.class, 0);
				files.select(files.indexOf("trace_2026.12.02.log"));
				click(files);
				Table table = (Table) get(shell, Table.class, 0);
				seen[0] = rows(table);
				files.getMenu().notifyListeners(SWT.Show, new Event());
				// with no log chosen there is nothing to show
				files.deselectAll();
				click(files.getMenu().getItem(0));
				files.select(files.indexOf("trace_2026.12.02.log"));
				clickLater(files.getMenu().getItem(0));
			}
		}, new Step(new File(folder, "trace_2026.12.02.log").toURI().toString()) {
			void run(Shell shell) {
				Browser browser = (Browser) get(shell, Browser.class, 0);
				long end = System.currentTimeMillis() + 20000;
				while (browser.getText().indexOf("EJPXX0003I") == -1 && System.currentTimeMillis() < end) {
					if (!shell.getDisplay().readAndDispatch()) {
						shell.getDisplay().sleep();
					}
				}
				seen[1] = browser.getUrl();
				seen[2] = browser.getText();
			}
		} });

		assertEquals(LocalLogViewerTest.ROW_E + LocalLogViewerTest.ROW_W + LocalLogViewerTest.ROW_I, seen[0]);
		assertTrue(seen[1], seen[1].endsWith("/trace_2026.12.02.log"));
		assertTrue(seen[2], seen[2].indexOf("EJPXX0003I: The portal started.") != -1);
	}
}
