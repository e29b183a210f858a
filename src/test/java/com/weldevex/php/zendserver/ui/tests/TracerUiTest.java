/*
 * Checks in the running workbench that the tracer perspective opens with the "Code Tracer" label
 * and the Tracer view, and that the tracer preference page shows the default port, rejects a port
 * with a letter and stores a numeric one. Each test restores what it changes in a finally block:
 * the earlier perspective, and the default for TRACER_VIEW_PORT_NUM.
 */
package com.weldevex.php.zendserver.ui.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.views.TracerView;

/** The Code Tracer perspective, the Tracer view and the tracer preferences. */
class TracerUiTest {

	@Test
	void perspectiveAndTracerViewOpen() throws Exception {
		IWorkbenchPage page = Ui.page();
		// Kept so the finally block can return the page to the perspective it had before the test.
		IPerspectiveDescriptor old = page.getPerspective();
		PlatformUI.getWorkbench().showPerspective("com.weldevex.php.zendserver.tracer.ui.perspective", //$NON-NLS-1$
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		try {
			assertEquals("Code Tracer", Ui.page().getPerspective().getLabel()); //$NON-NLS-1$
			assertNotNull(Ui.page().findViewReference(TracerView.viewId));
		} finally {
			// Both flags false close the perspective without saving or prompting, so no modal
			// dialog is left open.
			Ui.page().closePerspective(Ui.page().getPerspective(), false, false);
			page.setPerspective(old);
		}
		// The cast fails if the id does not yield a TracerView.
		page.hideView((TracerView) page.showView(TracerView.viewId));
	}

	@Test
	void portPreferenceShowsDefaultAndStoresTypedPort() {
		String id = "com.weldevex.php.zendserver.ui.preferences.ServerTracerPreferencePage"; //$NON-NLS-1$
		IPreferenceStore store = ServerUiPlugin.getDefault().getPreferenceStore();
		// Reset first, so the field has to show the default, 10086, whatever an earlier run
		// stored.
		store.setToDefault("TRACER_VIEW_PORT_NUM"); //$NON-NLS-1$
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), id, new String[] { id }, null);
		// A non-blocking open returns at once, so the test drives the dialog's widgets itself
		// instead of waiting inside the dialog's event loop.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			// The first Text below the page control is taken as the port field.
			Text port = Ui.find(page.getControl(), Text.class).get(0);
			assertEquals("10086", port.getText()); //$NON-NLS-1$
			Button ok = dialog.getShell().getDefaultButton();
			// "10o86" holds a letter, so validation has to disable OK and set an error message.
			type(port, "10o86"); //$NON-NLS-1$
			assertFalse(ok.isEnabled());
			assertNotNull(page.getErrorMessage());
			type(port, "10123"); //$NON-NLS-1$
			assertTrue(ok.isEnabled());
			// Selecting the default button commits the page, after which the store reads 10123 as
			// an int.
			ok.notifyListeners(SWT.Selection, new Event());
			assertEquals(10123, store.getInt("TRACER_VIEW_PORT_NUM")); //$NON-NLS-1$
		} finally {
			dialog.close();
			store.setToDefault("TRACER_VIEW_PORT_NUM"); //$NON-NLS-1$
		}
	}

	private static void type(Text text, String value) {
		text.setText(value);
		// A KeyUp follows setText as a typed key would, and the asserts after each call expect the
		// page to have revalidated by then.
		text.notifyListeners(SWT.KeyUp, new Event());
	}
}
