package com.ibm.wpstools.callflow.generation.voiceportlet;

import com.ibm.voicetools.callflow.designer.generation.FormatXMLFile;
import com.ibm.voicetools.callflow.designer.generation.VoiceEncoding;
import com.ibm.voicetools.callflow.designer.generation.XSLProcessor;
import com.ibm.voicetools.callflow.designer.nls.CallFlowResourceHandler;
import com.ibm.voicetools.callflow.generation.vxml.JSVCodeGenerationAction;
import com.ibm.voicetools.callflow.generation.vxml.rdc.BuildParamFiles;
import com.ibm.voicetools.callflow.generation.vxml.rdc.RDCMessages;
import com.ibm.voicetools.editor.vxml.nls.VoiceXMLResourceHandler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * <code>VoicePortletCodeGenerationAction</code>
 * generates code for a Voice Portal Project
 */
public class VoicePortletCodeGenerationAction extends JSVCodeGenerationAction {
	IFile targetIFile = null;
	boolean hasRDCs = false;
	String encoding = null;
	String targetFileNameExtension = "jsv";
	String docTypePublic = "";
	String docTypeSystem = "";
	String XSLT_FILE = "platform:/plugin/com.ibm.voicetools.callflow.generation.vxml/XSLT/CallFlowToVoiceXML.xsl";

	/**
	 *  Validates the project, checks for RDCs and then runs the super class action.
	 */
	public void run() {
		VoicePortletProjectValidation validation = new VoicePortletProjectValidation();
		
		// Stops before any generation when the editor file is not in a web-nature project under
		// WebContent. The validator has already shown the reason in a dialog, except when no
		// project matched.
		if (!validation.validateProjectRoot(this)) {
			return;
		}
		
		// check for RDCs
		if (getIdGenerator().getRDCList()!= null && getIdGenerator().getRDCList().size() > 0) {
			// Set before super.run, because createIFile reads this flag to choose between the RDC
			// and normal processing paths. A null or empty list leaves the flag as it is.
			hasRDCs = true;
		}

		super.run();
	}


	
	/**
	 *  This is the method that creates the Generated Code File(s).
	 *  
	 *  It processes the intermediate file, formats the result and writes it to the target file.
	 *  For RDCs, an intermediate file is created for each Dialog State with an RDC in it.
	 *  The intermediate file is transformed into a JSV file and inserted back into the
	 *  original file.
	 *  
	 * @param iFile
	 * @param parameters
	 */
	public void createIFile(File iFile, String[][] parameters) {
		String fileContent = null;

		try {
			// Read before either processing path, since both decode the intermediate file with
			// this encoding. The same encoding turns the formatted text into the target bytes.
			encoding = VoiceEncoding.getEncodingFromPreferences();

			if (hasRDCs) {
				fileContent = rdcProcessing(iFile);
			} else {
				fileContent = normalProcessing(iFile);
			}
			
			// A null result means processing failed and the stack trace was already printed. In
			// that case the target file is left as it was.
			if (fileContent == null) {
				return;
			}

			targetIFile = getTargetIFile();

			String formattedFileContent =
				FormatXMLFile.FormatXMLFileAction(fileContent, encoding);

			// IFile.create fails on an existing resource and setContents fails on a missing one,
			// so the two cases are split. Both write the trimmed text with force set to true.
			if (!targetIFile.exists()) {
				targetIFile.create(
					new BufferedInputStream(
						new ByteArrayInputStream(
							formattedFileContent.trim().getBytes(encoding))),
					true,
					null);
			} else {
				targetIFile.setContents(
					new BufferedInputStream(
						new ByteArrayInputStream(
							formattedFileContent.trim().getBytes(encoding))),
					true,
					false,
					null);
			}
			
			
			// build the parameter files from the intermediate file
			if (getIdGenerator().getRDCList() != null) {
				// This runs whenever the RDC list exists, even when it is empty. Parameter files
				// are therefore built for the whole intermediate file, in addition to the
				// per-group ones built in rdcProcessing.
				IFile tempFile = getIntermediateFile();
				File tempF = new File(tempFile.getLocation().toOSString());
		
				new BuildParamFiles(tempF, null, this, true);
			}
	
		} catch (Exception e) {
			// Failures while formatting, writing or building parameter files are shown in a
			// dialog. Nothing is rethrown.
			MessageDialog.openError(getEditorShell(), Messages.getString("ErrorLabel"), e.toString());
			e.printStackTrace();
		} 
	}

	
	
