package org.eclipse.core.resources;

import java.io.File;

import com.ibm.wpstools.host.FileWorkspace;

/**
 * Stand-in for Eclipse's ResourcesPlugin (the IDE runtime is not rebuilt):
 * the workspace is the folder named by the system property
 * <code>osgi.instance.area</code> (the host sets it from <code>-data</code>).
 */
public final class ResourcesPlugin {
	private static IWorkspace workspace = null;
	private static File workspaceFolder = null;

	private ResourcesPlugin() {
	}

	public static IWorkspace getWorkspace() {
		File folder = new File(System.getProperty("osgi.instance.area", ".")).getAbsoluteFile();
		if (workspace == null || !folder.equals(workspaceFolder)) {
			workspaceFolder = folder;
			workspace = new FileWorkspace(folder).getWorkspace();
		}
		return workspace;
	}
}
