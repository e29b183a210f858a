// Stand-in for DLTK's method (org.eclipse.dltk.core): a function or method of a source module.
package org.eclipse.dltk.core;

public interface IMethod extends IModelElement {

	ISourceRange getSourceRange() throws ModelException;
}
