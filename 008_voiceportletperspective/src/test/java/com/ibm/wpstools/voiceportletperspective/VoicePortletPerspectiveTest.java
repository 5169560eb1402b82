package com.ibm.wpstools.voiceportletperspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VoicePortletPerspectiveTest extends PerspectiveTestSupport {

	@Test
	public void layoutIsPrintedAtStart() throws Exception {
		String printed = start();
		assertTrue(printed, printed.contains("createFolder(topLeft, LEFT, 0.26, org.eclipse.ui.editorss)\ntopLeft.addView(com.ibm.etools.webtools.WebView)\n"
				+ "topLeft.addView(com.ibm.etools.server.ui.ServerConfigurationView)\n"));
		assertTrue(printed, printed.contains("createFolder(bottomLeft, BOTTOM, 0.5, topLeft)\nbottomLeft.addView(org.eclipse.ui.views.ContentOutline)\n"));
		assertTrue(printed, printed.contains("createFolder(bottomRight, BOTTOM, 0.76, org.eclipse.ui.editorss)\n"));
		assertTrue(printed, printed.contains("bottomRight.addPlaceholder(org.eclipse.debug.ui.ConsoleView)\n"));
		assertEquals(7, printed.split("addActionSet").length - 1);
	}
}
