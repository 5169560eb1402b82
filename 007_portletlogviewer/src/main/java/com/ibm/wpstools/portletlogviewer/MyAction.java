package com.ibm.wpstools.portletlogviewer;

import org.eclipse.jface.action.Action;

/**
 * An action of the log viewer's menus, with its label.
 */
public class MyAction extends Action {

	public MyAction(String text) {
		super(text);
	}
}
