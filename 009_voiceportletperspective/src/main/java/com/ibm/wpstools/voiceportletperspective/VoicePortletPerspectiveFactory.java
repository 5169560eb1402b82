/*
 * Builds the starting workbench arrangement for a perspective: the workbench calls
 * createInitialLayout, which arranges view folders around the editor area and then adds new-wizard
 * shortcuts, show-view shortcuts and action sets to the same IPageLayout. Folder placement depends
 * on call order, because each folder is positioned relative to the editor area or to a folder
 * created earlier.
 */
package com.ibm.wpstools.voiceportletperspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class VoicePortletPerspectiveFactory implements IPerspectiveFactory
{
    /**
     * View identifiers published as constants for other code; the layout methods below pass their
     * own literal IDs.
     */
    public final static String ID_LINKS_VIEW = "com.ibm.iwt.linksview.LinksView";
    public final static String ID_THUMBNAIL_VIEW = "com.ibm.iwt.ui.thumbnailView";
    public final static String ID_GALLERY_VIEW = "com.ibm.iwt.ui.galleryView";
    public final static String ID_COLOR_VIEW = "com.ibm.iwt.colorpalette.ColorPalette";
    public final static String ID_STYLE_VIEW = "com.ibm.etools.webedit.css.styleoutline";
    public final static String ID_CONSOLE_VIEW = "org.eclipse.debug.ui.ConsoleView";

    /**
     * The workbench supplies the layout, and both helpers change it in place rather than returning
     * anything.
     */
    public void createInitialLayout(IPageLayout layout)
    {
        defineLayout(layout);
        defineActions(layout);
    }

    /**
     * These calls only register IDs by name; nothing here checks that a wizard, view or action set
     * with that ID exists.
     */
    public void defineActions(IPageLayout layout)
    {
        // New wizard shortcuts.
        layout.addNewWizardShortcut("PortletProjectCreation");

        layout.addNewWizardShortcut("VoiceXMLEditor");
        layout.addNewWizardShortcut("VoiceXMLJSPEditor");
        layout.addNewWizardShortcut("SRGXMLEditor");
        layout.addNewWizardShortcut("JSGFEditor");
        layout.addNewWizardShortcut("ABNFEditor");
        layout.addNewWizardShortcut("AudioRecorder");
        layout.addNewWizardShortcut("LexiconEditor");

        layout.addNewWizardShortcut("com.ibm.etools.webtools.wizards.basic.HTMLWebRegionWizard");
        layout.addNewWizardShortcut("com.ibm.etools.webtools.wizards.basic.JSPWebRegionWizard");
        layout.addNewWizardShortcut("com.ibm.etools.webtools.wizards.basic.ServletWebRegionWizard");

        layout.addShowViewShortcut("com.ibm.etools.server.tools.configuration");
        layout.addShowViewShortcut("com.ibm.etools.server.tools.control");
        layout.addShowViewShortcut("com.ibm.etools.rsc.ui.view.DBAResourceNavigator");
        layout.addShowViewShortcut("com.ibm.etools.rsc.ui.view.DBAExplorer");
        layout.addShowViewShortcut("com.ibm.etools.server.proxy.view");

        layout.addActionSet("com.ibm.iwt.webtools.WebMainActionSet");
        layout.addActionSet("org.eclipse.jdt.ui.JavaActionSet");
        layout.addActionSet("com.ibm.voicetools.conversion.grammar.GrammarConversionActionSet");
        layout.addActionSet("com.ibm.voicetools.audio.analysis.TestMicActionSet");
        layout.addActionSet("com.ibm.wpstools.portletlogviewer.LogViewerActionSet");

    }

    public void defineLayout(IPageLayout layout)
    {

        String editorArea = layout.getEditorArea();

        // The ratio divides the reference part's space, with the first share going to the left or
        // top side, so the navigator takes 27% of the width and the editor keeps 73%.
        IFolderLayout folderNavigator = layout.createFolder("editornavigator",
                                                            IPageLayout.LEFT,
                                                            (float) 0.27,
                                                            editorArea);
        folderNavigator.addView("org.eclipse.ui.views.ResourceNavigator");
        // This has to come after the "editornavigator" folder is created, since it is placed
        // relative to it; 0.50 splits that column evenly, navigator above and outline below.
        IFolderLayout folderOutline = layout.createFolder("outline",
                                                          IPageLayout.BOTTOM,
                                                          (float) 0.50,
                                                          "editornavigator");
        folderOutline.addView("org.eclipse.ui.views.ContentOutline");
        folderOutline.addView("com.ibm.voicetools.ide.views.UnknownWords");

        // Because the navigator split has already happened, this divides only the narrowed editor
        // column: the editor keeps the top 66% and these tabbed views get the bottom 34%.
        IFolderLayout folderProperties = layout.createFolder("propertysheet",
                                                             IPageLayout.BOTTOM,
                                                             (float) 0.66,
                                                             editorArea);
        folderProperties.addView("org.eclipse.ui.views.TaskList");
        folderProperties.addView("org.eclipse.ui.views.PropertySheet");
        folderProperties.addView("org.eclipse.ui.views.ProblemView");

    }

}
