/*
 * Eclipse UI plugin that stores its one instance in a static field when constructed, loads an
 * optional resource bundle, and offers static helpers for the workspace, localized strings, the
 * plugin identifier and console debug output. The helpers that use the instance expect the
 * constructor to have run first.
 */
package com.ibm.wpstools.debug.jsv.launcher;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class JSVLauncherPlugin extends AbstractUIPlugin {
	
	private static JSVLauncherPlugin inst;
	private ResourceBundle resourceBundle;
    
    public JSVLauncherPlugin(IPluginDescriptor descriptor) {
        super(descriptor);
        inst = this;               

        try {
            resourceBundle = ResourceBundle.getBundle("com.ibm.wpstools.debug.jsv.launcher.JSVLauncherPluginResources");
        } 
        catch (MissingResourceException x) {
        	// A null bundle means lookups fall back to returning the key.
        	resourceBundle = null;
        }
    }

    public static JSVLauncherPlugin getDefault() {
        return inst;
    }
    
    public static IWorkspace getWorkspace() {
    	return ResourcesPlugin.getWorkspace();
    }
    
    public static String getResourceString(String key) {
		ResourceBundle bundle = JSVLauncherPlugin.getDefault().getResourceBundle();
		try {
			// With no bundle or an absent key, the key itself comes back, so "title" yields
			// "title".
			return (bundle != null) ? bundle.getString(key) : key;
		} 
		catch (MissingResourceException e) {
			return key;
		}
	}
    
    public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
	
    public static String getUniqueIdentifier() {
		if (getDefault() == null) {
			// If the default instance is not yet initialized,
			// return a static identifier.
			return "com.ibm.wpstools.debug.jsv.launcher";
		}
		
		return getDefault().getDescriptor().getUniqueIdentifier();
	}
    
    public static void debugMsg(String msg) {
        try {
            String debugInfoOnOff = Platform.getDebugOption(
                    "com.ibm.wpstools.debug.jsv.launcher/debug/debugmessages");
            // Only the exact value "true" prints. An unset option yields null, and the empty catch
            // below then keeps output silent.
            if (debugInfoOnOff.equals("true"))
                System.out.println(msg);
        } catch (Exception e) {
        }
    }
}
