/*
 * Finds log files in a local directory or at an FTP location, can download the remote ones, and
 * parses their lines. addLocalServer and addFTP append accepted names to fileNames. addFTP also
 * records downloaded copies in localCopy, keyed by remote URL. readFile then opens a file from
 * disk, from its local copy, or from its URL, and passes it to processStream, which appends parsed
 * LogLine objects to logLines. Most failures are caught and added to errors as localized messages
 * rather than thrown.
 */
package com.ibm.wpstools.portletlogviewer;

import com.ibm.voicetools.ide.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.net.ftp.FtpClient;
import sun.net.ftp.FtpLoginException;

public class MyLogAnalyzer {


	/**
	 * Maps a remote file URL string to the path of its downloaded copy. readFile reads the copy
	 * instead of the URL when an entry exists.
	 */
	public HashMap localCopy=null;

	public static int UNKNOWN=-1;

	public Vector sources = null;
	private Vector fileNames=null;
	private Vector logLines = null;
	

	/**
	 * Gives each downloaded copy a distinct numeric file name. clear resets it to 0.
	 */
	private int downloadCounter = 0;
	public Vector errors=null;
	
	/**
	 * Accepts names ending in the given extension whose stem carries a date, or a date and time,
	 * in one of the recognized layouts.
	 */
	static class LogFileNameFilter implements FilenameFilter{

		private String ext=null;
	
		public LogFileNameFilter(String ext) {
			this.ext=ext;
		}

		/**
		 * Accepts only a 10-character string that parses as yyyy.MM.dd with leniency off, so
		 * out-of-range months or days are rejected rather than rolled over.
		 */
		public boolean validDateFormat(String d) {
			if (d.length() == 10) {
				try
				{
					DateFormat df = new SimpleDateFormat("yyyy.MM.dd");
					df.setLenient(false);
					df.parse(d);
				}
				catch (ParseException ex)
				{
					return false;
				}
				catch (IllegalArgumentException ex)
				{
					return false;
				}
	
				return true;
			}
			
			return false;
		}
		
		/**
		 * Expects HH.mm.ss in 8 characters. A missing or non-numeric part throws instead of
		 * returning false, and the caller validWPSFormat catches that.
		 */
		public boolean validTimeFormat(String t) {
			if (t.length() == 8) {
				StringTokenizer st=new StringTokenizer(t, ".");
				int a=Integer.parseInt(st.nextToken());
				int b=Integer.parseInt(st.nextToken());
				int c=Integer.parseInt(st.nextToken());
				
				if (a < 0 || a > 23) return false;
				if (b < 0 || b > 59) return false;
				if (c < 0 || c > 59) return false;
				return true;
			}
			return false;
		}
		
		/**
		 * Drops the 4-character prefix and needs a 19-character rest split at the dash, such as
		 * yyyy.MM.dd-HH.mm.ss (10 + 1 + 8 characters).
		 */
		public boolean validWPSFormat(String tmp) {
			boolean validFormat = false;
			tmp = tmp.substring(4);
			try {
				if (tmp.length() == 19) {
					StringTokenizer st=new StringTokenizer(tmp, "-");
					String d=st.nextToken();
					String t=st.nextToken();
					if (validDateFormat(d)) {
						if (validTimeFormat(t)) validFormat = true;
					}
				}
			} catch (Exception e) {}
			return validFormat;
		}
		
		/**
		 * Takes the text after the last occurrence of pre and requires it to be a valid date, for
		 * example a stem ending in msg_ followed by yyyy.MM.dd. tmp is lowercased, and the shown
		 * callers pass pre in lowercase, so matching ignores case.
		 */
		public boolean validMsgOrTraceFormat(String tmp, String pre) {
			boolean validFormat = false;
			String dateString = null;
			tmp = tmp.toLowerCase();
			try {
				int pos=tmp.lastIndexOf(pre);
				if (pos != -1) {				
					dateString=tmp.substring(pos+pre.length());
				}	
				
				if (dateString != null) {
					if (validDateFormat(dateString)) {
						validFormat = true;
					}
				}
			} catch (Exception e) {}
			return validFormat;
		}
		


