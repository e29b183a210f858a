// Stand-in for DLTK's source module (org.eclipse.dltk.core): a source file of the model.
package org.eclipse.dltk.core;

public interface ISourceModule extends IModelElement {

	String getSource() throws ModelException;
}
