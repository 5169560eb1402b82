package com.ibm.voicetools.callflow.generation.vxml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;

import com.ibm.voicetools.callflow.designer.actions.CodeGenerationAction;

/**
 * Stand-in for the IBM Voice Toolkit's JSV code generation (the maker's code, not
 * served). The call flow builder's own generation is not rebuilt: its intermediate
 * VoiceXML is the file beside the call flow with the extension .xml, and the target
 * is the same name with .jsv.
 */
public class JSVCodeGenerationAction extends CodeGenerationAction {

	public void run() {
		IFile intermediate = getIntermediateFile();
		createIFile(new File(intermediate.getLocation().toOSString()), new String[0][]);
	}

	public void createIFile(File file, String[][] parameters) {
		createIFile(file);
	}

	/**
	 * Copies the intermediate file to the target file.
	 */
	public void createIFile(File file) {
		try {
			IFile target = getTargetIFile();
			InputStream in = new FileInputStream(file);
			if (!target.exists()) {
				target.create(in, true, null);
			} else {
				target.setContents(in, true, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IFile getIntermediateFile() {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(
				getEditorFile().getFullPath().removeFileExtension().addFileExtension("xml"));
	}

	public IFile getTargetIFile() {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(
				getEditorFile().getFullPath().removeFileExtension().addFileExtension("jsv"));
	}

	public IdGenerator getIdGenerator() {
		return new IdGenerator(this);
	}

	/**
	 * Returns the value of the id attribute on the line, or null.
	 */
	public String getRDCID(String line) {
		Matcher m = Pattern.compile("\\sid\\s*=\\s*\"([^\"]*)\"").matcher(line);
		return m.find() ? m.group(1) : null;
	}

	public String removeFileExtension(String path) {
		int dot = path.lastIndexOf('.');
		return (dot > path.lastIndexOf(File.separatorChar)) ? path.substring(0, dot) : path;
	}

	/**
	 * Drops the xmlns and xmlns:prefix declarations from the text.
	 */
	public String stripNameSpace(String text) {
		return text.replaceAll("\\s+xmlns(:[\\w.-]+)?\\s*=\\s*\"[^\"]*\"", "");
	}

	public String getLocaleFromPreferences() {
		return "en-US";
	}
}
