package com.ibm.voicetools.callflow.designer.nls;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the IBM Voice Toolkit's CallFlowResourceHandler (the maker's code, not served):
 * strings from CallFlowResourceHandler.properties, holding only the keys the parts ask for.
 */
public class CallFlowResourceHandler {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ibm.voicetools.callflow.designer.nls.CallFlowResourceHandler");

	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
