package com.ibm.wpstools.portletlogviewer;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.ibm.wpstools.host.Workbench;

/**
 * Runs the log viewer from the host's Run menu and scripts its dialogs by title.
 */
public abstract class LogViewerTestSupport {
	static final String[] LOG_NAMES = { "SystemOut_msg_2026.12.01.log", "trace_2026.12.02.log", "wps_2026.12.01-10.20.00.log" };
	static final String LOG = "2026.12.01 10:20:00.123 E com.ibm.wps.engine.Servlet init\n"
			+ "   EJPEJ0001E: The servlet failed to start.\n   java.lang.NullPointerException\n"
			+ "\tat com.ibm.wps.engine.Servlet.init(Servlet.java:10)\n"
			+ "2026.12.01 10:20:01.000 W com.ibm.wps.services.Registry load\n   EJPXX0002W: Warning: the registry is slow.\n"
			+ "2026.12.01 10:20:02.000 I com.ibm.wps.Start main\n   EJPXX0003I: The portal started.\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Workbench workbench;
	private Step[] steps;
	private int next;
	private Throwable failure;
	private boolean busy;
	private boolean done;
	private long deadline;

	/**
	 * What to do in the dialog of the title, once it is open.
	 */
	abstract static class Step {
		final String title;

		Step(String title) {
			this.title = title;
		}

		abstract void run(Shell shell) throws Exception;
	}

	private static LogViewerTestSupport current;

	static {
		// an exception in a dialog's event loop fails the test
		Window.setExceptionHandler(new Window.IExceptionHandler() {
			public void handleException(Throwable t) {
				if (current.failure == null) {
					current.failure = t;
				}
			}
		});
	}

	@Before
	public void startWorkbench() throws Exception {
		current = this;
		workbench = new Workbench(new String[] { "-data", tmp.newFolder("ws").getPath(),
				"-plugin", "com.ibm.wpstools.portletlogviewer=com.ibm.wpstools.portletlogviewer.PortletLogViewerPlugin" });
		workbench.start();
	}

	@After
	public void stopWorkbench() throws Exception {
		workbench.stop();
	}

	static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	/**
	 * A folder with the three portal logs and two files that are no portal logs.
	 */
	File logs(File dir) throws Exception {
		dir.mkdirs();
		for (int i = 0; i < LOG_NAMES.length; i++) {
			write(new File(dir, LOG_NAMES[i]), LOG);
		}
		write(new File(dir, "notes.txt"), LOG);
		write(new File(dir, "wps_2026.13.01-10.20.00.log"), LOG);
		return dir;
	}

	/**
	 * Runs the viewer's action and each step in its dialog as it opens; then closes what is open.
	 */
	void run(Step[] script) throws Throwable {
		steps = script;
		next = 0;
		failure = null;
		done = false;
		deadline = System.currentTimeMillis() + 30000;
		final Display display = workbench.getShell().getDisplay();
		display.timerExec(100, new Runnable() {
			public void run() {
				poll(display, this);
			}
		});
		workbench.runAction("Portlet Log Viewer", "com.ibm.wpstools.portletlogviewer.RunPortletLogViewerTestAction");
		while (!done) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	private void poll(Display display, Runnable poller) {
		if (next < steps.length && failure == null && System.currentTimeMillis() > deadline) {
			failure = new AssertionError("The dialog " + steps[next].title + " did not open");
		}
		if (busy) {
			display.timerExec(100, poller);
			return;
		}
		if (next < steps.length && failure == null) {
			Shell shell = dialog(display, steps[next].title);
			if (shell != null) {
				Step step = steps[next++];
				deadline = System.currentTimeMillis() + 30000;
				display.timerExec(100, poller);
				busy = true;
				try {
					step.run(shell);
				} catch (Throwable e) {
					failure = e;
				} finally {
					busy = false;
				}
				return;
			}
		} else {
			Shell shell = dialog(display, null);
			if (shell == null) {
				done = true;
				return;
			}
			shell.close();
		}
		display.timerExec(100, poller);
	}

	/**
	 * The open dialog of the title (any, for null) that has no dialog open over it.
	 */
	private Shell dialog(Display display, String title) {
		Shell[] shells = display.getShells();
		for (int i = 0; i < shells.length; i++) {
			if (shells[i] != workbench.getShell() && shells[i].isVisible()
					&& (title == null || title.equals(shells[i].getText()))) {
				boolean covered = false;
				Shell[] children = shells[i].getShells();
				for (int j = 0; j < children.length; j++) {
					covered |= children[j].isVisible();
				}
				if (!covered) {
					return shells[i];
				}
			}
		}
		return null;
	}

	/**
	 * The index-th control of the type below the parent, in tree order.
	 */
	static Control get(Composite parent, Class type, int index) {
		Vector found = new Vector();
		collect(parent, type, found);
		return (Control) found.get(index);
	}

	private static void collect(Composite parent, Class type, Vector found) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) {
				found.add(children[i]);
			}
			if (children[i] instanceof Composite) {
				collect((Composite) children[i], type, found);
			}
		}
	}

	static Button button(Composite parent, String text) {
		for (int i = 0;; i++) {
			Button button = (Button) get(parent, Button.class, i);
			if (text.equals(button.getText())) {
				return button;
			}
		}
	}

	static String labels(Composite parent) {
		Vector found = new Vector();
		collect(parent, Label.class, found);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < found.size(); i++) {
			text.append(((Label) found.get(i)).getText());
		}
		return text.toString();
	}

	static void click(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Clicks once the step is over: for what opens a dialog.
	 */
	static void clickLater(final Widget widget) {
		widget.getDisplay().asyncExec(new Runnable() {
			public void run() {
				click(widget);
			}
		});
	}

	/**
	 * The table's rows, a line each: its mark, then the texts of its columns.
	 */
	static String rows(Table table) {
		StringBuffer rows = new StringBuffer();
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			rows.append(items[i].getImage(0) != null && items[i].getForeground().getRed() == 255 ? "red " : "");
			for (int j = 0; j < table.getColumnCount(); j++) {
				rows.append(items[i].getText(j)).append(j < 4 ? "|" : "\n");
			}
		}
		return rows.toString();
	}
}
