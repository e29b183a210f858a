package com.weldevex.php.zendserver.core.eventfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A <code>.zsf</code> file: a zip holding an event XML with its XSD and/or a trace
 * (<code>.amf</code>). Its parts are extracted into a temporary folder on first use.
 */
public class ZendServerFile {

	private final String path;
	private boolean extracted;
	private File eventFile, xsdFile, traceFile;

	public ZendServerFile(String path) {
		this.path = path;
	}

	/**
	 * @return the extracted event XML, or null
	 */
	public File getEventFile() {
		extract();
		return eventFile;
	}

	/**
	 * @return the extracted event schema, or null
	 */
	public File getXSDFile() {
		extract();
		return xsdFile;
	}

	/**
	 * @return the extracted trace, or null
	 */
	public File getTraceFile() {
		extract();
		return traceFile;
	}

	/**
	 * @return true for a readable zip that holds an event with its schema, or a trace
	 */
	public boolean isValid() {
		extract();
		return (eventFile != null && xsdFile != null) || traceFile != null;
	}

	/**
	 * Extracts the first .xml, .xsd and .amf entries (under their bare names); a file that is no
	 * readable zip leaves all parts null.
	 */
	private void extract() {
		if (extracted) {
			return;
		}
		extracted = true;
		try (ZipFile zip = new ZipFile(path)) {
			File folder = Files.createTempDirectory("zsf").toFile(); //$NON-NLS-1$
			folder.deleteOnExit();
			File event = null, xsd = null, trace = null;
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				String name = new File(entry.getName()).getName();
				String lowerName = name.toLowerCase();
				if (entry.isDirectory()) {
					continue;
				} else if (event == null && lowerName.endsWith(".xml")) { //$NON-NLS-1$
					event = extract(zip, entry, new File(folder, name));
				} else if (xsd == null && lowerName.endsWith(".xsd")) { //$NON-NLS-1$
					xsd = extract(zip, entry, new File(folder, name));
				} else if (trace == null && lowerName.endsWith(".amf")) { //$NON-NLS-1$
					trace = extract(zip, entry, new File(folder, name));
				}
			}
			eventFile = event;
			xsdFile = xsd;
			traceFile = trace;
		} catch (IOException e) {
			// no readable zip: no parts
		}
	}

	private static File extract(ZipFile zip, ZipEntry entry, File file) throws IOException {
		file.deleteOnExit();
		try (InputStream in = zip.getInputStream(entry)) {
			Files.copy(in, file.toPath());
		}
		return file;
	}
}
