package com.ibm.wpstools.debug.jsv.launcher;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class JSVLauncherPlugin extends AbstractUIPlugin {
	// The shared instance.
	private static JSVLauncherPlugin plugin;
	// Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public JSVLauncherPlugin() {
		super();
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.ibm.wpstools.debug.jsv.launcher.JSVLauncherPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static JSVLauncherPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = JSVLauncherPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
	
	/**
	 * Returns the plugin id, falling back to the fixed id when the plugin is not loaded.
	 */
	public static String getUniqueIdentifier(){
		if (getDefault() == null){
			return "com.ibm.wpstools.debug.jsv.launcher";
		}else{
			return getDefault().getBundle().getSymbolicName();
		}
	}
	
	/**
	 * Prints the message when the plugin's debug option is enabled.
	 */
	public static void debugMsg(String msgStr){
		try{
			String	str = Platform.getDebugOption("com.ibm.wpstools.debug.jsv.launcher/debug/debugmessages");
			if(	str.equals("true")){
				System.out.println(msgStr);
			}
		}catch( Exception e ) {
			// debug option not set; nothing to print
		}
	}

}
