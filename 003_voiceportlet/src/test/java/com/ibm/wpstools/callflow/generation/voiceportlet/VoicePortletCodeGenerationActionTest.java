package com.ibm.wpstools.callflow.generation.voiceportlet;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class VoicePortletCodeGenerationActionTest extends GenerationTestSupport {

	@Test
	public void generatesTheJsvPageKeepingEachSource() throws Exception {
		// A project with no natures still generates. The src values are kept as written rather
		// than rewritten to encodeURL calls.
		write("web/.project", "<projectDescription><name>web</name></projectDescription>");
		write("web/WebContent/sub/flow.cflow", "");
		write("web/WebContent/sub/flow.xml", FLOW);

		assertEquals("", generate("/web/WebContent/sub/flow.cflow"));
		assertEquals("<%@ page contentType=\"application/voicexml+xml\" %>\n<form id=\"main\">\n\t<block>\n"
				+ "\t\t<prompt><audio src=\"./a b.wav\"/><audio src=\"./c.wav\"/></prompt>\n\t</block>\n"
				+ "\t<field name=\"answer\">\n\t\t<grammar src=\"./g.grxml\"/>\n\t</field>\n</form>",
				read("web/WebContent/sub/flow.jsv"));
	}

	@Test
	public void readsTheCallFlowInThePreferredEncoding() throws Exception {
		write("web/.project", "<projectDescription><name>web</name></projectDescription>");
		write("web/WebContent/flow.cflow", "");
		// The bytes are written as UTF-8 directly, because write() uses the default encoding. The
		// unchanged umlauts and tilde show the flow is read as UTF-8.
		Files.write(new File(tmp.getRoot(), "web/WebContent/flow.xml").toPath(),
				"<%@ page contentType=\"application/voicexml+xml\" %>\n<prompt>Grüße, señor</prompt>\n".getBytes("UTF-8"));

		assertEquals("", generate("/web/WebContent/flow.cflow"));
		assertEquals("<%@ page contentType=\"application/voicexml+xml\" %>\n<prompt>Grüße, señor</prompt>", read("web/WebContent/flow.jsv"));
	}
}
