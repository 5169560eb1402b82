package com.ibm.wpstools.callflow.generation.voiceportlet;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.ibm.wpstools.host.Workbench;

/**
 * Runs the voice portlet code generation as the host does, on call flows in a temporary workspace.
 */
public abstract class GenerationTestSupport {
	/**
	 * Call flow source. The audio and grammar sources are relative, and one contains a space, so
	 * the expected page shows how each src is rewritten.
	 */
	static final String FLOW = "<%@ page contentType=\"application/voicexml+xml\" %>\n"
			+ "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE vxml PUBLIC \"-//W3C//DTD VOICEXML 2.0//EN\" \"vxml.dtd\">\n"
			+ "<vxml version=\"2.0\" xmlns=\"http://www.w3.org/2001/vxml\">\n"
			+ "<form id=\"main\">\n<block>\n<prompt><audio src=\"./a b.wav\"/><audio src=\"./c.wav\"/></prompt>\n</block>\n"
			+ "<field name=\"answer\">\n<grammar src=\"./g.grxml\"/>\n</field>\n</form>\n</vxml>\n";
	/**
	 * Expected page for a flow under WebContent/sub. The XML declaration, DOCTYPE and vxml element
	 * are dropped, the body is re-indented with tabs, and there is no trailing newline. Each "./x"
	 * becomes an encodeURL call on "/sub/x", with the space escaped: "./a b.wav" gives
	 * "/sub/a%20b.wav".
	 */
	static final String PAGE = "<%@ page contentType=\"application/voicexml+xml\" %>\n<form id=\"main\">\n\t<block>\n"
			+ "\t\t<prompt><audio src=\"<%= response.encodeURL(\"/sub/a%20b.wav\") %>\"/>"
			+ "<audio src=\"<%= response.encodeURL(\"/sub/c.wav\") %>\"/></prompt>\n\t</block>\n\t<field name=\"answer\">\n"
			+ "\t\t<grammar src=\"<%= response.encodeURL(\"/sub/g.grxml\") %>\"/>\n\t</field>\n</form>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Stays null until generate runs, so every test must call generate or stop fails.
	 */
	private Workbench workbench = null;

	@After
	public void stop() throws Exception {
		workbench.stop();
	}

	/**
	 * Creates the parent folders, so a nested workspace path can be written in one call.
	 * FileWriter uses the platform default encoding, while read always decodes UTF-8.
	 */
	void write(String path, String text) throws Exception {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), "UTF-8");
	}

	void project(String name, String nature) throws Exception {
		write(name + "/.project", "<projectDescription><name>" + name + "</name><natures><nature>" + nature
				+ "</nature></natures></projectDescription>");
	}

	/**
	 * Concatenates label texts depth-first, so a dialog's message is found in whatever composite
	 * it sits.
	 */
	static String texts(Control control) {
		String text = (control instanceof Label) ? ((Label) control).getText() : "";
		Control[] children = (control instanceof org.eclipse.swt.widgets.Composite) ? ((org.eclipse.swt.widgets.Composite) control).getChildren() : new Control[0];
		for (int i = 0; i < children.length; i++) {
			text += texts(children[i]);
		}
		return text;
	}

	/**
	 * Runs the action from the host's Run menu on the call flow; returns the title and text of
	 * the dialog it opened, closed at once, or "".
	 */
	String generate(String callFlow) throws Exception {
		workbench = new Workbench(new String[] { "-data", tmp.getRoot().getPath(), "-editor", callFlow,
				"-action", "Generate=com.ibm.wpstools.callflow.generation.voiceportlet.VoicePortletCodeGenerationAction" });
		workbench.start();
		final StringBuffer dialog = new StringBuffer();
		final Display display = workbench.getShell().getDisplay();
		// Queued before the menu is triggered. If the action opens a modal dialog, this runs
		// inside that dialog's event loop, records every visible shell other than the host's, and
		// closes it. Otherwise it runs in the drain loop below.
		display.asyncExec(new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if (shells[i] != workbench.getShell() && shells[i].isVisible()) {
						dialog.append(shells[i].getText() + ": " + texts(shells[i]));
						shells[i].close();
					}
				}
			}
		});
		// First entry of the second menu, where the -action option places the action.
		workbench.getShell().getMenuBar().getItem(1).getMenu().getItem(0).notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		// Drains pending events so the queued runnable always runs, even when no dialog opened.
		while (display.readAndDispatch()) {
		}
		return dialog.toString();
	}
}
