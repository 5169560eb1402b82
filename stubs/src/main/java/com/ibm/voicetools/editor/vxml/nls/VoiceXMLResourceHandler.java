package com.ibm.voicetools.editor.vxml.nls;

import java.util.ResourceBundle;

/**
 * Stand-in for the IBM Voice Toolkit's VoiceXML editor strings (the maker's code,
 * not served): from VoiceXMLResourceHandler.properties.
 */
public class VoiceXMLResourceHandler {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ibm.voicetools.editor.vxml.nls.VoiceXMLResourceHandler");

	public static String getVXMLVersion() {
		return BUNDLE.getString("VXMLVersion");
	}

	public static String getVoiceXMLJSPContentType() {
		return BUNDLE.getString("VoiceXMLJSPContentType");
	}
}
