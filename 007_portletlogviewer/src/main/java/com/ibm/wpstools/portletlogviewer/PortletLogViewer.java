package com.ibm.wpstools.portletlogviewer;

import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a log file in the internal browser.
 */
public class PortletLogViewer {
	private static URL url = null;

	public static void setURL(URL newURL) {
		url = newURL;
	}

	/**
	 * Opens the URL in an internal browser window.
	 */
	public static void launchInternalBrowser() {
		Shell shell = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		shell.setText(url.toString());
		shell.setLayout(new FillLayout());
		Browser browser = new Browser(shell, SWT.NONE);
		browser.setUrl(url.toString());
		shell.setSize(700, 500);
		shell.open();
	}
}
