// Stand-in for RSE's message type (org.eclipse.rse.services.clientserver.messages): only used as a parameter type.
package org.eclipse.rse.services.clientserver.messages;

public class SystemMessage {
}
