package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import stubs.server.StandInServer;

/** What the tests do as a user: spin the event loop, answer dialogs, press buttons, fill fields. */
final class Ui {

	static final String PASSWORD = "s3cret";

	private static StandInServer server;

	private Ui() {
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static Display display() {
		return Display.getCurrent();
	}

	/** Runs the UI event loop for about ms milliseconds. */
	static void spin(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			while (display().readAndDispatch()) {
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the event loop until the condition holds (up to 20 s) and asserts it. */
	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			spin(50);
		}
		assertTrue(condition.getAsBoolean(), "timed out waiting for " + what);
	}

	/**
	 * Schedules an answer to a shell that is about to open (a modal dialog runs its own event loop): as soon as a
	 * visible shell whose Window matches appears, answer runs on it; a shell the answer left open (e.g. on a failure)
	 * is closed, so no test leaves a modal dialog behind.
	 */
	static void when(Predicate<Object> windowMatches, Consumer<Shell> answer) {
		long end = System.currentTimeMillis() + 20000;
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display().getShells()) {
				if (!shell.isDisposed() && shell.isVisible() && windowMatches.test(shell.getData())) {
					try {
						answer.accept(shell);
					} finally {
						if (!shell.isDisposed()) {
							shell.close();
						}
					}
					return;
				}
			}
			if (System.currentTimeMillis() < end) {
				display().timerExec(100, poll[0]);
			}
		};
		display().timerExec(100, poll[0]);
	}

	/** Answers the next dialog of that class. */
	static void when(Class<?> windowType, Consumer<Shell> answer) {
		when(windowType::isInstance, answer);
	}

	/** Clicks the button labelled label (mnemonics ignored) below root. */
	static void press(Control root, String label) {
		for (Button button : find(root, Button.class)) {
			if (button.getText().replace("&", "").equals(label)) {
				if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
					button.setSelection(!button.getSelection());
				}
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add((T) root);
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** A server, added to ServersManager, with attributes given as key, value pairs. */
	static Server addServer(String name, String baseURL, String... attributes) {
		Server server = new Server(name, "localhost", baseURL, ""); //$NON-NLS-1$
		for (int i = 0; i < attributes.length; i += 2) {
			server.setAttribute(attributes[i], attributes[i + 1]);
		}
		ServersManager.addServer(server);
		return server;
	}

	static void removeAllServers() {
		for (Server server : ServersManager.getServers()) {
			ServersManager.removeServer(server.getName());
		}
		ServersManager.save();
	}

	/** The stand-in server the jobs talk to, on a free loopback port, started once. */
	static synchronized StandInServer standIn() throws Exception {
		if (server == null) {
			server = new StandInServer(0, PASSWORD);
			server.start();
		}
		return server;
	}

	static File data(String name) {
		return new File(System.getProperty("test.data"), name); //$NON-NLS-1$
	}
}
