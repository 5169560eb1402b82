package com.ibm.wpstools.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import com.ibm.voicetools.callflow.designer.actions.CodeGenerationAction;

/**
 * Stand-in for the host IDE (WebSphere Studio with the Voice Toolkit on Eclipse 3.3),
 * which is not rebuilt: it starts the plug-ins given, hands a page layout that prints
 * every call to the perspective given, and opens one workbench window whose Run menu
 * runs the actions given.
 * <pre>
 * -data DIR              the workspace folder
 * -debug FILE            the debug options file (key=value lines)
 * -plugin ID=CLASS       a plug-in to start, as Eclipse starts it
 * -perspective CLASS     a perspective factory to lay out
 * -action LABEL=CLASS    an action of the Run menu
 * -editor PATH           the workspace path of the file open in the editor
 * </pre>
 */
public class Workbench {
	private Vector plugins = new Vector();
	private Vector pluginArgs = new Vector();
	private Vector actionArgs = new Vector();
	private String perspective = null;
	private String editor = null;
	private Shell shell = null;

	public Workbench(String[] args) {
		for (int i = 0; i + 1 < args.length; i += 2) {
			String value = args[i + 1];
			if (args[i].equals("-data")) {
				System.setProperty("osgi.instance.area", value);
			} else if (args[i].equals("-debug")) {
				System.setProperty("osgi.debug", value);
			} else if (args[i].equals("-plugin")) {
				pluginArgs.add(value);
			} else if (args[i].equals("-perspective")) {
				perspective = value;
			} else if (args[i].equals("-action")) {
				actionArgs.add(value);
			} else if (args[i].equals("-editor")) {
				editor = value;
			} else {
				throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Workbench workbench = new Workbench(args);
		workbench.start();
		workbench.run();
		workbench.stop();
	}

	/**
	 * Starts the plug-ins, lays out the perspective and opens the window.
	 */
	public void start() throws Exception {
		for (int i = 0; i < pluginArgs.size(); i++) {
			String[] idClass = ((String) pluginArgs.get(i)).split("=", 2);
			plugins.add(startPlugin(idClass[0], idClass[1]));
			System.out.println("Started plug-in " + idClass[0]);
		}
		if (perspective != null) {
			IPerspectiveFactory factory = (IPerspectiveFactory) Class.forName(perspective).newInstance();
			factory.createInitialLayout((IPageLayout) printer(IPageLayout.class, ""));
		}
		shell = new Shell(Display.getDefault());
		shell.setText("Workbench - " + System.getProperty("osgi.instance.area", "."));
		shell.setSize(640, 400);
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		Menu file = menu(bar, "&File");
		item(file, "&Refresh").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		item(file, "E&xit").addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		Menu run = menu(bar, "&Run");
		for (int i = 0; i < actionArgs.size(); i++) {
			final String[] labelClass = ((String) actionArgs.get(i)).split("=", 2);
			item(run, labelClass[0]).addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					runAction(labelClass[0], labelClass[1]);
				}
			});
		}
		shell.open();
	}

	private static Menu menu(Menu bar, String label) {
		MenuItem header = new MenuItem(bar, SWT.CASCADE);
		header.setText(label);
		Menu menu = new Menu(header);
		header.setMenu(menu);
		return menu;
	}

	private static MenuItem item(Menu menu, String label) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(label);
		return item;
	}

	/**
	 * Runs the event loop until the window is closed.
	 */
	public void run() {
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Closes the window and stops the plug-ins.
	 */
	public void stop() throws Exception {
		if (!shell.isDisposed()) {
			shell.dispose();
		}
		for (int i = plugins.size() - 1; i >= 0; i--) {
			Plugin plugin = (Plugin) plugins.get(i);
			if (plugin.getDescriptor() != null) {
				plugin.shutdown();
			} else {
				plugin.stop(context(plugin.getBundle().getSymbolicName()));
			}
		}
		plugins.clear();
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * Runs an action as its menu item does; an exception is logged and the workbench goes on.
	 */
	public void runAction(String label, String className) {
		try {
			Object action = Class.forName(className).newInstance();
			if (action instanceof IWorkbenchWindowActionDelegate) {
				IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) action;
				delegate.init((IWorkbenchWindow) FileWorkspace.answering(IWorkbenchWindow.class, "getShell", shell, "window"));
				delegate.run(new Action(label) {
				});
			} else if (action instanceof CodeGenerationAction) {
				CodeGenerationAction generation = (CodeGenerationAction) action;
				generation.setEditorFile(ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(editor)));
				generation.setEditorShell(shell);
				generation.run();
			}
		} catch (Throwable e) {
			System.err.println("Action " + label + " failed:");
			e.printStackTrace();
		}
	}

	/**
	 * Starts a plug-in as Eclipse does: a 2.x plug-in gets a descriptor with the id
	 * and startup(), a 3.x plug-in gets start(context) with a bundle of that name.
	 */
	public static Plugin startPlugin(String id, String className) throws Exception {
		Class pluginClass = Class.forName(className);
		Plugin plugin;
		try {
			IPluginDescriptor descriptor = (IPluginDescriptor) FileWorkspace.answering(IPluginDescriptor.class, "getUniqueIdentifier", id, id);
			plugin = (Plugin) pluginClass.getConstructor(new Class[] { IPluginDescriptor.class }).newInstance(new Object[] { descriptor });
			plugin.startup();
		} catch (NoSuchMethodException e) {
			plugin = (Plugin) pluginClass.newInstance();
			plugin.start(context(id));
		}
		return plugin;
	}

	private static BundleContext context(String id) {
		Bundle bundle = (Bundle) FileWorkspace.answering(Bundle.class, "getSymbolicName", id, id);
		return (BundleContext) FileWorkspace.answering(BundleContext.class, "getBundle", bundle, id);
	}

	private static final String[] RELATIONS = { "", "LEFT", "RIGHT", "TOP", "BOTTOM" };

	/**
	 * A layout that prints each call it gets; folders print with their id.
	 */
	static Object printer(Class type, final String prefix) {
		return FileWorkspace.proxy(type, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getDeclaringClass() == Object.class) {
					return FileWorkspace.objectMethod(proxy, m, args, prefix);
				}
				StringBuffer call = new StringBuffer(prefix).append(m.getName()).append('(');
				for (int i = 0; args != null && i < args.length; i++) {
					if (i > 0) {
						call.append(", ");
					}
					if (i == 1 && args.length == 4 && args[1] instanceof Integer) {
						call.append(RELATIONS[((Integer) args[1]).intValue()]);
					} else {
						call.append(args[i]);
					}
				}
				System.out.println(call.append(')'));
				if (m.getName().equals("getEditorArea")) {
					return IPageLayout.ID_EDITOR_AREA;
				} else if (m.getReturnType().isInterface()) {
					return printer(m.getReturnType(), args[0] + ".");
				}
				return null;
			}
		});
	}
}
