/*
 * Plain record for one log entry; type starts at -1, while source, message and originalLine start
 * null until a caller fills them.
 */
package com.ibm.wpstools.portletlogviewer;

public class LogLine {

	public long time;
	public int type = -1;
	public int subtype;
	public LogSource source = null;
	public String className;
	public String methodName;
	public String message = null;
	public String originalLine = null;
	public long sourceLine;
	public String timeString;
	public String dateString;
}
