/*
 * Wraps a log input stream in a line reader and returns each text line as a LogLine tagged with
 * its source and a running line count. setStream must be called first; until then readLine returns
 * an empty LogLine, and closeStream releases the reader.
 */
package com.ibm.wpstools.portletlogviewer;

import com.ibm.voicetools.ide.Log;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class CurrentDigester {
	
InputStream stream = null;

BufferedReader reader=null;
long timeOffset = 0;
	long lastOffset = 0;
	
	/**
	 * setStream never resets this count, so line numbers keep rising across streams.
	 */
	int counter = 0;
	LogSource dataSource = null;
	
	DateFormat dateFormat = null;
	Date nowDate = null;
	GregorianCalendar nowCalendar = null;

	
	public CurrentDigester(){
		
		dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
		
		nowDate = new Date();
		nowCalendar = new GregorianCalendar();
		nowCalendar.setTime(nowDate);
				
	}
	
	public void setStream(InputStream stream, LogSource ds){
		this.stream = stream;
		this.dataSource = ds;
		reader = new BufferedReader(new InputStreamReader(stream));
	}
	
	public LogLine readLine() 
	throws IOException{
		
		LogLine line = new LogLine();
	
		if ( reader == null ) {
			return line;
		}
		
		boolean isValidLog = false;
	
		boolean ready = true;
		String s = "";
		
		// every line read is accepted as a log entry
		while (ready) {
			s = reader.readLine();
			if (s == null) {
				// End of input is signalled by EOFException rather than a null, so callers must
				// catch it.
				throw new EOFException();	// end of the log
			}
			
			// The count is raised before it is stored, so the first line read gets sourceLine 1.
			counter++;
			
			isValidLog = true;
			if (isValidLog ){
				
				
				line.message = s;
				ready = false;
			}
		}
	

		line.source = dataSource;
		line.sourceLine = counter;
		
		
		return line;
	}
	

	/**
	 * Failures while closing are logged and swallowed, so callers never see them.
	 */
	public void closeStream(){
		if (reader != null) {
		 try {
			reader.close();
		} catch (Exception e) {
			Log.log(this, e);
		}
		}
	}


}
