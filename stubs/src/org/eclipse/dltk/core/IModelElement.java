// Stand-in for DLTK's model element (org.eclipse.dltk.core): an element of a source model.
package org.eclipse.dltk.core;

public interface IModelElement {
}
