package com.ibm.wpstools.callflow.generation.voiceportlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class VoicePortletCodeGenerationActionTest extends GenerationTestSupport {
	static final String WEB_NATURE = "com.ibm.wtp.web.WebNature";

	@Test
	public void generatesTheJsvPageOfACallFlowInWebContent() throws Exception {
		project("web", WEB_NATURE);
		// The .cflow may be empty: the page is built from the sibling .xml of the same base name
		// and written next to it as .jsv.
		write("web/WebContent/sub/flow.cflow", "");
		write("web/WebContent/sub/flow.xml", FLOW);

		// An empty string means no dialog was opened.
		assertEquals("", generate("/web/WebContent/sub/flow.cflow"));
		assertEquals(PAGE, read("web/WebContent/sub/flow.jsv"));
	}

	@Test
	public void insertsTheMembersOfEachRdcGroup() throws Exception {
		project("web", WEB_NATURE);
		write("web/WebContent/flow.cflow", "");
		// The "RDC group members" comment marks where the group's members go. They come from
		// flow_booking.xml, named after the flow and the group id.
		write("web/WebContent/flow.xml", "<%@ page contentType=\"application/voicexml+xml\" %>\n<?xml version=\"1.0\"?>\n"
				+ "<vxml version=\"2.0\" xmlns=\"http://www.w3.org/2001/vxml\" xmlns:rdc=\"http://jakarta.apache.org/taglibs/rdc-1.0\">\n"
				+ "<form id=\"main\">\n<rdc:group id=\"booking\" strategy=\"simple\">\n" + "<!-- RDC group members -->\n"
				+ "</rdc:group>\n</form>\n</vxml>\n");
		// Only date and digits appear in the expected group; struts-submit is not copied into it.
		write("web/WebContent/flow_booking.xml", "<?xml version=\"1.0\"?>\n<vxml xmlns:rdc=\"http://jakarta.apache.org/taglibs/rdc-1.0\">\n"
				+ "<rdc:date id=\"when\" confirm=\"true\"/>\n<rdc:digits id=\"seats\"/>\n<rdc:struts-submit submit=\"/book.do\"/>\n</vxml>\n");

		assertEquals("", generate("/web/WebContent/flow.cflow"));
		String page = read("web/WebContent/flow.jsv");
		// The page is prefixed with the page directive, the JSTL core taglib and the RDC taglib,
		// each after a JSP comment naming it.
		assertTrue(page, page.startsWith("<%-- Page content type --%><%@ page contentType=\"application/voicexml+xml\" %>\n"
				+ "<%-- JSTL core tag library --%>\n<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %>\n"
				+ "<%-- RDC tag library --%>\n<%@ taglib prefix=\"rdc\" uri=\"http://jakarta.apache.org/taglibs/rdc-1.0\"%>\n"));
		assertTrue(page, page.contains("<jsp:useBean id=\"rdcStack\" class=\"java.util.Stack\" scope=\"request\"/>\n"));
		assertTrue(page, page.endsWith("<rdc:push stack=\"${rdcStack}\" element=\"${dialogMap}\"/>\n\n<form>\n"
				+ "\t<rdc:group id=\"booking\" strategy=\"simple\">\n\t\t<!-- RDC group members -->\n"
				+ "\t\t<rdc:date id=\"when\" confirm=\"true\"/>\n\t\t<rdc:digits id=\"seats\"/>\n\t</rdc:group>\n"
				+ "</form>\n<rdc:pop var=\"discard\" stack=\"${rdcStack}\"/>"));
		// The member file is merged into the flow's page and gets no page of its own.
		assertFalse(new File(tmp.getRoot(), "web/WebContent/flow_booking.jsv").exists());
	}

	@Test
	public void refusesACallFlowOutsideWebContent() throws Exception {
		project("web", WEB_NATURE);
		write("web/src/flow.cflow", "");
		write("web/src/flow.xml", FLOW);

		// A dialog's text is its title, ": ", then its label texts.
		assertEquals("Error: " + Messages.getString("MustBeWebContent"), generate("/web/src/flow.cflow"));
		assertFalse(new File(tmp.getRoot(), "web/src/flow.jsv").exists());
	}

	@Test
	public void refusesAProjectWithoutTheWebNature() throws Exception {
		project("plain", "org.eclipse.jdt.core.javanature");
		write("plain/WebContent/flow.cflow", "");
		write("plain/WebContent/flow.xml", FLOW);

		assertEquals("Error: " + Messages.getString("NotDynamicWebContent"), generate("/plain/WebContent/flow.cflow"));
		assertFalse(new File(tmp.getRoot(), "plain/WebContent/flow.jsv").exists());
	}
}
