package org.eclipse.core.runtime.dynamichelpers;

/**
 * Stand-in for Eclipse's IExtensionTracker (not in the build's Eclipse jars), which
 * the workspace and workbench interfaces name; no part calls it.
 */
public interface IExtensionTracker {
}
