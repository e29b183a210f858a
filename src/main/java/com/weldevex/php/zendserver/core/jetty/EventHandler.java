package com.weldevex.php.zendserver.core.jetty;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Observable;

import org.eclipse.jetty.http.HttpStatus;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.util.Callback;

/**
 * Handles the tracer GUI's "open source" request: GET or POST /openSource with the parameter
 * <code>node</code>, the tracer-node XML, which every observer of {@link #observable} receives.
 */
public class EventHandler extends Handler.Abstract {

	private static final String PATH = "/openSource"; //$NON-NLS-1$

	private static final String NODE_PARAMETER = "node"; //$NON-NLS-1$

	/**
	 * Tells its observers the tracer-node XML (a String) of each request.
	 */
	@SuppressWarnings("deprecation")
	public static final Observable observable = new Observable() {
		@Override
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};

	@Override
	public boolean handle(Request request, Response response, Callback callback) throws Exception {
		if (!PATH.equals(Request.getPathInContext(request))) {
			return false;
		}
		String node = Request.getParameters(request).getValue(NODE_PARAMETER);
		if (node == null) {
			Response.writeError(request, response, callback, HttpStatus.BAD_REQUEST_400, "Missing parameter: " + NODE_PARAMETER); //$NON-NLS-1$
			return true;
		}
		observable.notifyObservers(node);
		response.setStatus(HttpStatus.OK_200);
		response.write(true, ByteBuffer.wrap("OK".getBytes(StandardCharsets.UTF_8)), callback); //$NON-NLS-1$
		return true;
	}
}
