// Stand-in for RSE's start-up job (org.eclipse.rse.internal.core): waits until the system registry is loaded.
package org.eclipse.rse.internal.core;

import org.eclipse.rse.core.RSECorePlugin;

public class RSEInitJob {

	private static final RSEInitJob INSTANCE = new RSEInitJob();

	public static RSEInitJob getInstance() {
		return INSTANCE;
	}

	/** The registry loads synchronously, so this returns once it is loaded. */
	public void waitForCompletion() throws InterruptedException {
		RSECorePlugin.getTheSystemRegistry();
	}
}
