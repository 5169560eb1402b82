/*
 * Checks that a call-flow file being generated sits in a project with the web nature and under its
 * WebContent folder. It shows an error dialog and returns false when either check fails.
 */
package com.ibm.wpstools.callflow.generation.voiceportlet;

import com.ibm.voicetools.callflow.designer.actions.CodeGenerationAction;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;

public class VoicePortletProjectValidation {

	public final String WEBNATURE = "com.ibm.etools.j2ee.WebNature";
	public final String WEBCONTENT = "WebContent";
	
	public VoicePortletProjectValidation()
	{
	}
	
	public boolean validateProjectRoot(CodeGenerationAction cga)
	{
		IProject[] ip = ResourcesPlugin.getWorkspace().getRoot().getProjects();
	
		IPath editorFilePath = cga.getEditorFile().getFullPath();
		
		for(int i = 0; i < ip.length; ++i)
		{
			IProject iproject = ip[i];
			// Only the first project whose path contains the file is checked, because the break
			// ends the loop after it; if no project matches, false is returned with no dialog.
			if(iproject.getFullPath().isPrefixOf(editorFilePath))
			{
				try
				{
					if(iproject.hasNature(WEBNATURE) == false)
					{			
						String errorLabel = Messages.getString("ErrorLabel");
						String notDynamicWebContent = Messages.getString("NotDynamicWebContent");
						MessageDialog.openError(cga.getEditorShell(), errorLabel, notDynamicWebContent);				
					}
					else
					{
						// Keeps the first folder below the project root, so
						// /Proj/WebContent/voice/flow.cflow gives WebContent; the test checks only
						// that this name starts with WebContent.
						IPath editorPathFromProjectRoot = editorFilePath.uptoSegment(2).removeFirstSegments(1); 
						if(editorPathFromProjectRoot.toString().regionMatches(0, WEBCONTENT, 0, WEBCONTENT.length()))
						{
							return true;
						}
						else
						{
							String errorLabel = Messages.getString("ErrorLabel");
							String mustBeWebContent = Messages.getString("MustBeWebContent");
							MessageDialog.openError(cga.getEditorShell(), errorLabel, mustBeWebContent);
						}
					}
				}
				catch (CoreException e)
				{
					// A failed nature lookup is reported and counts as invalid.
					MessageDialog.openError(cga.getEditorShell(), Messages.getString("ErrorLabel"), e.toString());
					e.printStackTrace();
				}
				break;
			}
		}		
		return false;
	}
}
