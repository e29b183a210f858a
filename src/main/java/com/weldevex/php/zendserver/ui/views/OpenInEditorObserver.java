/*
 * Reacts to tracer events carried as XML strings. It parses each one into a TracerNodeInfo and
 * schedules a TracerOpenSrouceHandler job for it. TracerView registers one instance on
 * EventHandler.observable.
 */
package com.weldevex.php.zendserver.ui.views;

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

	public void update(Observable o, Object arg) {
		int count = TracerView.updateCount;
		// The argument must be a String; any other type throws ClassCastException here.
		String tracerNode = (String) arg;
		// getBytes uses the platform default charset to turn the string back into bytes for the
		// DOM parser.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(tracerNode.getBytes());
		TracerNodeInfo tni = null;
		try {
			tni = new TracerInfoDOMParser().getStudioModel(inputStream);
		} catch (SAXException e) {
			ServerUiPlugin.log(e);
		} catch (IOException e) {
			ServerUiPlugin.log(e);
		} catch (ParserConfigurationException e) {
			ServerUiPlugin.log(e);
		}
		
		// tni stays null when any of the three parse exceptions was thrown, so a failed parse is
		// only logged and opens nothing.
		if (tni != null) {
			new TracerOpenSrouceHandler(tni).schedule();
		}
		if (ServerUiPlugin.stateFlag != 0) {
			count++;
			TracerView.updateCount = count;
		}
	}
}
