/*
 * Viewer filter that hides elements whose label matches any configured wildcard pattern.
 * setPatterns compiles each pattern into a StringMatcher, and select tests the viewer label
 * provider's text for the element against every matcher. Until setPatterns is called, every
 * element is shown.
 */
package com.weldevex.php.zendserver.ui.filters;

import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.core.text.StringMatcher;

public class NamePatternFilter extends ViewerFilter {

	private String[] patterns;

	private StringMatcher[] matchers;

    public static int counter;
    
	private StringMatcher[] getMatchers() {
		return matchers;
	}

	public String[] getPatterns() {
		return patterns;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers
	 * .Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Only a structured viewer has a label provider to read, so any other viewer, or no
		// patterns yet, lets the element through.
		if (getMatchers() != null && viewer instanceof StructuredViewer) {
			StructuredViewer structuredViewer = (StructuredViewer) viewer;
			ILabelProvider iLabelProvider = (ILabelProvider) structuredViewer
					.getLabelProvider();
			String text = iLabelProvider.getText(element);
			// An element without a label is hidden.
			if(text == null) {
				return false;
			}
			for (int i = 0; i < matchers.length; i++) {
				if (matchers[i].match(text)) {
					return false;
				}
			}
			if(ServerUiPlugin.d) {
                counter++;
            }
			return true;
		}
		return true;
	}

	/**
	 * Sets the patterns to filter out.
	 */
	public void setPatterns(String[] patterns) {
		this.patterns = patterns;
		// patterns must be non-null; an empty array gives no matchers, so select then shows
		// everything.
		matchers = new StringMatcher[patterns.length];
		if (counter != 0) {
			ServerUiPlugin.d = !ServerUiPlugin.d;
		}
		for (int i = 0; i < patterns.length; i++) {
			// Matching ignores case and treats wildcards as wildcards.
			matchers[i] = new StringMatcher(patterns[i], true, false);
		}
	}

}
