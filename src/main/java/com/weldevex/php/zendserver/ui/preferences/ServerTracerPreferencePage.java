/*
 * Preference page for editing the tracer view port, kept under the TRACER_VIEW_PORT_NUM key of the
 * UI plugin's preference store. The page shows one integer field with a blank row above and below
 * it. The workbench calls init before the controls are built, so the store is in place when the
 * field editor loads and later saves its value. createControl adds a help context and a help
 * listener that opens the tracer help page with the system's associated program.
 */
package com.weldevex.php.zendserver.ui.preferences;

import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ServerTracerPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public static final String TRACER_VIEW_PORT_NUM = "TRACER_VIEW_PORT_NUM"; //$NON-NLS-1$
	public static final String DEFAULT_TRACER_VIEW_PORT_NUM = "10086"; //$NON-NLS-1$

	public ServerTracerPreferencePage() {
		// GRID style places all field editors in one shared grid whose column count is adjusted to
		// the widest editor.
		super(FieldEditorPreferencePage.GRID);
	}

	/**
	 * Must run before createFieldEditors: the field editor reads its initial value from, and
	 * writes back to, whatever store is set here.
	 */
	public void init(IWorkbench workbench) {
		IPreferenceStore store = ServerUiPlugin.getDefault()
				.getPreferenceStore();
		setPreferenceStore(store);
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);

		getControl()
				.setData(
						"org.eclipse.ui.help", "http://docs.example/help/content/tracer_preferences.htm?zs"); //$NON-NLS-1$ //$NON-NLS-2$
		// A help request on the page, for example pressing F1, launches the help page through the
		// operating system rather than the workbench help viewer.
		getControl().addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e) {
				Program.launch("http://docs.example/help/content/tracer_preferences.htm?zs"); //$NON-NLS-1$

			}
		});
	}

	protected void createFieldEditors() {

		createSpace();

		// IntegerFieldEditor rejects non-integer text (by default it accepts 0 and up) and stores
		// the value under this key when the page is applied.
		addField(new IntegerFieldEditor(TRACER_VIEW_PORT_NUM,
				Messages.ServerTracerPreferencePage_5,
				getFieldEditorParent()));

		createSpace();

	}

	/**
	 * Adds an empty label spanning three grid columns to act as a blank spacer row; it is called
	 * from createFieldEditors so it lands in the field editor parent in sequence with the fields.
	 */
	private void createSpace() {
		Label label = new Label(getFieldEditorParent(), SWT.NONE);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
	}

}
