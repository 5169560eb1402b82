package org.eclipse.ui.help;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Stand-in for Eclipse's WorkbenchHelp (the IDE's help system is not rebuilt):
 * F1 on the control prints the help context id.
 */
public class WorkbenchHelp {

	public static void setHelp(Control control, final String contextId) {
		control.addListener(SWT.Help, new Listener() {
			public void handleEvent(Event event) {
				System.out.println("Help: " + contextId);
			}
		});
	}
}
