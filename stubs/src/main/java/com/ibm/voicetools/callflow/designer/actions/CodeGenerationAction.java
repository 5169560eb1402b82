package com.ibm.voicetools.callflow.designer.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the IBM Voice Toolkit's code generation action (the maker's code,
 * not served): the call flow file open in the editor and the editor's shell,
 * both set by the host.
 */
public class CodeGenerationAction extends Action {
	private IFile editorFile = null;
	private Shell editorShell = null;

	public IFile getEditorFile() {
		return editorFile;
	}

	public void setEditorFile(IFile editorFile) {
		this.editorFile = editorFile;
	}

	public Shell getEditorShell() {
		return editorShell;
	}

	public void setEditorShell(Shell editorShell) {
		this.editorShell = editorShell;
	}
}
