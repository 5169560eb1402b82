/*
 * Holds the shared string constants for the log viewer: its plug-in IDs, help context IDs built on
 * the documentation plug-in's prefix, and key names for connection and download settings.
 */
package com.ibm.wpstools.portletlogviewer;

/**
 * This interface provides the plug-in ID, preferences, and dialog settings IDs.
 */
public interface ILogViewerConstants {

    public static final String PLUGIN_ID = "com.ibm.wpstools.portletlogviewer";
    /**
     * The prefixes end in a dot, so an appended name forms a dotted ID; for example, DOC_PREFIX
     * plus "viewer_add_ftp" gives "com.ibm.wpstools.logviewer.doc.viewer_add_ftp".
     */
    public static final String PREFIX = PLUGIN_ID + ".";
    public static final String DOC_PLUGIN_ID = "com.ibm.wpstools.logviewer.doc";
    public static final String DOC_PREFIX = DOC_PLUGIN_ID + ".";

    // Context IDs
	final static public String MAINDLG_LOGVIEWER = DOC_PREFIX
			+ "viewer_select_location";
	final static public String REMOTEDLG_LOGVIEWER = DOC_PREFIX
			+ "viewer_add_ftp";
	final static public String LISTLOGDLG_LOGVIEWER = DOC_PREFIX
    		+ "viewer_analysis_results";
	
	 /**
	  * From here on, each key's string value equals its constant name.
	  */
	 final static public String REMOTE_SERVER = "REMOTE_SERVER";
	 final static public String REMOTE_PATH = "REMOTE_PATH";
	 final static public String LOCAL_PATH = "LOCAL_PATH";
	
	 final static public String USERNAME = "USERNAME";
	 final static public String PASSWORD = "PASSWORD";
	 final static public String SAVE_PASSWORD = "SAVE_PASSWORD";
	 final static public String PORT = "PORT";
	 final static public String LOCAL_SERVER_SELECTED = "LOCAL_SERVER_SELECTED";
	 final static public String DOWNLOAD_DATA = "DOWNLOAD_DATA";
	 final static public String DOWNLOAD_PATH ="DOWNLOAD_PATH";
	
}
