package org.eclipse.core.runtime;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for Eclipse's Platform (the IDE runtime is not rebuilt): only the
 * debug options, read from the options file named by the system property
 * <code>osgi.debug</code> (the host sets it from <code>-debug</code>).
 */
public final class Platform {

	private Platform() {
	}

	/**
	 * Returns the value of the debug option, or null when it is not set.
	 */
	public static String getDebugOption(String option) {
		String file = System.getProperty("osgi.debug");
		if (file == null) {
			return null;
		}
		Properties options = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				options.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
		String value = options.getProperty(option);
		return (value != null) ? value.trim() : null;
	}
}
