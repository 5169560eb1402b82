/*
 * Builds the starting workbench layout of an Eclipse perspective. createInitialLayout first places
 * folders of views around the editor area, then registers new-wizard shortcuts, show-view
 * shortcuts and action sets on the same layout object. Each folder is placed relative to the
 * editor area or to a folder created earlier, found by its string id, so the folders must be
 * created in the order shown.
 */
package com.ibm.wpstools.voiceportletperspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Initial layout of the voice portlet perspective
 */
public class VoicePortletPerspectiveFactory implements IPerspectiveFactory {
	private static final String copyright = "(c) Copyright Example Vendor 2001, 2002."; //$NON-NLS-1$

	// *****
	// Constants
	// *****
	public static final String ID_LINKS_VIEW = "com.ibm.iwt.linksview.LinksView"; //$NON-NLS-1$
	public static final String ID_THUMBNAIL_VIEW = "com.ibm.iwt.ui.thumbnailView"; //$NON-NLS-1$
	public static final String ID_GALLERY_VIEW = "com.ibm.iwt.ui.galleryView"; //$NON-NLS-1$
	public static final String ID_COLOR_VIEW = "com.ibm.iwt.colorpalette.ColorPalette"; //$NON-NLS-1$	
	public static final String ID_STYLE_VIEW = "com.ibm.etools.webedit.css.styleoutline"; //$NON-NLS-1$	
	public static final String ID_J2EE_NAVIGATOR_VIEW = "com.ibm.etools.webtools.WebView"; //$NON-NLS-1$
	public static final String ID_LIBRARY_VIEW = "com.ibm.sed.library.libraryView";	//$NON-NLS-1$
	public static final String ID_SERVER_CONFIG_VIEW = "com.ibm.etools.server.ui.ServerConfigurationView"; //$NON-NLS-1$
	public static final String ID_SERVERS_VIEW = "com.ibm.etools.server.ui.ServersView"; //$NON-NLS-1$
	/**
	 * Used only as a placeholder in the bottom right folder, so the console does not open with the
	 * perspective but docks there when it is shown.
	 */
	public static final String ID_CONSOLE_VIEW = "org.eclipse.debug.ui.ConsoleView"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		// Views are placed first, then menu and toolbar contributions are added to the same
		// layout.
		defineLayout(layout);
		defineActions(layout);
	}
	
	/**
	 * Shortcuts and action sets for the perspective
	 */
	public void defineActions(IPageLayout layout) {
		
		// Each string must match the id under which a wizard is declared. The shortcuts appear in
		// this perspective's New menu in the order they are added.
		layout.addNewWizardShortcut("PortletProjectCreation"); //$NON-NLS-1$
        layout.addNewWizardShortcut("VoiceXMLEditor"); //$NON-NLS-1$
        layout.addNewWizardShortcut("VoiceXMLJSPEditor"); //$NON-NLS-1$
		layout.addNewWizardShortcut("SRGXMLEditor"); //$NON-NLS-1$
		layout.addNewWizardShortcut("JSGFEditor"); //$NON-NLS-1$
		layout.addNewWizardShortcut("ABNFEditor"); //$NON-NLS-1$
		layout.addNewWizardShortcut("AudioRecorder"); //$NON-NLS-1$
		layout.addNewWizardShortcut("LexiconEditor"); //$NON-NLS-1$
		layout.addNewWizardShortcut("com.ibm.etools.webtools.wizards.basic.HTMLWebRegionWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut("com.ibm.etools.webtools.wizards.basic.JSPWebRegionWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut("com.ibm.etools.webtools.wizards.basic.ServletWebRegionWizard"); //$NON-NLS-1$
		
		// Show-view shortcuts list these views in the perspective's Show View menu without opening
		// them.
		layout.addShowViewShortcut("com.ibm.etools.server.tools.configuration"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.ibm.etools.server.tools.control"); //$NON-NLS-1$

		
		layout.addShowViewShortcut("com.ibm.etools.rsc.ui.view.DBAResourceNavigator"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.ibm.etools.rsc.ui.view.DBAExplorer"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.ibm.etools.server.proxy.view"); //$NON-NLS-1$
		// Action sets add their menu and toolbar entries while this perspective is active.
		layout.addActionSet("com.ibm.iwt.webtools.WebMainActionSet"); //$NON-NLS-1$
		layout.addActionSet("com.ibm.etools.server.ui.run.client.actionSet"); //$NON-NLS-1$
		layout.addActionSet("org.eclipse.jdt.ui.JavaActionSet"); //$NON-NLS-1$
		layout.addActionSet("com.ibm.voicetools.conversion.grammar.GrammarConversionActionSet"); //$NON-NLS-1$
		layout.addActionSet("com.ibm.voicetools.conversion.vxml.VXMLConversionActionSet"); //$NON-NLS-1$
		layout.addActionSet("com.ibm.voicetools.audio.analysis.TestMicActionSet"); //$NON-NLS-1$
		layout.addActionSet("com.ibm.wpstools.portletlogviewer.LogViewerActionSet"); //$NON-NLS-1$
	}

	/**
	 * Layouts for the perspective
	 */
	public void defineLayout(IPageLayout layout) {
		//	************************************************
		//	Getting the editor area
		//	************************************************
		String editorArea = layout.getEditorArea();

		//	************************************************
		//	Top left navigators
		//	************************************************
		IFolderLayout topLeftFolder = layout.createFolder("topLeft", IPageLayout.LEFT, 0.26f, editorArea); //$NON-NLS-1$
		// The folder created above takes 26% of the editor area's former width on the left, and
		// the editor keeps the other 74%. The first view added is the tab that shows first.
		topLeftFolder.addView(ID_J2EE_NAVIGATOR_VIEW);
		topLeftFolder.addView(ID_SERVER_CONFIG_VIEW);
		// Add placeholders for Resource and Bookmark navigators
		// so they'll open in the the same stack when requested.
		topLeftFolder.addPlaceholder(IPageLayout.ID_RES_NAV);
		// Placeholders reserve a spot in the stack without opening the view.
		topLeftFolder.addPlaceholder(IPageLayout.ID_BOOKMARKS);

		// Refers to "topLeft" by id, so that folder must already exist. A ratio of 0.50f splits
		// the left column's height evenly between the two folders.
		IFolderLayout bottomLeftFolder = layout.createFolder("bottomLeft",IPageLayout.BOTTOM,0.50f,"topLeft"); //$NON-NLS-1$ //$NON-NLS-2$
		bottomLeftFolder.addView(IPageLayout.ID_OUTLINE);
        bottomLeftFolder.addView("com.ibm.voicetools.ide.views.UnknownWords"); //$NON-NLS-1$
		
		// ************************************************
		//	Bottom Right
		//	************************************************
		IFolderLayout bottomRightFolder = layout.createFolder("bottomRight",IPageLayout.BOTTOM,0.76f,editorArea); //$NON-NLS-1$
		// The folder created above is the lower 24% of the editor area, because with BOTTOM the
		// 0.76f share stays with the editor above it.
		bottomRightFolder.addView(IPageLayout.ID_TASK_LIST);
		bottomRightFolder.addView(ID_SERVERS_VIEW);
		bottomRightFolder.addPlaceholder(ID_CONSOLE_VIEW);
	}
}
