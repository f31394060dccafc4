/*
 * Stand-in for the AgentX client library: the subagent could not be started.
 */
package com.vallevel.snmp.agentx.client.exceptions;

public class SubagentCreationException extends Exception {

	public SubagentCreationException(String message) {
		super(message);
	}
}