		public boolean accept(File f, String s) {
			String tmp=null;
			boolean validFormat = false;

			if (s.toLowerCase().endsWith(ext) == false)  return validFormat;
			// The fixed 4 matches the length of the .log extension this filter is built with.
			tmp=s.substring(0, s.length() - 4);	
			if (tmp.toLowerCase().startsWith("wps_")) {
				validFormat = validWPSFormat(tmp);
			}
			else {
				validFormat = validMsgOrTraceFormat(tmp,"msg_");
				if (validFormat == false) validFormat = validMsgOrTraceFormat(tmp,"trace_");
			}
			return validFormat;
		}
	}
	
	private static final LogFileNameFilter LOGFILENAMEFILTER=new LogFileNameFilter(".log"); 
	
	public MyLogAnalyzer() {
		sources = new Vector();
		localCopy = new HashMap();
		errors = new Vector();
		fileNames = new Vector();
		logLines = new Vector();		
		
	}
	
	public void clear() {
		sources.clear();
		localCopy.clear();
		downloadCounter = 0;
		errors.clear();
		fileNames.clear();
		logLines.clear();
	}

	public void clearLogLines() {
		logLines.clear();
	}

	public void clearErrors() {
		errors.clear();
	}


	public Vector getSources() {
		return sources;
	}

	public Vector getFileNames() {
		return fileNames;
	}

	public Vector getLogLines() {
		return logLines;
	}

	/**
	 * A trailing separator is added before listing the directory. The no-files error checks the
	 * whole fileNames list, so names added from earlier sources suppress it.
	 */
	public void addLocalServer(LogSource s) {

		String dname=null;

		if (s.path.charAt(s.path.length()-1) != File.separatorChar) {
			dname=s.path+File.separatorChar;
		}
		else {
			dname=s.path;
		}
		File fPath = new File(dname);
		File[] fileList = fPath.listFiles(LOGFILENAMEFILTER);

		for (int i=0; fileList != null && i < fileList.length; i++) {
			File f = fileList[i];
			if (f.isFile()) {
				LogSource ls = new LogSource(s);
				ls.path = f.getAbsolutePath();
				ls.displayLocation = ls.path;
				fileNames.add(f.getName());
			}
		}
		if (fileNames.size()==0) {
			errors.add(PortletLogViewerPlugin.getResourceString("errorDialog.nofilesfound")+" "+s.displayLocation);
		}
	}

	public void addFTP(LogSource s) {
		String urlName=null;
		try 
		{
			urlName=s.location;

			Vector files=null;
			
			files=this.enumerateFTPDirectory(urlName,s);
			
			for (int i=0; i < files.size(); i++) {
				String tmp=(String) files.get(i);
				// Entries from the manual listing carry a suffix like "a.log (123 bytes)", so
				// everything from the first parenthesis on is cut off before filtering.
				String filename=(tmp.indexOf('(') == -1 ? tmp : tmp.substring(0,tmp.indexOf('('))).trim();
				if (LOGFILENAMEFILTER.accept(null,filename)) {
					// Entries containing a slash, such as directories marked with a trailing / by
					// the manual listing, are not added.
					if (tmp.indexOf('/') == -1) {
						fileNames.add(filename);
						// The name is appended directly to the location, so the location must end
						// with a slash for the result to address the file.
						URL url = new URL(urlName+filename);
						LogSource source_tmp = new LogSource(s);
				        source_tmp.location = urlName+filename;
				        source_tmp.displayLocation = url.getProtocol()+"://"+url.getHost()+":"+url.getPort()+url.getPath();
				        String newFilename = null;
				        if (s.downloadData) {
				        	newFilename = this.makeLocalCopy(s.downloadDir,  source_tmp.location);
				        }
				        // Only successful downloads are mapped. After a failed copy, readFile
				        // reads straight from the URL.
				        if (newFilename != null) localCopy.put(source_tmp.location, newFilename);
					}
				}
			}
			if (fileNames.size()==0) {
				errors.add(PortletLogViewerPlugin.getResourceString("errorDialog.nofilesfound")+" "+s.displayLocation);
			}
		} catch (Exception e) {
		      if (e instanceof FtpLoginException) { 
					errors.add(PortletLogViewerPlugin.getResourceString("analysis.errorDialog.urlloginerror")+" "+s.displayLocation);
				} else if (e instanceof UnknownHostException) {
					errors.add(PortletLogViewerPlugin.getResourceString("analysis.errorDialog.hosterror")+" "+s.hostname);
				} else {
					errors.add(PortletLogViewerPlugin.getResourceString("analysis.errorDialog.urlerror")+" "+s.displayLocation);
				}
				Log.log(this,"addFTP: "+e);
				e.printStackTrace();
		}

	

	}

