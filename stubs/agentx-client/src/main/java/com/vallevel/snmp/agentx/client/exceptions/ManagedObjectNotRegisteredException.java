/*
 * Stand-in for the AgentX client library: a managed object could not be registered.
 */
package com.vallevel.snmp.agentx.client.exceptions;

public class ManagedObjectNotRegisteredException extends Exception {

	public ManagedObjectNotRegisteredException(String message) {
		super(message);
	}
}
