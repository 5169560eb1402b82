/*
 * Generates a JSP voice page from a call-flow file. run first checks that the edited file lies
 * under a web project's WebContent folder, then hands off to the inherited generation. createIFile
 * turns the generated VoiceXML into a JSP body: it keeps lines from the first JSP directive on,
 * drops the XML prolog and vxml root tags, and rewrites audio and grammar src values into encoded
 * web paths. It then formats the result and writes it into the target workspace file.
 */
package com.ibm.wpstools.callflow.generation.voiceportlet;

import com.ibm.voicetools.callflow.designer.generation.FormatXMLFile;
import com.ibm.voicetools.callflow.designer.generation.VoiceEncoding;
import com.ibm.voicetools.callflow.generation.vxml.JSVCodeGenerationAction;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;

public class VoicePortletCodeGenerationAction extends JSVCodeGenerationAction {

	/**
	 * Workspace file that receives the output; each createIFile call reassigns it from
	 * getTargetIFile.
	 */
	IFile targetIFile = null;
	
	public void run() {
		// On failure the validator has already shown its own error dialog, so nothing more is
		// reported here.
		if (!new VoicePortletProjectValidation().validateProjectRoot(this))
			//If the file is not in the "WebContent" directory show error and return
			return;			
		else
			super.run();
	}
	
	public void createIFile(File file)
	{
	   try
	   {
			String encoding = VoiceEncoding.getEncodingFromPreferences();
			targetIFile = getTargetIFile();
		    
		    BufferedReader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			String fileString = "";
			String line = "";
			// Stays false until a line holding a JSP directive is seen, so every line before the
			// first directive is dropped.
			boolean writing = false;
			
			line = fileReader.readLine();
			StringBuffer sbuf = new StringBuffer();
			while(line != null)
			{
				if(line.indexOf("<%@") != -1)
					writing = true;
				// The XML declaration, doctype and vxml root tags are left out here, even after
				// the first directive.
				if(line.indexOf("<?xml") == -1 &&
				   line.indexOf("<!DOCTYPE") == -1 &&
				   line.indexOf("<vxml") == -1 &&
				   line.indexOf("</vxml") == -1 &&
				   writing == true)
				{

					line = checkSrcAttribute(line);
					sbuf.append(line + "\n");
				}
				line = fileReader.readLine();
			}
			fileReader.close();
			fileString = FormatXMLFile.FormatXMLFileAction(sbuf.toString(), encoding);

			// Creates the file on first generation and overwrites it afterwards; both paths write
			// the trimmed, formatted text in the preference encoding.
			if(!targetIFile.exists())
			{
				InputStream fileIn = new BufferedInputStream(new ByteArrayInputStream(fileString.trim().getBytes(encoding)));
				targetIFile.create(fileIn, true, null);				
			}
			else
			{
				InputStream fileIn = new BufferedInputStream(new ByteArrayInputStream(fileString.trim().getBytes(encoding)));
				targetIFile.setContents(fileIn, true, false, null);	
			}
	   }
	   catch (Exception e)
	   {
			// Any failure, including I/O, encoding or workspace errors, ends the write and is
			// shown to the user.
			MessageDialog.openError(getEditorShell(), Messages.getString("ErrorLabel"), e.toString());
			e.printStackTrace();
	   }
	}
	
	// Wraps audio and grammar src values in a response.encodeURL(...) JSP expression
	private String checkSrcAttribute(String line)
	{
		String[] startTags = {"<audio src=\"", "<grammar src=\""};
		String beginJSP = "<%= response.encodeURL(\"";
		for(int i = 0; i < startTags.length; ++i)
		{
			if(line.indexOf(startTags[i]) != -1)
			{
				StringBuffer sbToModify = new StringBuffer(line);
				
				int srcIndex = 0;
				int endPos = -1;
				// After each rewrite the search resumes at the inserted closing expression, past
				// the rewritten value, so the same attribute is not wrapped twice.
				for(int j = 0; srcIndex != -1 && j < sbToModify.length(); j = endPos + beginJSP.length())
				{
					srcIndex = sbToModify.toString().indexOf(startTags[i], j);
					
					if(srcIndex == -1)
						break;
					
					// A src with no closing quote leaves endPos at -1 and substring throws, which
					// createIFile reports in its error dialog.
					endPos = sbToModify.toString().indexOf('"', srcIndex + startTags[i].length());
					
					String oldSource = sbToModify.substring(srcIndex + startTags[i].length(), endPos).trim();
					String newSource = constructWebPath(oldSource);
					sbToModify.replace(srcIndex + startTags[i].length(), endPos, newSource);
					
					// Recomputed because the new path can differ in length from the old one.
					endPos = sbToModify.toString().indexOf('"', srcIndex + startTags[i].length());
											
					// Example: src="./a.wav" under WebContent/voice becomes src="<%=
					// response.encodeURL("/voice/a.wav") %>"; the suffix goes at endPos shifted by
					// the prefix just inserted.
					sbToModify.insert(srcIndex + startTags[i].length(), beginJSP);
					sbToModify.insert(endPos + beginJSP.length(), "\") %>");
				}
				line = sbToModify.toString();
			}
		}
		return line;
	}

	
	private String constructWebPath(String src)
	{
		String WEBCONTENT = "WebContent";

		// Folder of the edited file relative to its project, e.g.
		// /Proj/WebContent/voice/flow.cflow gives WebContent/voice.
		String thisPath = getEditorFile().getFullPath().removeFirstSegments(1).removeLastSegments(1).toString();
		if(thisPath.indexOf(WEBCONTENT) != -1)
		{
			StringBuffer newPath = new StringBuffer("");
			// Drops the WebContent prefix and the src's first character, so ./prompt one.wav
			// becomes /voice/prompt one.wav; when the folder has no WebContent, src is returned
			// unchanged.
			newPath.append(thisPath.substring(WEBCONTENT.length()));
			newPath.append(src.substring(1));
			
			// Each space is encoded as %20, giving /voice/prompt%20one.wav.
			while(newPath.toString().indexOf(" ") != -1)
			{
				int left = newPath.toString().indexOf(" ");
				newPath.replace(left, left+1, "%20");
			}
				
			src = newPath.toString();
		}
		return src;
	}
}