	/**
	 * ls is a filesystem path for local sources and a URL string for FTP sources, and that URL
	 * string is also the key into localCopy.
	 */
	public void readFile(String ls, LogSource source) {
		InputStream is=null;
		try {
			if (source.source == LogSource.SOURCE_LOCAL) {
				is=new FileInputStream(ls);
				processStream(is, source); 
			}
			else if (source.source == LogSource.SOURCE_FTP) {
				String localFilename = (String) localCopy.get(ls);
				URL url = new URL(ls);
				if (localFilename == null) {
					is=url.openStream();
					processStream(is, source);
				}
				else {
					is=new FileInputStream(localFilename);
					processStream(is, source);
				}		
			}
		}
		catch (Exception e) {
			errors.add(PortletLogViewerPlugin.getResourceString("analysis.errorDialog.urlerror")+" "+source.displayLocation);
			Log.log(this,"readFile: "+e);
		}
	}

	/**
	 * Copies the URL's content into directory under a counter-based name that keeps the text from
	 * the last dot of the URL. For example, counter 3 and a URL ending .log give directory/3.log.
	 * The counter advances before the download, so a failed copy still uses up a number. Returns
	 * null on any failure.
	 */
	private String makeLocalCopy(String directory, String filename) {
		StringBuffer target=null;
		String newFilename = null;

		target = new StringBuffer(directory);
		if (directory.charAt(directory.length()-1) != '\\' && directory.charAt(directory.length()-1) != '/') {
			target.append(File.separatorChar);
		}
		String extension="";
		int len=filename.lastIndexOf('.');
		if (len != -1) {
			extension=filename.substring(len);
		}

		try {
			target.append(String.valueOf(downloadCounter++));
			if (extension != null && extension.length() > 0) target.append(extension);

			URL url = new URL(filename);
			BufferedInputStream bis = new BufferedInputStream(url.openStream(), 65536);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target.toString()), 65536);
			int bytesRead;
			byte[] buf = new byte[65536];
			bytesRead = bis.read(buf);
			while (bytesRead != -1) {
				bos.write(buf, 0, bytesRead);
				bytesRead = bis.read(buf);
			}
			bos.close();
			bis.close();
			newFilename = target.toString();
		}
		catch (Exception e){
			newFilename=null;
		}

		return newFilename;
	}

	/**
	 * First reads the URL as an HTML-like listing. For a line such as <img> <a
	 * href="x.log">x.log</a>, the text between the > after the second < and the next < gives
	 * x.log; Parent Directory entries are skipped. If this throws or finds nothing, it falls back
	 * to a direct FTP session.
	 */
	private Vector enumerateFTPDirectory(String url, LogSource source) {
		Vector tmp=new Vector();
		boolean foundError=false;
		
		try {
			URL myURL=new URL(url);
			BufferedReader br=new BufferedReader(new InputStreamReader(myURL.openStream()));
			String s;
			while ((s=br.readLine()) != null) {
				if (s.indexOf("a href") != -1) {
					int startTag1=s.indexOf('<');
					int startTag,endTag, endTag2;
					startTag=s.indexOf('<', startTag1+1);
					endTag=s.indexOf('>', startTag+1);
					endTag2=s.indexOf('<', startTag+1);
					String filename=s.substring(endTag+1, endTag2);
					if (filename.indexOf("Parent Directory") == -1) {
						tmp.add(filename.trim());
					}
				}
			}
			br.close();
		}
		catch (Exception e) {
			foundError=true;
		}


		if (foundError || tmp.size() == 0) {
			tmp=this.enumerateFTPDirectoryManually(url, source);
		}
		return tmp;
	}



	/**
	 * Logs in with the user:password from the URL's user info, changes to the URL path and parses
	 * the LIST output. User info without a colon gives an empty list.
	 */
	private Vector enumerateFTPDirectoryManually(String url, LogSource source) {
		Vector tmp=new Vector();
		URL myURL=null;
		FtpClient client=null;
		try {
			myURL = new URL(url);
			String hostname=myURL.getHost();
			int port=(myURL.getPort() == -1) ? myURL.getDefaultPort() : myURL.getPort();
			String username_password=myURL.getUserInfo();
			int pos=username_password.indexOf(':');
			if (pos == -1) return tmp;
			String username=username_password.substring(0, pos);
			String password=username_password.substring(pos+1);

			String path=myURL.getPath();

			client=FtpClient.create(new InetSocketAddress(hostname,port));
			try {
				client.login(username,password.toCharArray());
			} catch (sun.net.ftp.FtpProtocolException e) {
				// Rethrowing as FtpLoginException makes the catch below report a protocol failure
				// during login as a login error.
				throw new FtpLoginException(e.getMessage());
			}
			client.changeDirectory(path);
			InputStream is=client.list(null);
			BufferedReader f = new BufferedReader(new InputStreamReader(is));
			String s=null;
			while ((s=f.readLine()) != null) {
				// Lines starting with d, - or l are Unix-style listings, which this parser does
				// not read, so it returns what it has so far. The finally block still closes the
				// client.
				if (s.charAt(0) == 'd' || s.charAt(0) == '-' || s.charAt(0) == 'l') {
					return tmp;
				}
				StringTokenizer st;
				int dirIndex=0;
				// Other lines are read as DOS-style. <DIR> entries become the name plus a slash.
				// For files, the first 20 characters are skipped, and the next two tokens are
				// taken as the size and the name.
				dirIndex=s.indexOf("<DIR>");
				if(dirIndex != -1)
				{
					tmp.add(s.substring(dirIndex+5).trim()+"/");
				}
				else
				{
					
	 				st=new StringTokenizer(s.substring(20));
					String size=st.nextToken();
					tmp.add(st.nextToken()+" ("+size+" bytes)");
				}
			}
			client.close();
		}
		catch (Exception e) {
			if (e instanceof FtpLoginException) { 
				errors.add(PortletLogViewerPlugin.getResourceString("errorDialog.urlloginerror")+" "+source.displayLocation);
			} else if (e instanceof UnknownHostException) {
				errors.add(PortletLogViewerPlugin.getResourceString("errorDialog.hosterror")+" "+source.hostname);
			} else if  (e instanceof ConnectException) {
				errors.add(PortletLogViewerPlugin.getResourceString("errorDialog.connecterror")+" "+source.hostname);
			} else {
				errors.add(PortletLogViewerPlugin.getResourceString("errorDialog.urlerror")+" "+source.displayLocation);
			}
			Log.log(this,"enumerateFTPDirectoryManually: "+e);
		}
		finally {
			try {
				if (client != null) client.close();
			} catch (Exception e) {}
		}

		return tmp;
	}

	/**
	 * Reads LogLine objects until readLine throws, which is the only way the inner loop ends. Each
	 * line gets a 1-based sourceLine counted within this stream and is appended to the shared
	 * logLines.
	 */
	private void processStream(InputStream is, LogSource source) {
		long lineNum=0;
		boolean doneReading=false;
		CurrentDigester cd=new CurrentDigester();
		if (cd == null) return;
		try {
			cd.setStream(is, source);

			while (doneReading == false) {
				
				try {
					LogLine ll = cd.readLine();
					lineNum++;
					ll.sourceLine=lineNum;

					logLines.add(ll);
				}
				catch (Exception e) {
					doneReading=true;
				}
			}
			cd.closeStream();
		}
		catch (Exception e) {
			Log.log(this, e);
			e.printStackTrace();
		}
	}

}
