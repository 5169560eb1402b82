package com.ibm.wpstools.portletlogviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class LocalLogViewerTest extends LogViewerTestSupport {
	/**
	 * Pipe-separated fields; the third is the level. File order is E, W, I.
	 */
	static final String ROW_E = "red 1|2026.12.01 10:20:00.123|E|com.ibm.wps.engine.Servlet|EJPEJ0001E: The servlet failed to start.\n";
	static final String ROW_W = "red 0|2026.12.01 10:20:01.000|W|com.ibm.wps.services.Registry|EJPXX0002W: Warning: the registry is slow.\n";
	static final String ROW_I = "|2026.12.01 10:20:02.000|I|com.ibm.wps.Start|EJPXX0003I: The portal started.\n";

	/**
	 * In the main dialog: the local folder, then Run.
	 */
	static Step local(final File folder) {
		// Each step is matched to a shell by its title.
		return new Step("Portlet Log Viewer") {
			void run(Shell shell) {
				((Text) get(shell, Text.class, 0)).setText(folder.getPath());
				// Run opens the next dialog, so the click is queued instead of being sent within
				// this step.
				clickLater(button(shell, "Run"));
			}
		};
	}

	@Test
	public void analysesTheLogsOfALocalFolder() throws Throwable {
		final File folder = logs(new File(tmp.getRoot(), "logs"));
		final String[] seen = new String[7];
		run(new Step[] { local(folder), new Step("Portlet Log Viewer - Analysis") {
			void run(Shell shell) {
				List files = (List) get(shell, List.class, 0);
				// The TreeSet makes the comparison independent of list order.
				seen[0] = new TreeSet(Arrays.asList(files.getItems())).toString();
				files.select(files.indexOf("wps_2026.12.01-10.20.00.log"));
				click(files);
				Table table = (Table) get(shell, Table.class, 0);
				seen[1] = rows(table);
				// The first click on the level column sorts ascending (E, I, W); the second sorts
				// descending (W, I, E).
				click(table.getColumn(2));
				seen[2] = rows(table);
				click(table.getColumn(2));
				seen[3] = rows(table);
				// After the descending sort, row 2 is the E entry. Its details, including the
				// stack trace, appear in the StyledText.
				table.setSelection(2);
				click(table);
				seen[4] = ((StyledText) get(shell, StyledText.class, 0)).getText();
				// The menu is filled on SWT.Show. Item 0 opens a dialog titled with the file name.
				files.getMenu().notifyListeners(SWT.Show, new Event());
				clickLater(files.getMenu().getItem(0));
			}
		}, new Step("wps_2026.12.01-10.20.00.log") {
			void run(Shell shell) {
				while (shell.getDisplay().readAndDispatch()) {
					// the dialog selects the line once it is open
				}
				StyledText text = (StyledText) get(shell, StyledText.class, 0);
				seen[5] = text.getText();
				seen[6] = text.getSelectionText();
			}
		} });

		assertEquals(new TreeSet(Arrays.asList(LOG_NAMES)).toString(), seen[0]);
		assertEquals(ROW_E + ROW_W + ROW_I, seen[1]);
		assertEquals(ROW_E + ROW_I + ROW_W, seen[2]);
		assertEquals(ROW_W + ROW_I + ROW_E, seen[3]);
		assertEquals("\n2026.12.01 10:20:00.123 E com.ibm.wps.engine.Servlet init\n   EJPEJ0001E: The servlet failed to start.\n"
				+ "   java.lang.NullPointerException\n\tat com.ibm.wps.engine.Servlet.init(Servlet.java:10)", seen[4]);
		// The dialog shows the whole log after a newline and selects the chosen entry's header
		// line.
		assertEquals("\n" + LOG.trim(), seen[5]);
		assertEquals("2026.12.01 10:20:00.123 E com.ibm.wps.engine.Servlet init", seen[6]);

		// the folder comes back next time
		run(new Step[] { new Step("Portlet Log Viewer") {
			void run(Shell shell) {
				seen[0] = ((Text) get(shell, Text.class, 0)).getText();
			}
		} });
		assertEquals(folder.getPath(), seen[0]);
	}

	@Test
	public void aFolderWithoutPortalLogsGivesAnError() throws Throwable {
		File folder = tmp.newFolder("empty");
		// Log content under a non-log name is ignored; only file names are checked.
		write(new File(folder, "notes.txt"), LOG);
		final String[] seen = new String[1];
		run(new Step[] { local(folder), new Step("Portlet Log Viewer Error") {
			void run(Shell shell) {
				seen[0] = labels(shell);
			}
		} });

		assertEquals("No WebSphere Portal log files found in " + folder.getPath(), seen[0].trim());
	}

	@Test
	public void aLogThatCannotBeReadGivesAnError() throws Throwable {
		final File folder = logs(new File(tmp.getRoot(), "logs"));
		final String[] seen = new String[1];
		run(new Step[] { local(folder), new Step("Portlet Log Viewer - Analysis") {
			void run(Shell shell) {
				List files = (List) get(shell, List.class, 0);
				// Deleted after the list was filled, so reading it on selection fails.
				new File(folder, "trace_2026.12.02.log").delete();
				files.select(files.indexOf("trace_2026.12.02.log"));
				clickLater(files);
			}
		}, new Step("Portlet Log Viewer Error") {
			void run(Shell shell) {
				seen[0] = labels(shell);
			}
		} });

		assertEquals("Could not read the logs at " + folder.getPath(), seen[0].trim());
	}

	@Test
	public void onlyPortalLogNamesWithValidDatesPass() {
		// Accepts names case-insensitively and a leap day in a leap year. Rejects out-of-range
		// month, hour or minute, a missing time on wps names, an impossible day, single-digit
		// fields, other extensions and names without a date.
		MyLogAnalyzer.LogFileNameFilter filter = new MyLogAnalyzer.LogFileNameFilter(".log");
		String[] good = { "wps_2026.12.01-10.20.00.log", "WPS_2026.02.28-23.59.59.LOG", "SystemOut_msg_2026.12.01.log",
				"trace_2026.12.02.log", "SystemErr_trace_2024.02.29.log" };
		String[] bad = { "wps_2026.13.01-10.20.00.log", "wps_2026.12.01-24.00.00.log", "wps_2026.12.01-10.60.00.log",
				"wps_2026.12.01.log", "msg_2026.02.30.log", "trace_2026.1.2.log", "SystemOut_msg_2026.12.01.txt", "notes.log" };
		for (int i = 0; i < good.length; i++) {
			// The directory argument is null; only the name is checked.
			assertTrue(good[i], filter.accept(null, good[i]));
		}
		for (int i = 0; i < bad.length; i++) {
			assertFalse(bad[i], filter.accept(null, bad[i]));
		}
	}
}
