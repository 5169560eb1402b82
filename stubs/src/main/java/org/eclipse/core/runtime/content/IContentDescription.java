package org.eclipse.core.runtime.content;

/**
 * Stand-in for Eclipse's IContentDescription (not in the build's Eclipse jars), which
 * the workspace and workbench interfaces name; no part calls it.
 */
public interface IContentDescription {
}
