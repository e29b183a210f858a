// Stand-in for PDT's server model (org.eclipse.php.internal.server.core): a named PHP web server with a base URL and string attributes.
package org.eclipse.php.internal.server.core;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A PHP web server: name, base URL (with the host taken from it) and free string attributes.
 * Two servers are equal when their names are.
 */
public class Server {

	private String name;
	private String host;
	private String baseURL;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	public Server(String name, String host, String baseURL, String documentRoot) {
		this.name = name;
		this.host = host;
		this.baseURL = baseURL;
		if (documentRoot != null) {
			attributes.put("documentRoot", documentRoot); //$NON-NLS-1$
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public String getBaseURL() {
		return baseURL;
	}

	/** Sets the base URL; the host follows the URL's host when it names one. */
	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
		URI uri = uri();
		if (uri != null && uri.getHost() != null) {
			host = uri.getHost();
		}
	}

	/** The port of the base URL, 80 when the URL names none. */
	public int getPort() {
		URI uri = uri();
		return uri == null || uri.getPort() == -1 ? 80 : uri.getPort();
	}

	private URI uri() {
		try {
			return URI.create(baseURL);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public String getAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/** A copy of all attributes. */
	public Map<String, String> getAttributes() {
		return new LinkedHashMap<>(attributes);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Server && String.valueOf(name).equals(((Server) obj).name);
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	/** The name: the label a tree shows for the server. */
	@Override
	public String toString() {
		return name;
	}
}
