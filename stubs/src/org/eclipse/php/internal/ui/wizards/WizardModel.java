// Stand-in for PDT's wizard framework (org.eclipse.php.internal.ui.wizards): the objects the fragments of one wizard share, by key.
package org.eclipse.php.internal.ui.wizards;

import java.util.HashMap;
import java.util.Map;

public class WizardModel {

	private final Map<String, Object> objects = new HashMap<>();

	public Object getObject(String key) {
		return objects.get(key);
	}

	public void putObject(String key, Object value) {
		objects.put(key, value);
	}
}
