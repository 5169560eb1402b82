package org.eclipse.core.runtime;

/**
 * Stand-in for Eclipse's IExtension (not in the build's Eclipse jars), which the plug-in descriptor's
 * methods name; no part calls it.
 */
public interface IExtension {
}
