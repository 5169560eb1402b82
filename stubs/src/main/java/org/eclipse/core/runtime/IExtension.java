package org.eclipse.core.runtime;

/**
 * Stand-in for the extension registry's IExtension, which the plug-in descriptor's
 * methods name; no part calls it.
 */
public interface IExtension {
}
