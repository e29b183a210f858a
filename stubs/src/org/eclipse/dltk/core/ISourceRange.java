// Stand-in for DLTK's source range (org.eclipse.dltk.core): offset and length of an element in its source.
package org.eclipse.dltk.core;

public interface ISourceRange {

	int getOffset();

	int getLength();
}
