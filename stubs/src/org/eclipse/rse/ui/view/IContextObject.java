// Stand-in for RSE's tree wrapper (org.eclipse.rse.ui.view): a tree element that wraps a model object.
package org.eclipse.rse.ui.view;

public interface IContextObject {

	Object getModelObject();
}