	/**
	 * This method is used to process files that don't contain RDCs. Lines from the
	 * first JSP directive on are kept, except the XML declaration, DOCTYPE and vxml tags.
	 * Each kept line is checked for an instance of "src" attribute and, if the file is in
	 * WebContent, the path of the source is prepended with the proper web directory info
	 * and wrapped in a JSP tag that encodes the URL.
	 * 
	 * @param iFile File representing the intermediate XML file on local file system
	 * @return String The processed contents of the XML file with "src" attributes
	 * modified to form proper URLs, or null on error.
	 */
	protected String normalProcessing(File iFile) {
		boolean containsJSP = false;
		BufferedReader in = null;

		try {
			// original file
			in =
				new BufferedReader(
					new InputStreamReader(new FileInputStream(iFile),encoding));

			StringBuffer tmpVoiceXML = new StringBuffer();

			String line = in.readLine();
			
			while (line != null) {

				// containsJSP turns on at the first directive line and stays on. That line is
				// itself kept, and every line before it is dropped.
				if (line.indexOf("<%@") != -1) {
					containsJSP = true;
				}

				// These tags are matched as substrings, so any line that merely contains one of
				// them is dropped wherever it occurs.
				if (line.indexOf("<?xml") == -1
					&& line.indexOf("<!DOCTYPE") == -1
					&& line.indexOf("<vxml") == -1
					&& line.indexOf("</vxml") == -1) {
					
					if (containsJSP) {
						String str = checkSrcAttribute(line);
						tmpVoiceXML.append(str + "\n");
					}
				}

				line = in.readLine();
			}

			in.close();

			return tmpVoiceXML.toString();

		} catch (Exception e) {
			try {
				if (in != null)
					in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * This method is used to process a file containing RDCs. It adds the JSP
	 * taglib declarations and the RDC stack handling, and for each rdc:group tag
	 * with an intermediate file it transforms that file and inserts the group
	 * members into the result.
	 * 
	 * @param iFile File representing the intermediate XML file on local file system
	 * @return String The processed contents of the XML file, or null on error.
	 */
	protected String rdcProcessing(File iFile) {
		boolean containsJSP = false;
		BufferedReader in = null;

		try {
			// original file
			in =
				new BufferedReader(
					new InputStreamReader(new FileInputStream(iFile),encoding));

			StringBuffer tmpVoiceXML = new StringBuffer();

			String line = in.readLine();

			while (line != null) {	
				
				// strip the namespace from the line
				line = stripNameSpace(line);
				
				// The first JSP directive turns on copying. It gets the page label in front and is
				// followed by taglib lines that declare the c and rdc prefixes used by the
				// generated tags.
				if (line.indexOf("<%@") != -1) {
					containsJSP = true;

					tmpVoiceXML.append(RDCMessages.getString("PAGE_CONTENT_LABEL")+ line + "\n");
					tmpVoiceXML.append(RDCMessages.getString("CORE_TAGLIB_LABEL") + "\n" + "<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %>" + "\n");
					tmpVoiceXML.append(RDCMessages.getString("RDC_TAGLIB_LABEL") + "\n" + "<%@ taglib prefix=\"rdc\" uri=\"http://jakarta.apache.org/taglibs/rdc-1.0\"%>" + "\n\n");

				} else if (line.indexOf("<vxml") != -1) {
					
					// The opening vxml tag is replaced by the RDC stack beans, a push of
					// dialogMap, and one form that wraps the whole body.
					tmpVoiceXML.append("\n\n<jsp:useBean id=\"rdcStack\" class=\"java.util.Stack\" scope=\"request\"/>\n");
					tmpVoiceXML.append("<jsp:useBean id=\"dialogMap\"  class=\"java.util.LinkedHashMap\" scope=\"session\"/>\n");
					tmpVoiceXML.append("<rdc:push stack=\"${rdcStack}\" element=\"${dialogMap}\"/>\n\n");
					
					tmpVoiceXML.append("<form>\n");
					
				} else if (line.indexOf("</vxml>") != -1) {
					
					// This closes the single form opened at <vxml. Source <form> and </form> lines
					// are dropped further down, so forms never nest.
					tmpVoiceXML.append("</form>\n");
					tmpVoiceXML.append("<rdc:pop var=\"discard\" stack=\"${rdcStack}\"/>\n");
					
				} else if (  line.indexOf("<?xml") != -1
							|| line.indexOf("<!DOCTYPE") != -1
							|| line.indexOf("<vxml") != -1
							|| line.indexOf("</vxml") != -1
							|| line.indexOf("<form") != -1
							|| line.indexOf("</form>") != -1) {
					
					// do nothing
					
				} else if (containsJSP) {
/*********************************************************************
 * BEGIN RDC PROCESSING
 *********************************************************************/					
					if (line.indexOf("<rdc:group") != -1) {
						String rdcid = getRDCID(line);
						
			            // The rdcid selects the per-group files. For example, "g1" gives
			            // <base>_g1.xml and <base>_g1.jsv, where base is the intermediate path
			            // after removeFileExtension.
			            File tmpFile = new File(removeFileExtension(iFile.getAbsolutePath()) + "_" + rdcid + ".xml");
			            File targetFile = new File(removeFileExtension(iFile.getAbsolutePath()) + "_" + rdcid + "." + targetFileNameExtension);
			            
			            // When there is no per-group intermediate file, the group line is copied
			            // unchanged.
			            if (tmpFile.exists()) {
			            	String parameters[][] = {
			            		{"goBackGrammar", com.ibm.voicetools.callflow.generation.vxml.Messages.getString("UserResponse.GoBackGrammar")},
			            		{"lang5", getLocaleFromPreferences()},
			            		{"vxmlVersion", VoiceXMLResourceHandler.getVXMLVersion()},
						     	{"hasRDCs",  (new Boolean(hasRDCs)).toString() },
						     	{"isJSV", "true"},
						     	{"previousPromptString", "\"" + CallFlowResourceHandler.getString("Confirmation.PreviousResult") + "\""},
			            		{"JSVContentTypeString", VoiceXMLResourceHandler.getVoiceXMLJSPContentType()},
			            		{"globalGrammarLabel", com.ibm.voicetools.callflow.generation.vxml.Messages.getString("Label.GlobalGrammar")},
			            		{"beginCallFlowLabel", CallFlowResourceHandler.getString("Label.BeginCallFlow")},
			            		{"endCallFlowLabel", CallFlowResourceHandler.getString("Label.EndCallFlow")},
							    {"groupComment", RDCMessages.getString("GROUP_COMMENT")},
			            		{"groupFileName", removeFileExtension(targetFile.getName())}
			            	};

			            	// The group's intermediate file is transformed with the same
			            	// stylesheet. Its parameter files are then built under the group file
			            	// name.
			            	new XSLProcessor(tmpFile, targetFile, XSLT_FILE, docTypePublic, docTypeSystem, parameters);
			            	new BuildParamFiles(tmpFile, removeFileExtension(targetFile.getName()), this, false);

			            	// If no target was produced, the group line is not copied. Otherwise
			            	// the next source line is consumed here, and only when it holds the
			            	// group comment are it and the group members appended. If the group
			            	// line is the last line, nextLine is null and the method returns null
			            	// through the catch.
			            	if (targetFile.exists()) {
								tmpVoiceXML.append(line + "\n");
								String nextLine = in.readLine();
								if (nextLine.indexOf(RDCMessages.getString("GROUP_COMMENT")) != -1) {
									tmpVoiceXML.append(nextLine + "\n");
									tmpVoiceXML.append(getRDCGroupMembers(targetFile));
								}
								
								// The target is removed even when no members were taken from it.
								// The _rdcid.xml file stays.
								targetFile.delete();
			            	}
			        	} else {
			        		tmpVoiceXML.append(line + "\n");
			        	}	
						
					} else {
/*********************************************************************
 * END RDC PROCESSING
 *********************************************************************/						
						String str = checkSrcAttribute(line);
						tmpVoiceXML.append(str + "\n");
					}
				}
				
				line = in.readLine();
			}

			in.close();

			return tmpVoiceXML.toString();

		} catch (Exception e) {
			try {
				if (in != null)
					in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method is called to process the "src" attribute.  Sources in 
	 * WebContent are converted to a path usable by a web browser and wrapped
	 * in a JSP expression that encodes the URL.
	 *  
	 * @param line String containing the current line from the XML file
	 * @return String Either the original line or the line with the source 
	 * file converted to a web source.
	 */
	private String checkSrcAttribute(String line)
	{
		// Only these exact spellings are rewritten: src directly after the tag name, one space,
		// double quotes.
		String srcFilters[] = {"<audio src=\"", "<grammar src=\""};
		String beginJSP = "<%= response.encodeURL(\"";

		for (int j=0; j<srcFilters.length; j++) 
		{
			if (line.indexOf(srcFilters[j]) != -1) 
			{
				StringBuffer sb = new StringBuffer(line);
				int beginIndex = 0;
				int endIndex = 0;
				int totalIndex = 0;

				/*
				 * handle multiple instances within the line
				 */
				while (true) {				
					beginIndex = sb.toString().indexOf(srcFilters[j], totalIndex);
				 	
					if (beginIndex == -1 || totalIndex >= sb.length()) {
						break;
					}

					// With no closing quote, endIndex is -1, substring throws, and the calling
					// processing method returns null.
					endIndex = sb.toString().indexOf('\"', beginIndex+srcFilters[j].length());

					String tempString = sb.substring(beginIndex+srcFilters[j].length(), endIndex).trim();

					tempString = constructWebPath(tempString);
					
					// The web path can differ in length from the raw value, so the closing quote
					// is looked up again before anything is inserted.
					sb.replace(beginIndex+srcFilters[j].length(), endIndex, tempString);

					/* put the beginJSP tag right after the src attribute */
					endIndex = sb.toString().indexOf('\"', beginIndex+srcFilters[j].length());
					sb.insert(beginIndex+srcFilters[j].length(), beginJSP);

					/* close the JSP expression right after the path */
					sb.insert(endIndex+beginJSP.length(), "\") %>");

					// totalIndex lands inside the inserted closing text, past this match, so the
					// next search starts after it. For example, <audio src="a.wav"/> with an
					// unchanged path becomes <audio src="<%= response.encodeURL("a.wav") %>"/>.
					totalIndex = endIndex+beginJSP.length();
				}
				
				line = sb.toString();
			}
		}

		return line;
	}
	
	
	/**
	 * Returns the rdc: lines of a transformed group file, without struts-submit lines, with the
	 * namespace stripped. A read failure returns the lines gathered so far.
	 */
	private String getRDCGroupMembers(File iFile) {
		BufferedReader in = null;

		StringBuffer tmpVoiceXML = new StringBuffer();
		
		try {
			// original file
			in =
				new BufferedReader(
					new InputStreamReader(new FileInputStream(iFile),encoding));
	
			String line = in.readLine();
			while (line != null) {
				if (line.indexOf("<rdc:") != -1
						&& line.indexOf("<rdc:struts-submit") == -1) {
					tmpVoiceXML.append(line+"\n");
				}
				
				line = in.readLine();
			}
	
			in.close();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return stripNameSpace(tmpVoiceXML.toString());
	}
	
	/**
	 * The path is rewritten only when the editor file's folder, relative to its project, contains
	 * WebContent. For example, /P/WebContent/voice/a.cfd and "./b c.wav" give "/voice/b%20c.wav".
	 * The folder loses its first 10 characters, the raw value loses its first character, and
	 * spaces become %20.
	 */
	private String constructWebPath(String rawPath)
	{
		String path = rawPath;
		
		String webContent = "WebContent";
		String currentFilePath = getEditorFile().getFullPath().removeFirstSegments(1).removeLastSegments(1).toString();
		
		if (currentFilePath.indexOf(webContent) != -1) {
			StringBuffer tmpPath = new StringBuffer("");

			tmpPath.append(currentFilePath.substring(webContent.length()));
			tmpPath.append(path.substring(1));
			
			while (tmpPath.toString().indexOf(" ") != -1) {
				int spaceIndex = tmpPath.toString().indexOf(" ");
				tmpPath.replace(spaceIndex, spaceIndex+1, "%20");
			}
			
			path = tmpPath.toString();		
		} 
		
		return path;
	}
}
