/*
 * Shows a check box for the pattern filter with its text field, a hint label, and a check box for
 * hiding non-integrated servers, each starting from the values the constructor gets. The fields
 * keep those values until okPressed copies the widget states into them. After Cancel the getters
 * therefore still return what was passed in, and the caller can read them the same way in both
 * cases.
 */
package com.weldevex.php.zendserver.ui.dialgos;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the name patterns (comma-separated, with * and ? wildcards) whose matching nodes are
 * hidden, and whether servers without the server GUI integration are hidden. The getters hold the
 * choices once OK is pressed.
 */
public class CustomFiltersDialog extends Dialog {

	/**
	 * These hold the initial values and, after OK, the chosen ones; the getters read them rather
	 * than the widgets, which are disposed once the dialog closes.
	 */
	private boolean patternsEnabled;
	private String patterns;
	private boolean hideNonZendServers;

	private Button patternsButton;
	private Text patternsText;
	private Button hideButton;

	public CustomFiltersDialog(Shell shell, boolean patternsEnabled,
			String patterns, boolean hideNonZendServers) {
		super(shell);
		this.patternsEnabled = patternsEnabled;
		this.patterns = patterns;
		this.hideNonZendServers = hideNonZendServers;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.CustomFiltersDialog_0);
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		patternsButton = new Button(composite, SWT.CHECK);
		patternsButton.setText(Messages.CustomFiltersDialog_1);
		patternsButton.setSelection(patternsEnabled);
		patternsText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		patternsText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		patternsText.setText(patterns);
		// The text is editable only while the pattern check box is selected, and the listener
		// below keeps that in step; its content is kept and returned even while disabled.
		patternsText.setEnabled(patternsEnabled);
		patternsButton.addListener(SWT.Selection,
				e -> patternsText.setEnabled(patternsButton.getSelection()));
		new Label(composite, SWT.NONE).setText(Messages.CustomFiltersDialog_2);
		hideButton = new Button(composite, SWT.CHECK);
		hideButton.setText(Messages.CustomFiltersDialog_3);
		hideButton.setSelection(hideNonZendServers);
		return composite;
	}

	protected void okPressed() {
		// Read before super.okPressed(), which closes the dialog and disposes these widgets.
		patternsEnabled = patternsButton.getSelection();
		patterns = patternsText.getText();
		hideNonZendServers = hideButton.getSelection();
		super.okPressed();
	}

	public boolean isPatternsEnabled() {
		return patternsEnabled;
	}

	public String getPatterns() {
		return patterns;
	}

	public boolean isHideNonZendServers() {
		return hideNonZendServers;
	}
}
