package com.ibm.wpstools.callflow.generation.voiceportlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class VoicePortletCodeGenerationActionTest extends GenerationTestSupport {
	/**
	 * The only web nature id accepted here. The other id is refused in
	 * refusesAProjectWithoutTheWebNature.
	 */
	static final String WEB_NATURE = "com.ibm.etools.j2ee.WebNature";

	@Test
	public void generatesTheJsvPageOfACallFlowInWebContent() throws Exception {
		project("web", WEB_NATURE);
		write("web/WebContent/sub/flow.cflow", "");
		write("web/WebContent/sub/flow.xml", FLOW);

		assertEquals("", generate("/web/WebContent/sub/flow.cflow"));
		assertEquals(PAGE, read("web/WebContent/sub/flow.jsv"));
	}

	@Test
	public void findsTheProjectOfTheCallFlowBesideOneWhoseNameStartsItsName() throws Exception {
		// "web" is a prefix of "webapp" and has no web nature. Success shows the project is
		// matched by its full name.
		project("web", "org.eclipse.jdt.core.javanature");
		project("webapp", WEB_NATURE);
		write("webapp/WebContent/sub/flow.cflow", "");
		write("webapp/WebContent/sub/flow.xml", FLOW);

		assertEquals("", generate("/webapp/WebContent/sub/flow.cflow"));
		assertEquals(PAGE, read("webapp/WebContent/sub/flow.jsv"));
	}

	@Test
	public void refusesACallFlowOutsideWebContent() throws Exception {
		project("web", WEB_NATURE);
		write("web/src/flow.cflow", "");
		write("web/src/flow.xml", FLOW);

		assertEquals("Error: " + Messages.getString("MustBeWebContent"), generate("/web/src/flow.cflow"));
		assertFalse(new File(tmp.getRoot(), "web/src/flow.jsv").exists());
	}

	@Test
	public void refusesAProjectWithoutTheWebNature() throws Exception {
		// A project with a different web nature id counts as having none.
		project("old", "com.ibm.wtp.web.WebNature");
		write("old/WebContent/flow.cflow", "");
		write("old/WebContent/flow.xml", FLOW);

		assertEquals("Error: " + Messages.getString("NotDynamicWebContent"), generate("/old/WebContent/flow.cflow"));
		assertFalse(new File(tmp.getRoot(), "old/WebContent/flow.jsv").exists());
	}
}
