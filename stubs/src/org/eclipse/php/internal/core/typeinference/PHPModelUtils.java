// Stand-in for PDT's model helper (org.eclipse.php.internal.core.typeinference): finds function declarations in a PHP source module.
package org.eclipse.php.internal.core.typeinference;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dltk.core.IMethod;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.dltk.core.ISourceRange;
import org.eclipse.dltk.core.ModelException;

public class PHPModelUtils {

	/**
	 * The functions declared as <code>function name(</code> in the module's source (names compared
	 * without case, as PHP does), in source order; each one's source range starts at its
	 * <code>function</code> keyword. The offset and the monitor are not used.
	 */
	public static IMethod[] getFunctions(String name, ISourceModule module, int offset, IProgressMonitor monitor)
			throws ModelException {
		if (name == null) {
			return new IMethod[0];
		}
		List<IMethod> methods = new ArrayList<>();
		Matcher matcher = Pattern.compile("\\bfunction\\s+&?\\s*" + Pattern.quote(name) + "\\s*\\(", //$NON-NLS-1$ //$NON-NLS-2$
				Pattern.CASE_INSENSITIVE).matcher(module.getSource());
		while (matcher.find()) {
			int start = matcher.start();
			int length = matcher.end() - start;
			ISourceRange range = new ISourceRange() {
				public int getOffset() {
					return start;
				}

				public int getLength() {
					return length;
				}
			};
			methods.add(() -> range);
		}
		return methods.toArray(new IMethod[0]);
	}
}
