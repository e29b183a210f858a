/*
 * Observer that takes an XML string from an Observable, parses it into a TracerNodeInfo with
 * TracerInfoDOMParser, and schedules a TracerOpenSrouceHandler job for that node.
 */
package com.weldevex.php.zendserver.ui.editors;

import com.weldevex.php.zendserver.core.model.TracerInfoDOMParser;
import com.weldevex.php.zendserver.core.model.TracerNodeInfo;
import com.weldevex.php.zendserver.ui.ServerUiPlugin;
import com.weldevex.php.zendserver.ui.tracer.sockets.TracerOpenSrouceHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class OpenInEditorObserver implements Observer {

	public OpenInEditorObserver() {
	}

	@Override
	public void update(Observable o, Object arg) {
		// The argument must be a String; any other type throws ClassCastException here.
		String xmlString = (String) arg;
		// Encoded with the platform default charset before parsing.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlString
				.getBytes());
		TracerNodeInfo node = null;
		try {
			node = new TracerInfoDOMParser().getStudioModel(inputStream);
		} catch (SAXException e) {
			ServerUiPlugin.log(e);
		} catch (IOException e) {
			ServerUiPlugin.log(e);
		} catch (ParserConfigurationException e) {
			ServerUiPlugin.log(e);
		}
		// Every parse failure is logged and leaves node null, so nothing gets scheduled for bad
		// XML.
		if (node != null) {
			TracerOpenSrouceHandler handler = new TracerOpenSrouceHandler(node);
			handler.schedule();
		}
	}
}
