package org.eclipse.core.runtime;

/**
 * Stand-in for the extension registry's IExtensionPoint, which the plug-in descriptor's
 * methods name; no part calls it.
 */
public interface IExtensionPoint {
}
