package com.ibm.voicetools.ide;

/**
 * Stand-in for the IBM Voice Toolkit's IDE log (the maker's code, not served):
 * writes the entry to standard error.
 */
public class Log {

	public static void log(Object source, Object message) {
		System.err.println((source == null ? "" : source.getClass().getName() + ": ") + message);
	}
}
