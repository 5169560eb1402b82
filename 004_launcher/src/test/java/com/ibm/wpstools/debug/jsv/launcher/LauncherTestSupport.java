package com.ibm.wpstools.debug.jsv.launcher;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.wpstools.host.Workbench;

/**
 * The launcher plug-in's job, for each part: started by the host, its id, strings and debug messages.
 */
public abstract class LauncherTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	/**
	 * Captures what debugMsg prints to System.out and restores the stream even if it throws. The
	 * output is trimmed, so "" means nothing was printed.
	 */
	private static String printed(String msg) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			JSVLauncherPlugin.debugMsg(msg);
		} finally {
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	public void startsUnderTheHostWithIdStringsAndDebugMessages() throws Exception {
		// Before the host starts the plug-in, the id is the plug-in's own default.
		assertEquals("com.ibm.wpstools.debug.jsv.launcher", JSVLauncherPlugin.getUniqueIdentifier());

		File options = tmp.newFile("options");
		// The option key is the plug-in id followed by /debug/debugmessages.
		write(options, "com.ibm.wpstools.debug.jsv.launcher/debug/debugmessages=true\n");
		Workbench workbench = new Workbench(new String[] { "-data", tmp.getRoot().getPath(), "-debug", options.getPath(),
				"-plugin", "test.launcher=com.ibm.wpstools.debug.jsv.launcher.JSVLauncherPlugin" });
		workbench.start();
		try {
			// the id comes from the descriptor (004) or the bundle (005) the host started it with
			assertEquals("test.launcher", JSVLauncherPlugin.getUniqueIdentifier());
			// A key with no string returns the key itself.
			assertEquals("LaunchConfig.name", JSVLauncherPlugin.getResourceString("LaunchConfig.name"));
			assertEquals("shown", printed("shown"));

			// Both false and a deleted file must silence messages, so the option is read again on
			// each call.
			write(options, "com.ibm.wpstools.debug.jsv.launcher/debug/debugmessages=false\n");
			assertEquals("", printed("hidden"));
			options.delete();
			assertEquals("", printed("hidden"));
		} finally {
			workbench.stop();
		}
	}
}
