package com.ibm.voicetools.callflow.generation.vxml.rdc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the IBM Voice Toolkit's RDCMessages (the maker's code, not served):
 * strings from RDCMessages.properties, holding only the keys the parts ask for.
 */
public class RDCMessages {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ibm.voicetools.callflow.generation.vxml.rdc.RDCMessages");

	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
