package com.ibm.wpstools.debug.jsv.launcher;

/**
 * Runs the inherited test against this part's plug-in class.
 */
public class JSVLauncherPluginTest extends LauncherTestSupport {
}
