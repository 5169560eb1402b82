package org.eclipse.core.runtime;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for Eclipse's Plugin (the IDE runtime is not rebuilt): holds the
 * descriptor (2.x plug-ins) or the bundle (3.x plug-ins) that the host start
 * hands in, with the life cycle methods the host calls.
 */
public abstract class Plugin implements BundleActivator {
	private IPluginDescriptor descriptor = null;
	private Bundle bundle = null;

	public Plugin() {
	}

	public Plugin(IPluginDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public IPluginDescriptor getDescriptor() {
		return descriptor;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void startup() throws CoreException {
	}

	public void shutdown() throws CoreException {
	}

	public void start(BundleContext context) throws Exception {
		bundle = context.getBundle();
	}

	public void stop(BundleContext context) throws Exception {
	}
}
