// Stand-in for PDT's PHP editor (org.eclipse.php.internal.ui.editor): a text editor whose model element is its document's source.
package org.eclipse.php.internal.ui.editor;

import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.editors.text.TextEditor;

/** The editor registered as org.eclipse.php.editor for *.php files. */
public class PHPStructuredEditor extends TextEditor {

	/** A source module over the editor's document; its source is the document's current text. */
	public ISourceModule getModelElement() {
		IDocument document = getDocumentProvider().getDocument(getEditorInput());
		return document::get;
	}
}
