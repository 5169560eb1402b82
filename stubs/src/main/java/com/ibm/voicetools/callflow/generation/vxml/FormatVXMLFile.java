package com.ibm.voicetools.callflow.generation.vxml;

import com.ibm.voicetools.callflow.designer.generation.FormatXMLFile;

/**
 * Stand-in for the IBM Voice Toolkit's VoiceXML formatter (the maker's code, not
 * served): re-indents each line by its element depth, as the XML formatter does.
 */
public class FormatVXMLFile {

	public static String FormatVXMLFileAction(String text, String encoding) {
		return FormatXMLFile.FormatXMLFileAction(text, encoding);
	}
}
