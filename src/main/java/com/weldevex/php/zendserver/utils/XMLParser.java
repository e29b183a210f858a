package com.weldevex.php.zendserver.utils;

import com.weldevex.php.zendserver.core.model.ServerEvent;
import com.weldevex.php.zendserver.exception.XMLParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the plug-in's XML formats: event files and the server GUI's token answer.
 */
public class XMLParser {

	/**
	 * Validates an event file against its schema and reads the event.
	 * 
	 * @param xsdLocation
	 *            the schema, a URL ("file:/...") or a file path
	 * @throws XMLParseException
	 *             with the message the file page shows
	 */
	public ServerEvent parseAgainstSchema(InputStream inputStream, String xsdLocation)
			throws XMLParseException {
		try {
			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema;
			try {
				schema = schemaFactory.newSchema(new URL(xsdLocation));
			} catch (MalformedURLException e) {
				schema = schemaFactory.newSchema(new File(xsdLocation));
			}
			Document document = newBuilder(schema).parse(inputStream);

			Element event = document.getDocumentElement();
			Element request = (Element) event.getElementsByTagName("request").item(0); //$NON-NLS-1$
			String query = join(request, "param", "&"); //$NON-NLS-1$ //$NON-NLS-2$
			String url = request.getAttribute("url"); //$NON-NLS-1$
			if (query.length() > 0) {
				url += (url.indexOf('?') == -1 ? '?' : '&') + query;
			}
			return new ServerEvent(event.getAttribute("issueId"), event.getAttribute("type"), //$NON-NLS-1$ //$NON-NLS-2$
					event.getAttribute("severity"), event.getAttribute("server"), //$NON-NLS-1$ //$NON-NLS-2$
					event.getAttribute("function"), event.getAttribute("file"), //$NON-NLS-1$ //$NON-NLS-2$
					event.getAttribute("line"), url, request.getAttribute("method"), //$NON-NLS-1$ //$NON-NLS-2$
					join(request, "post", "&"), join(request, "cookie", "; ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} catch (SAXParseException e) {
			String where = e.getLineNumber() > 0 ? " (line " + e.getLineNumber() + ")" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw new XMLParseException("Invalid event file" + where + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			throw new XMLParseException("Cannot read the event file: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Reads the server GUI's token answer,
	 * <code>&lt;tokenResponse&gt;&lt;status&gt;OK&lt;/status&gt;&lt;token&gt;TOKEN&lt;/token&gt;&lt;/tokenResponse&gt;</code>.
	 * 
	 * @throws ServerSecurityExcepton
	 *             when the answer refuses the password
	 * @throws IOException
	 *             when the answer cannot be read
	 */
	public String getToken(InputStream inputStream) throws ServerSecurityExcepton, IOException {
		Document document;
		try {
			document = newBuilder(null).parse(inputStream);
		} catch (SAXException e) {
			throw new IOException(e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
		if (!"OK".equals(text(document, "status"))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new ServerSecurityExcepton(text(document, "message")); //$NON-NLS-1$
		}
		String token = text(document, "token"); //$NON-NLS-1$
		if (token == null) {
			throw new IOException("No token in the answer"); //$NON-NLS-1$
		}
		return token;
	}

	/**
	 * @param schema
	 *            the schema the document must match (its first error is thrown), or null
	 */
	private static DocumentBuilder newBuilder(Schema schema) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setSchema(schema);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler() {
			@Override
			public void error(SAXParseException e) throws SAXException {
				throw e;
			}
		});
		return builder;
	}

	/**
	 * @return the trimmed text of the first element with that name, or null
	 */
	private static String text(Document document, String tagName) {
		NodeList nodes = document.getElementsByTagName(tagName);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/**
	 * @return the name=value pairs of the request's children with that name (URL-encoded but for
	 *         cookies), joined by the separator
	 */
	private static String join(Element request, String tagName, String separator) {
		StringBuilder result = new StringBuilder();
		NodeList nodes = request.getElementsByTagName(tagName);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element pair = (Element) nodes.item(i);
			String name = pair.getAttribute("name"), value = pair.getAttribute("value"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!"cookie".equals(tagName)) { //$NON-NLS-1$
				name = URLEncoder.encode(name, StandardCharsets.UTF_8);
				value = URLEncoder.encode(value, StandardCharsets.UTF_8);
			}
			result.append(i == 0 ? "" : separator).append(name).append('=').append(value); //$NON-NLS-1$
		}
		return result.toString();
	}
}
