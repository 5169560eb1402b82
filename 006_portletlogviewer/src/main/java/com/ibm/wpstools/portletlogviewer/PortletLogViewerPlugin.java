/*
 * Eclipse UI plugin whose constructor stores the instance in a static field for getDefault and
 * loads an optional resource bundle used by the string lookups.
 */
package com.ibm.wpstools.portletlogviewer;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PortletLogViewerPlugin extends AbstractUIPlugin {
	private static PortletLogViewerPlugin fgPortletLogViewerPlugin;
	private static ResourceBundle fgResourceBundle;
		
	public PortletLogViewerPlugin() {
		super();
		fgPortletLogViewerPlugin = this;
		try {
			fgResourceBundle= ResourceBundle.getBundle("com.ibm.wpstools.portletlogviewer.PortletLogViewerPluginResources");
		} catch (MissingResourceException x) {
			// A missing bundle is tolerated here; getResourceString then falls back instead of
			// failing.
			fgResourceBundle = null;
		}
	}
		
	public static PortletLogViewerPlugin getDefault() {
		return fgPortletLogViewerPlugin;
	}
		
	/**
	 * Returns the key itself when the bundle lacks it, or the key wrapped in exclamation marks
	 * when the bundle is null.
	 */
	public static String getResourceString(String key) {
		try {
			return fgResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		} catch (NullPointerException e) {
			return "!" + key + "!";
		}
	}
	public static ResourceBundle getResourceBundle() {
		return fgResourceBundle;
	}
	public static void doNavigatorRefresh() {
		if (ResourcesPlugin.getWorkspace() != null) {
			try {
				// Refreshes the entire workspace tree from the file system without a progress
				// monitor; any exception is swallowed.
				ResourcesPlugin.getWorkspace().getRoot().refreshLocal(
					IWorkspaceRoot.DEPTH_INFINITE,
					null
					);
			} catch (Exception e) {
			}
		}
	}
}
