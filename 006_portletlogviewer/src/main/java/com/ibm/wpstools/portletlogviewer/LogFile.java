/*
 * Holds one log's source path and collects its raw text lines in arrival order, each appended
 * through setLogFile.
 */
package com.ibm.wpstools.portletlogviewer;

import java.util.Vector;

public class LogFile {

	public String logSourcePath=null;
	public Vector lines=null;
	
	public LogFile(String path) {
		logSourcePath=path;
		lines= new Vector();
	}
	
	public void setLogFile(String line) {
		lines.add(line);
	}
}
