/*
 * Builds the tracer perspective. Eclipse calls createInitialLayout, which places the tracer view
 * in a folder docked above the editor area.
 */
package com.weldevex.php.zendserver.ui;

import com.weldevex.php.zendserver.ui.views.TracerView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class CodeTracerPerspectiveFactory implements IPerspectiveFactory {

	private static final String topFolderId = "Top"; //$NON-NLS-1$
	public static final String perspectiveId = "com.weldevex.php.zendserver.tracer.ui.perspective"; //$NON-NLS-1$
	
	public void createInitialLayout(IPageLayout layout) {
		createTracerLayout(layout);
	}

	protected void createTracerLayout(IPageLayout layout) {
		int count = Logger.stateCounter;
		// The ratio .7f gives the new folder 70% of the space split from the editor area, taken
		// from the top.
		IFolderLayout folder = layout.createFolder(topFolderId,
				IPageLayout.TOP, .7f, layout.getEditorArea());
		folder.addView(TracerView.viewId);
		// Logger.stateCounter is incremented by one only when ServerUiPlugin.stateFlag is
		// non-zero.
		if (ServerUiPlugin.stateFlag != 0) {
			count++;
			Logger.stateCounter = count;
		}
	}
}
