/*
 * Parses one tracer-node XML stream into a TracerNodeInfo, reading the root element's attributes
 * whatever that element is named.
 */
package com.weldevex.php.zendserver.core.model;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads the tracer-node XML, e.g.
 * <code>&lt;node fileId="trace1.amf" fileName="/var/www/app/index.php" line="12" function="foo()"/&gt;</code>.
 */
public class TracerInfoDOMParser {

	/**
	 * Absent fileId or fileName attributes reach TracerNodeInfo as empty strings, because DOM
	 * getAttribute returns "" for a missing attribute.
	 */
	public TracerNodeInfo getStudioModel(InputStream inputStream) throws SAXException, IOException,
			ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Element node = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
		String line = node.getAttribute("line"); //$NON-NLS-1$
		// -1 means no line, both when the attribute is absent and when it is empty; surrounding
		// whitespace is trimmed, so " 12 " gives 12.
		int lineNum = -1;
		if (line.length() > 0) {
			try {
				lineNum = Integer.parseInt(line.trim());
			} catch (NumberFormatException e) {
				// A non-numeric line such as "12a" is reported as a SAXException, so callers
				// handle it the same way as malformed XML.
				throw new SAXException("Invalid line: " + line); //$NON-NLS-1$
			}
		}
		// hasAttribute separates an absent function (null) from an empty one ("").
		String function = node.hasAttribute("function") ? node.getAttribute("function") : null; //$NON-NLS-1$ //$NON-NLS-2$
		return new TracerNodeInfo(node.getAttribute("fileId"), node.getAttribute("fileName"), //$NON-NLS-1$ //$NON-NLS-2$
				lineNum, function);
	}
}
