/*
 * Keeps a grammar builder in the build spec of every open workspace project that has the web
 * nature. At start-up it checks each existing project, then it listens for pre-build resource
 * changes and re-checks projects that were added or changed. A delta visitor walks each change
 * from the workspace root down to the project level. For each matching project it puts the builder
 * first in the build spec unless the spec already holds it. Stopping the plug-in unregisters the
 * listener.
 */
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
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class VoicePortletPerspectivePlugin extends AbstractUIPlugin implements IResourceChangeListener
{

    /**
     * Walks a resource delta only as far as the projects, so files and folders inside projects are
     * never visited.
     */
    class Visitor implements IResourceDeltaVisitor
    {
        public boolean visit(IResourceDelta delta)
        {
            switch (delta.getKind())
            {
            case IResourceDelta.ADDED:
            case IResourceDelta.CHANGED:
                // A CoreException here is printed and the delta's children are skipped, but accept
                // still goes on to the sibling project deltas.
                try
                {
                    IResource resource = delta.getResource();
                    if (resource == null)
                        break;

                    switch (resource.getType())
                    {
                    case IResource.PROJECT:
                        IProject project = resource.getProject();
                        if (isPortletProject(project))
                            addGrammarBuilder(project);
                        break;
                    // Returning true only for the root makes accept visit the project deltas; each
                    // project returns false, which stops the descent there.
                    case IResource.ROOT:
                        // Go down the tree one level, to the projects.
                        return true;
                    default:
                        break;
                    }
                }
                catch (CoreException c)
                {
                    c.printStackTrace();
                }
                break;
            default:
                break;
            }

            return false;
        }
    }

    /**
     * The constructor.
     */
    public VoicePortletPerspectivePlugin()
    {
        super();
    }

    /**
     * This method is called upon plug-in deactivation
     * 
     * @throws java.lang.Exception
     */
    public void stop(BundleContext context_) throws Exception
    {
        // Unregisters the listener that start added, so no more events reach this plug-in after
        // stop.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        super.stop(context_);
    }

    /**
     * This method is called when the plug-in is activated
     * 
     * @throws java.lang.Exception
     */
    public void start(BundleContext context_) throws Exception
    {
        super.start(context_);
        // Projects that already exist are checked here, because the listener only reports changes
        // made after it is registered.
        IProject[] allProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        for (int i = 0; i < allProjects.length; i++)
        {

            if (isPortletProject(allProjects[i]))
                addGrammarBuilder(allProjects[i]);
        }

        // With PRE_BUILD, changes are seen before a build runs, so an added or changed project can
        // get the builder before that build.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
                                                                 IResourceChangeEvent.PRE_BUILD);
    }

    /**
     * Returns true only for a non-null, open project with the web nature; hasNature may throw
     * CoreException, which callers must handle.
     */
    private boolean isPortletProject(IProject project_) throws CoreException
    {
        // a closed project has no readable natures
        if ((project_ != null) && project_.isOpen() && project_.hasNature("com.ibm.etools.j2ee.WebNature"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void addGrammarBuilder(IProject project_) throws CoreException
    {
        final String VT_BUILDER_BNF_ID = "com.ibm.voicetools.grammar.builder.bnf";

        IProjectDescription projDesc = project_.getDescription();
        ICommand[] commands = projDesc.getBuildSpec();
        boolean found = false;

        // The search stops at the first match, so found is true if the builder appears anywhere in
        // the spec.
        for (int i = 0; i < commands.length; ++i)
        {
            if (commands[i].getBuilderName().equals(VT_BUILDER_BNF_ID))
            {
                found = true;
                break;
            }
            else
                found = false;
        }

        // Running this again is harmless: for a spec [A, B] without the builder, the result is
        // [bnf, A, B], and a later call finds bnf and changes nothing.
        if (!found)
        {
            ICommand command = projDesc.newCommand();
            command.setBuilderName(VT_BUILDER_BNF_ID);
            ICommand[] newCommands = new ICommand[commands.length + 1];

            // Add it before other builders.
            System.arraycopy(commands, 0, newCommands, 1, commands.length);
            newCommands[0] = command;
            projDesc.setBuildSpec(newCommands);
            // The new spec only takes effect once it is written back here; the null progress
            // monitor means no progress is reported.
            project_.setDescription(projDesc, null);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
     */
    public void resourceChanged(IResourceChangeEvent event)
    {
        try
        {
            event.getDelta().accept(new Visitor());

        }
        catch (CoreException e)
        {
            e.printStackTrace();
        }
    }

}
