/*
 * Registers the default tracer view port number in the plug-in's preference store, so the
 * preference page has a value before the user sets one.
 */
package com.weldevex.php.zendserver.ui.preferences;

import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class TracerPreferencesInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = ServerUiPlugin.getDefault().getPreferenceStore();
		// setDefault changes only the default, so a value the user has stored still takes
		// precedence.
		store.setDefault(ServerTracerPreferencePage.TRACER_VIEW_PORT_NUM, ServerTracerPreferencePage.DEFAULT_TRACER_VIEW_PORT_NUM);
	}

}
