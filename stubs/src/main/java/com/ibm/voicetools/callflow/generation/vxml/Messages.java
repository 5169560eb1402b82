package com.ibm.voicetools.callflow.generation.vxml;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the IBM Voice Toolkit's Messages (the maker's code, not served):
 * strings from Messages.properties, holding only the keys the parts ask for.
 */
public class Messages {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ibm.voicetools.callflow.generation.vxml.Messages");

	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
