/*
 * Stand-in for the AgentX client library: an OID is registered already.
 */
package com.vallevel.snmp.agentx.client.exceptions;

public class DuplicateOIDException extends Exception {

	public DuplicateOIDException(String message) {
		super(message);
	}
}
