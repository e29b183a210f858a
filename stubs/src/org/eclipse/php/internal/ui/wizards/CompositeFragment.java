// Stand-in for PDT's wizard framework (org.eclipse.php.internal.ui.wizards): a page composite shared by the server wizard and the edit dialog.
package org.eclipse.php.internal.ui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A page of the server wizard or the server edit dialog. It reports messages and completeness
 * through its control handler and stores its values in performOk().
 */
public abstract class CompositeFragment extends Composite {

	protected IControlHandler controlHandler;

	private String displayName;
	private String title;
	private String description;
	private boolean complete = true;

	public CompositeFragment(Composite parent, IControlHandler handler, boolean isForEditing) {
		super(parent, SWT.NONE);
		controlHandler = handler;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/** Stores the page's values; false when that failed. */
	public abstract boolean performOk();

	public abstract String getId();
}
