// Stand-in for the maker's UI plug-in base class (com.weldevex.php.ui.core.plugins): an AbstractUIPlugin.
package com.weldevex.php.ui.core.plugins;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class a extends AbstractUIPlugin {
}
