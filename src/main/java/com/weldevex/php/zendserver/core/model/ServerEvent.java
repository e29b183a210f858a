package com.weldevex.php.zendserver.core.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What an event file holds: the event's details and the request that replays it.
 */
public class ServerEvent {

	/** scheme, host[:port] and the rest (path and query) of a request URL */
	private static final Pattern URL = Pattern.compile("(https?)://([^\\s/?#:@]+(?::\\d{1,5})?)(.*)", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);

	/** a base URL: scheme://host[:port], then an optional path */
	private static final Pattern BASE_URL = Pattern.compile("(https?)://([^\\s/?#:@]+)(?::(\\d{1,5}))?(?:/\\S*)?", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);

	private final String issueId, eventType, severity, serverName, functionName, serverFileName,
			eventLineNo, method, postData, cookies;

	private String schema, hostPort, requestPath;

	/**
	 * @param url
	 *            the request URL, scheme://host[:port] then path and query
	 * @param postData
	 *            the POST body, application/x-www-form-urlencoded
	 * @param cookies
	 *            the cookie header value, "n1=v1; n2=v2"
	 */
	public ServerEvent(String issueId, String eventType, String severity, String serverName,
			String functionName, String serverFileName, String eventLineNo, String url,
			String method, String postData, String cookies) {
		this.issueId = issueId;
		this.eventType = eventType;
		this.severity = severity;
		this.serverName = serverName;
		this.functionName = functionName;
		this.serverFileName = serverFileName;
		this.eventLineNo = eventLineNo;
		this.method = method;
		this.postData = postData;
		this.cookies = cookies;
		Matcher matcher = URL.matcher(url);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid request URL: " + url); //$NON-NLS-1$
		}
		schema = matcher.group(1).toLowerCase();
		hostPort = matcher.group(2);
		requestPath = matcher.group(3);
	}

	public String getIssueId() {
		return issueId;
	}

	public String getEventType() {
		return eventType;
	}

	public String getSeverity() {
		return severity;
	}

	public String getServerName() {
		return serverName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public String getServerFileName() {
		return serverFileName;
	}

	public String getEventLineNo() {
		return eventLineNo;
	}

	/**
	 * @return the request URL's scheme, "http" or "https"
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * @return scheme://host[:port] of the request URL
	 */
	public String getBaseURL() {
		return schema + "://" + hostPort; //$NON-NLS-1$
	}

	/**
	 * @return the full request URL with its query string
	 */
	public String getURL() {
		return getBaseURL() + requestPath;
	}

	/**
	 * @return "GET" or "POST"
	 */
	public String getMethod() {
		return method;
	}

	public String getPostData() {
		return postData;
	}

	public String getCookies() {
		return cookies;
	}

	/**
	 * Replaces the request URL's scheme, host and port; text without a scheme keeps the event's
	 * own, and a path after the host is ignored.
	 * 
	 * @return false, leaving the event as it is, when the text is no valid base URL
	 */
	public boolean setBaseURL(String baseURL) {
		String url = baseURL.trim();
		if (url.indexOf("://") == -1) { //$NON-NLS-1$
			url = schema + "://" + url; //$NON-NLS-1$
		}
		Matcher matcher = BASE_URL.matcher(url);
		if (!matcher.matches()
				|| (matcher.group(3) != null && Integer.parseInt(matcher.group(3)) > 65535)) {
			return false;
		}
		schema = matcher.group(1).toLowerCase();
		hostPort = matcher.group(3) == null ? matcher.group(2) : matcher.group(2) + ':' + matcher.group(3);
		return true;
	}
}
