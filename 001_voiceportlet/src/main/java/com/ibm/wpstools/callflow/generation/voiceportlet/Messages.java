package com.ibm.wpstools.callflow.generation.voiceportlet;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.wpstools.callflow.generation.voiceportlet.VoicePortletGenerationResources";//$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the string identified by the given key. If the key is not in the bundle, returns an
	 * indication that the key is missing.
	 *
	 * @param key the key for the externalized string
	 * @return the resolved string
	 */
	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
