package org.eclipse.core.runtime;

/**
 * Stand-in for Eclipse's IExtensionPoint (not in the build's Eclipse jars), which the plug-in descriptor's
 * methods name; no part calls it.
 */
public interface IExtensionPoint {
}
