package com.ibm.wpstools.voiceportletperspective;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class VoicePortletPerspectivePlugin extends AbstractUIPlugin implements IResourceChangeListener {

	/**
	 * Creates the plug-in instance.
	 */
	public VoicePortletPerspectivePlugin(IPluginDescriptor descriptor) {
		super(descriptor);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#shutdown()
	 */
	public void shutdown() throws CoreException {
		// The listener is removed before super.shutdown, so no delta reaches a plug-in that is
		// shutting down.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.shutdown();
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void startup() throws CoreException {
		super.startup();
		
		/* Add a grammar builder to all current portlet projects */

		// Get all projects and add the builder to the portlet projects
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i=0; i<projects.length; i++) {
			// Projects that gain the nature later are picked up by resourceChanged, not by this
			// loop.
			if (isPortletProject(projects[i])) {
				addGrammarBuilder(projects[i]);
			}
		}

		// Add resource change listener to add builders for new Portlet projects
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_AUTO_BUILD);
	}
	
	/**
	 * Any open project with the Web nature counts. Null and closed projects return false, because
	 * a closed project would make hasNature throw.
	 */
	private boolean isPortletProject(IProject proj) throws CoreException {
		if (proj != null && proj.isOpen()) {	// a closed project has no readable natures
			if (proj.hasNature("com.ibm.etools.j2ee.WebNature")) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This is called for every added or changed project, so the check by builder name keeps it
	 * from adding the builder twice.
	 */
	private void addGrammarBuilder(IProject project)throws CoreException {	
		// check for existence of grammar builder  
		IProjectDescription description = project.getDescription();  
		ICommand[] builders = description.getBuildSpec();  
		boolean grammarBuilderExists = false;  
		for (int i = 0; i < builders.length; i++) {    	
			if (builders[i].getBuilderName().equals("com.ibm.voicetools.grammar.builder.bnf")) { //$NON-NLS-1$   		
				grammarBuilderExists = true;    		
				break;    	
			}  
		}  
		if (!grammarBuilderExists) {    // add it in    
			ICommand gdb = description.newCommand();    
			gdb.setBuilderName("com.ibm.voicetools.grammar.builder.bnf"); //$NON-NLS-1$    	            
			ICommand[] newSpec = new ICommand[builders.length + 1];    
			// This shifts the existing builders up one slot. For example, [A, B] becomes [grammar,
			// A, B], so grammars are built before any other builder runs.
			System.arraycopy(builders, 0, newSpec, 1, builders.length);    
			newSpec[0] = gdb; // put grammar builder first    
			description.setBuildSpec(newSpec);    
			project.setDescription(description, null);  
		}
	}
	
	/**
	 * This visitor descends only from the root to its projects. Files and folders below are never
	 * visited, and removed projects are ignored.
	 */
	class Visitor implements IResourceDeltaVisitor {
		public boolean visit(IResourceDelta delta) {
			switch (delta.getKind()) {
				case IResourceDelta.ADDED:
				case IResourceDelta.CHANGED:
					try {
						// handle added resource
						IResource res = delta.getResource();
						if (res != null) {							
							if (res.getType() == IResource.PROJECT) {
								IProject project = res.getProject();
								if (isPortletProject(project)) {
									addGrammarBuilder(project);
								}
							} else if (res.getType() == IResource.ROOT) {
								// must accept child projects
								return true;
							}
						}
					} catch(CoreException e) {
						// can't do anything here
						e.printStackTrace();
					}
					break; 
				default:
					break;
			}
			// accept no children other than projects
			return false; 
		}
	}

	/**
	 * This runs before each auto-build, so a new or changed project gets the builder before it is
	 * built.
	 */
	public void resourceChanged(IResourceChangeEvent event) {		
		IResourceDelta delta = event.getDelta();
		Visitor visitor = new Visitor();
		try {
			// visit all resource deltas affected by the modification
			delta.accept(visitor);
		} catch (CoreException e) {
			// can't do anything here
			e.printStackTrace();
		}
	}
}
