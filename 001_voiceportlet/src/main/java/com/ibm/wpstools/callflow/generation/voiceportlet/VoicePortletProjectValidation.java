package com.ibm.wpstools.callflow.generation.voiceportlet;

import com.ibm.voicetools.callflow.designer.actions.CodeGenerationAction;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * <code>VoicePortletProjectValidation</code> 
 * contains methods for performing some initial verification of 
 * WPS Web Project.
 * 
 * The class search all projects for the one containing the current file.
 * If the project doesn't have the Web nature or the file isn't in WebContent,
 * the code generation action is aborted.  
 * 
 */
public class VoicePortletProjectValidation {
	public final String WEBNATURE = "com.ibm.wtp.web.WebNature";
	public final String WEBCONTENT = "WebContent";


/**
 *  This is the method that stops everything for a non-WPS Web Project
 *  and attempts to locate and find the current working file.
 *  
 * @param cGA
 */
	public boolean validateProjectRoot(CodeGenerationAction cGA) {
		// Returns true only for a web-nature project whose file sits under WebContent. Every false
		// result shows a dialog first, except when no project matched.
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		 	
		IWorkspaceRoot root = workspace.getRoot();
		IProject[] projects = root.getProjects();
		
		IPath editorFilePath = cGA.getEditorFile().getFullPath();
		
		for (int i=0; i<projects.length; i++)
		{
		 	// The first project whose path is a prefix of the editor file decides the result. If
		 	// none matches, false is returned with no message.
		 	if (projects[i].getFullPath().isPrefixOf(editorFilePath)) {
				IProject project = projects[i];
				try {
					if (!project.hasNature(WEBNATURE) ) {
						MessageDialog.openError(
		 				cGA.getEditorShell(), 
		 				Messages.getString("ErrorLabel"), 
		 				Messages.getString("NotDynamicWebContent"));
						
						return false;
					}
					
					// For example, /P/WebContent/voice/a.cfd leaves WebContent and passes, while
					// /P/a.cfd leaves a.cfd and fails. The test is a prefix match, so a folder
					// such as WebContentOld also passes.
					IPath currentPath = editorFilePath.uptoSegment(2); // the next segment after this will be WebContent.
					currentPath = currentPath.removeFirstSegments(1);	

					String testPath = currentPath.toString();
					
					if (!testPath.regionMatches(0, WEBCONTENT, 0, WEBCONTENT.length())) {						
			 			MessageDialog.openError(
			 					cGA.getEditorShell(), 
			 					Messages.getString("ErrorLabel"), 
			 					Messages.getString("MustBeWebContent"));
			 			
			 			return false;
					}					
					
					return true;
				} catch (CoreException e) {
					// A CoreException, such as one from a closed project, is shown. The loop then
					// ends and false is returned.
					MessageDialog.openError(cGA.getEditorShell(), Messages.getString("ErrorLabel"), e.toString());
					e.printStackTrace();
				}
				
				break;
			}
		}

		return false;
	}
}
