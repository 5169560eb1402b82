package com.ibm.voicetools.callflow.designer.generation;

/**
 * Stand-in for the IBM Voice Toolkit's encoding preference (the maker's code, not served).
 */
public class VoiceEncoding {

	public static String getEncodingFromPreferences() {
		return "UTF-8";
	}
}
