package com.ibm.wpstools.voiceportletperspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.wpstools.host.Workbench;

/**
 * Starts the perspective plug-in and layout under the host; the grammar builder jobs, for each part.
 */
public abstract class PerspectiveTestSupport {
	private static final String BUILDER = "com.ibm.voicetools.grammar.builder.bnf";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Workbench workbench = null;

	@After
	public void stop() throws Exception {
		if (workbench != null) {
			workbench.stop();
		}
	}

	private File project(String name, String nature) throws Exception {
		File dir = new File(tmp.getRoot(), name);
		dir.mkdirs();
		File file = new File(dir, ".project");
		FileWriter out = new FileWriter(file);
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription><name>" + name + "</name>"
				+ "<buildSpec><buildCommand><name>org.eclipse.jdt.core.javabuilder</name><arguments><dictionary>"
				+ "<key>k</key><value>v</value></dictionary></arguments></buildCommand></buildSpec>"
				+ "<natures><nature>" + nature + "</nature></natures></projectDescription>\n");
		out.close();
		return file;
	}

	private static Vector builders(File dotProject) throws Exception {
		Vector names = new Vector();
		Matcher m = Pattern.compile("<buildCommand>\\s*<name>([^<]*)</name>").matcher(new String(Files.readAllBytes(dotProject.toPath())));
		while (m.find()) {
			names.add(m.group(1));
		}
		return names;
	}

	String start() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			workbench = new Workbench(new String[] { "-data", tmp.getRoot().getPath(),
					"-plugin", "com.ibm.wpstools.voiceportletperspective=com.ibm.wpstools.voiceportletperspective.VoicePortletPerspectivePlugin",
					"-perspective", "com.ibm.wpstools.voiceportletperspective.VoicePortletPerspectiveFactory" });
			workbench.start();
		} finally {
			System.setOut(old);
		}
		return out.toString().replaceAll("\r", "");
	}

	@Test
	public void grammarBuilderComesFirstOnceInWebProjectsAtStart() throws Exception {
		File web = project("web", "com.ibm.etools.j2ee.WebNature");
		File java = project("java", "org.eclipse.jdt.core.javanature");
		byte[] javaBefore = Files.readAllBytes(java.toPath());
		start();
		workbench.stop();
		start();

		assertEquals("[" + BUILDER + ", org.eclipse.jdt.core.javabuilder]", builders(web).toString());
		assertTrue(new String(Files.readAllBytes(web.toPath())).contains("<key>k</key>"));
		assertEquals(new String(javaBefore), new String(Files.readAllBytes(java.toPath())));
	}

	@Test
	public void grammarBuilderIsAddedToANewWebProjectOnRefresh() throws Exception {
		start();
		File web = project("later", "com.ibm.etools.j2ee.WebNature");
		Event refresh = new Event();
		workbench.getShell().getMenuBar().getItem(0).getMenu().getItem(0).notifyListeners(SWT.Selection, refresh);

		assertEquals("[" + BUILDER + ", org.eclipse.jdt.core.javabuilder]", builders(web).toString());
	}
}
