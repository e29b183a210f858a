/*
 * Label and content provider for the servers tree in the remote system view. A ServersManager node
 * lists all servers. Each Server gets up to two ZendServerParamters children, one for the Zend
 * Server GUI and one for the debug tunnel, chosen by its attributes, and parameter nodes supply
 * their own children. Labels and icons are picked by element type, and unmatched elements fall
 * through to the inherited provider. IContextObject wrappers are unwrapped before children are
 * computed.
 */
package com.weldevex.php.zendserver.ui.views;

import com.weldevex.php.remote.ui.views.SystemViewLabelAndContentProvider;
import com.weldevex.php.zendserver.core.model.ZendServerParamters;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.rse.internal.core.model.SystemRegistry;
import org.eclipse.rse.ui.view.IContextObject;
import org.eclipse.swt.graphics.Image;

public class ServersContentProvider extends SystemViewLabelAndContentProvider {

	public ServersContentProvider() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element) {
		// The manager node shows a fixed localized title, and plain strings are shown as they are.
		if (element instanceof ServersManager) {
			return Messages.ServerLableProvider_0;
		}
		if (element instanceof ZendServerParamters) {
			return ((ZendServerParamters) element).getLabel();
		}
        if (element instanceof String) {
            return (String) element;
        }
		return super.getText(element);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object element) {
		if (element instanceof Server) {
			Server server = (Server) element;
			String attribute = server.getAttribute(
					"zendserver_enabled", "");  //$NON-NLS-1$ //$NON-NLS-2$
			// This is the same exact, case-sensitive flag test used by NonZendServerFilter and
			// getChildren.
			if ("true".equals(attribute)) { //$NON-NLS-1$
				return getPluginImage("icons/full/obj16/zendserver.gif"); //$NON-NLS-1$
			} else {
				return getPluginImage("icons/full/obj16/server.png"); //$NON-NLS-1$
			}
		}
		if (element instanceof ServersManager) {
			return getPluginImage("icons/full/obj16/servers.gif"); //$NON-NLS-1$
		}
		if (element instanceof ZendServerParamters) {
			// Parameter nodes are drawn without an icon.
			return null;
		}
		if (element instanceof SystemRegistry) {
			return getPluginImage("icons/full/obj16/system_view.GIF"); //$NON-NLS-1$
		}
		return super.getImage(element);
	}

	/**
	 * The plug-in's image for that path, created once and kept in the plug-in's image registry,
	 * which disposes it when the plug-in stops.
	 */
	private Image getPluginImage(String path) {
		ImageRegistry registry = ServerUiPlugin.getDefault().getImageRegistry();
		if (registry.getDescriptor(path) == null) {
			registry.put(path, ServerUiPlugin.getDefault().getImageDescriptor(path));
		}
		return registry.get(path);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
	 */
	@Override
	public Object[] getChildren(Object element) {
		Object modelObject = element;
		if (element instanceof IContextObject) {
			modelObject = ((IContextObject) element).getModelObject();
		}
		if (modelObject instanceof ServersManager) {
			return ServersManager.getServers();
		}
		if (modelObject instanceof Server) {
			ArrayList list = new ArrayList();
			Server server = (Server) modelObject;
			String attribute = server.getAttribute(
					"zendserver_enabled", "");  //$NON-NLS-1$ //$NON-NLS-2$
			// The GUI entry is added before the tunnel entry, so a server with both flags gets two
			// children in that order. A server with neither flag gets an empty array, not null.
			if ("true".equals(attribute)) { //$NON-NLS-1$
				list
						.add(new ZendServerParamters(
								ZendServerParamters.SERVER_GUI, server));
			}
			attribute = server
				.getAttribute("tunnelEnabled", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// Unlike the Zend Server flag, the tunnel flag ignores case, so "True" also counts.
			if ("true".equalsIgnoreCase(attribute)) { //$NON-NLS-1$
				list.add(new ZendServerParamters(ZendServerParamters.DEBUG_TUNNEL, server));
			}
			return list.toArray();
		}
		if (modelObject instanceof ZendServerParamters) {
			return ((ZendServerParamters) modelObject).getChildren();
		}
		return super.getChildren(element);
	}

    @Override
    public boolean hasChildren(Object element) {
        // A true answer from the inherited check is kept; otherwise the known model types are
        // answered by actually computing their children.
        boolean hasChildren = super.hasChildren(element);
        if(hasChildren) {
            return true;
        } else {
            Object modelObject = element;
            if(element instanceof IContextObject) {
                modelObject = ((IContextObject) element).getModelObject();
            }
            if(modelObject instanceof ServersManager || modelObject instanceof Server || modelObject instanceof ZendServerParamters || modelObject instanceof String) {
                // The model object is passed already unwrapped. A String is not matched in
                // getChildren, so it reaches the inherited getChildren.
                Object[] children = getChildren(modelObject);
                return children.length > 0;
            }
        }
        return false;
    }

}
