/*
 * Reads a generated file in the encoding set in preferences, keeps the page body from the first
 * "<%@" line on without the XML prologue or vxml root tags, formats it and writes it into the
 * workspace target file, creating that file or replacing its contents.
 */
package com.ibm.wpstools.callflow.generation.voiceportlet;

import com.ibm.voicetools.callflow.designer.generation.VoiceEncoding;
import com.ibm.voicetools.callflow.generation.vxml.FormatVXMLFile;
import com.ibm.voicetools.callflow.generation.vxml.JSVCodeGenerationAction;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;

public class VoicePortletCodeGenerationAction extends JSVCodeGenerationAction {

	/**
	 * Set again from getTargetIFile() on each createIFile call.
	 */
	IFile targetIFile = null;

	public void run() {
		super.run();
	}

	//Convert a jsv file to vxml, with formatting
	//Lines before the first "<%@" line are dropped, as are lines with "<?xml", "<!DOCTYPE", "<vxml" or "</vxml"

	public void createIFile(File aFile) {

		try {
			 targetIFile = getTargetIFile();
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(aFile), VoiceEncoding.getEncodingFromPreferences()));

			String s = null;
			StringBuffer headerString = new StringBuffer();
			// Once set, the flag stays set, so the "<%@" line itself and all later lines can be
			// kept.
			boolean insideVXML = false;
			s = in.readLine();
			while (s != null) {
				if (s.indexOf("<%@") != -1) {
					insideVXML = true;
				}
				// For example, "<vxml version=...>" is dropped even after the flag is set.
				if ((s.indexOf("<?xml") == -1) && (s.indexOf("<!DOCTYPE") == -1) && (s.indexOf("<vxml") == -1) && (s.indexOf("</vxml") == -1) && (insideVXML)) {
					headerString.append(s + "\n");
				}

				s = in.readLine();

			}
			in.close();

			String headerFormatted = FormatVXMLFile.FormatVXMLFileAction(headerString.toString(), VoiceEncoding.getEncodingFromPreferences());

			// Trimmed text is encoded with the same preference encoding used for reading.
			if (!targetIFile.exists())
				targetIFile.create(new BufferedInputStream(new ByteArrayInputStream(headerFormatted.trim().getBytes(VoiceEncoding.getEncodingFromPreferences()))), true, null);
			else
				targetIFile.setContents(new BufferedInputStream(new ByteArrayInputStream(headerFormatted.trim().getBytes(VoiceEncoding.getEncodingFromPreferences()))), true, false, null);
		} catch (Exception e) {
			// Failures are only printed, so the caller gets no signal.
			e.printStackTrace();
		}
	}
}
