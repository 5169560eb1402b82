/*
 * Describes where a log comes from: a local path, or an FTP host, port and login with a download
 * folder, tagged by one of the two SOURCE constants.
 */
package com.ibm.wpstools.portletlogviewer;

public class LogSource {

	public static final int SOURCE_LOCAL = 0;
	public static final int SOURCE_FTP = 1;

	public int source = SOURCE_LOCAL;
	public String path = null;
	public String location = null;
	public String displayLocation = null;
	public String hostname = null;
	public int port;
	public String username = null;
	public String password = null;
	public String downloadDir = null;
	public boolean downloadData;

	public LogSource() {
	}

	/**
	 * Copies each of the ten fields one by one, so a new field must be added here to survive a
	 * copy.
	 */
	public LogSource(LogSource s) {
		source = s.source;
		path = s.path;
		location = s.location;
		displayLocation = s.displayLocation;
		hostname = s.hostname;
		port = s.port;
		username = s.username;
		password = s.password;
		downloadDir = s.downloadDir;
		downloadData = s.downloadData;
	}
}
