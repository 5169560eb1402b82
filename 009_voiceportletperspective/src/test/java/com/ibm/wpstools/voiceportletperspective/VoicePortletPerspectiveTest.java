package com.ibm.wpstools.voiceportletperspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VoicePortletPerspectiveTest extends PerspectiveTestSupport {

	@Test
	public void layoutIsPrintedAtStart() throws Exception {
		String printed = start();
		assertTrue(printed, printed.contains("createFolder(editornavigator, LEFT, 0.27, org.eclipse.ui.editorss)\neditornavigator.addView(org.eclipse.ui.views.ResourceNavigator)\n"));
		assertTrue(printed, printed.contains("createFolder(outline, BOTTOM, 0.5, editornavigator)\n"));
		assertTrue(printed, printed.contains("createFolder(propertysheet, BOTTOM, 0.66, org.eclipse.ui.editorss)\n"));
		assertTrue(printed, printed.contains("propertysheet.addView(org.eclipse.ui.views.ProblemView)\n"));
		assertEquals(5, printed.split("addActionSet").length - 1);
	}
}
