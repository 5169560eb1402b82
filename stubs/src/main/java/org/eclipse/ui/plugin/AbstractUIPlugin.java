/*
 * Only the preference store of Eclipse's AbstractUIPlugin is imitated here; the real class also
 * provides dialog settings, an image registry and access to the workbench.
 */
package org.eclipse.ui.plugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for Eclipse's AbstractUIPlugin (the IDE runtime is not rebuilt):
 * a plug-in with a preference store kept in
 * <code>&lt;workspace&gt;/.metadata/.plugins/&lt;plug-in id&gt;/pref_store.ini</code>,
 * loaded on first use and saved when the plug-in is stopped.
 */
public abstract class AbstractUIPlugin extends Plugin {
	private PreferenceStore preferenceStore = null;
	private File preferenceFile = null;

	public AbstractUIPlugin() {
		super();
	}

	public AbstractUIPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
	}

	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			String id = (getDescriptor() != null) ? getDescriptor().getUniqueIdentifier() : getBundle().getSymbolicName();
			preferenceFile = new File(System.getProperty("osgi.instance.area", "."),
					".metadata/.plugins/" + id + "/pref_store.ini");
			preferenceStore = new PreferenceStore(preferenceFile.getPath());
			try {
				if (preferenceFile.exists()) {
					preferenceStore.load();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return preferenceStore;
	}

	private void savePreferenceStore() {
		if (preferenceStore != null && preferenceStore.needsSaving()) {
			try {
				preferenceFile.getParentFile().mkdirs();
				preferenceStore.save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void shutdown() throws CoreException {
		savePreferenceStore();
		super.shutdown();
	}

	public void stop(BundleContext context) throws Exception {
		savePreferenceStore();
		super.stop(context);
	}
}
