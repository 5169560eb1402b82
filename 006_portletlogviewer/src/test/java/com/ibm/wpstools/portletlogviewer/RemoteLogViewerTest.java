package com.ibm.wpstools.portletlogviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.TreeSet;

import org.apache.ftpserver.FtpServer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.wpstools.host.WindowsFtpServer;

public class RemoteLogViewerTest extends LogViewerTestSupport {
	private FtpServer server;
	private int port;

	@Before
	public void startServer() throws Exception {
		File home = tmp.newFolder("home");
		logs(new File(home, "logs"));
		logs(new File(home, "logs/wps_2026.12.03-10.20.00.log"));
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		server = WindowsFtpServer.start(port, "portal", "secret", home);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The main dialog's remote server, Run, then the remote server dialog's fields:
	 * host, port, path, user, password, download folder (none when null).
	 */
	Step[] remote(final String password, final String downloadDir, Step list) {
		return new Step[] { new Step("Portlet Log Viewer") {
			void run(Shell shell) {
				((Button) get(shell, Button.class, 0)).setSelection(false);
				Button remote = (Button) get(shell, Button.class, 2);
				remote.setSelection(true);
				click(remote);
				clickLater(button(shell, "Run"));
			}
		}, new Step("Remote Server") {
			void run(Shell shell) {
				String[] values = { "127.0.0.1", String.valueOf(port), "logs", "portal", password };
				for (int i = 0; i < values.length; i++) {
					((Text) get(shell, Text.class, i)).setText(values[i]);
				}
				if (downloadDir != null) {
					((Text) get(shell, Text.class, 5)).setText(downloadDir);
					((Button) get(shell, Button.class, 1)).setSelection(true);
				}
				clickLater(button(shell, "Run"));
			}
		}, list };
	}

	@Test
	public void analysesTheLogsOfARemoteFolder() throws Throwable {
		final String[] seen = new String[2];
		run(remote("secret", null, new Step("Portlet Log Viewer - Analysis") {
			void run(Shell shell) {
				List files = (List) get(shell, List.class, 0);
				seen[0] = new TreeSet(Arrays.asList(files.getItems())).toString();
				files.select(files.indexOf("trace_2026.12.02.log"));
				click(files);
				seen[1] = rows((Table) get(shell, Table.class, 0));
			}
		}));

		assertEquals(new TreeSet(Arrays.asList(LOG_NAMES)).toString(), seen[0]);
		assertEquals(LocalLogViewerTest.ROW_E + LocalLogViewerTest.ROW_W + LocalLogViewerTest.ROW_I, seen[1]);
		IPreferenceStore store = PortletLogViewerPlugin.getDefault().getPreferenceStore();
		assertEquals("/logs/", store.getString(ILogViewerConstants.REMOTE_PATH));
		assertEquals(String.valueOf(port), store.getString(ILogViewerConstants.PORT));
		assertEquals("", store.getString(ILogViewerConstants.PASSWORD));
	}

	@Test
	public void readsEachLogFromItsDownloadedCopy() throws Throwable {
		final File downloads = tmp.newFolder("downloads");
		final String[] seen = new String[2];
		run(remote("secret", downloads.getPath(), new Step("Portlet Log Viewer - Analysis") {
			void run(Shell shell) throws Exception {
				File[] copies = downloads.listFiles();
				seen[0] = String.valueOf(copies.length);
				for (int i = 0; i < copies.length; i++) {
					write(copies[i], "2026.12.05 08:00:00.000 I local.Copy read\n   read from the copy\n");
				}
				List files = (List) get(shell, List.class, 0);
				files.select(0);
				click(files);
				seen[1] = rows((Table) get(shell, Table.class, 0));
			}
		}));

		assertEquals("3", seen[0]);
		assertEquals("|2026.12.05 08:00:00.000|I|local.Copy|read from the copy\n", seen[1]);
	}

	@Test
	public void runNeedsHostPathUserPasswordAndAPortBelow65536() throws Throwable {
		final StringBuffer enabled = new StringBuffer();
		run(new Step[] { remote("secret", null, null)[0], new Step("Remote Server") {
			void run(Shell shell) {
				String[] values = { "127.0.0.1", "21", "logs", "portal", "secret" };
				Button ok = button(shell, "Run");
				for (int i = -1; i < values.length; i++) {
					for (int j = 0; j < values.length; j++) {
						((Text) get(shell, Text.class, j)).setText(i == j ? (i == 1 ? "65536" : "") : values[j]);
					}
					get(shell, Text.class, 0).notifyListeners(SWT.KeyDown, new Event());
					enabled.append(ok.isEnabled() ? "+" : "-");
				}
				// an empty port is 21
				((Text) get(shell, Text.class, 4)).setText("secret");
				((Text) get(shell, Text.class, 1)).setText("");
				enabled.append(ok.isEnabled() ? "+" : "-");
				Button download = (Button) get(shell, Button.class, 1);
				download.setSelection(true);
				click(download);
				enabled.append(ok.isEnabled() ? "+" : "-");
			}
		} });

		assertEquals("+-----+-", enabled.toString());
	}

	@Test
	public void aRemoteFolderWithoutPortalLogsGivesOneError() throws Throwable {
		for (int i = 0; i < LOG_NAMES.length; i++) {
			new File(tmp.getRoot(), "home/logs/" + LOG_NAMES[i]).delete();
		}
		final String[] seen = new String[1];
		run(remote("secret", null, new Step("Portlet Log Viewer Error") {
			void run(Shell shell) {
				seen[0] = labels(shell);
			}
		}));

		assertEquals("No WebSphere Portal log files found in ftp://portal:xxx@127.0.0.1:" + port + "/logs/", seen[0].trim());
	}

	@Test
	public void aRefusedLoginGivesAnError() throws Throwable {
		final String[] seen = new String[1];
		run(remote("wrong", null, new Step("Portlet Log Viewer Error") {
			void run(Shell shell) {
				seen[0] = labels(shell);
			}
		}));

		assertTrue(seen[0], seen[0].indexOf("Login failed at ftp://portal:xxx@127.0.0.1:" + port + "/logs/") != -1);
		assertFalse(seen[0], seen[0].indexOf("wrong") != -1);
	}
}
