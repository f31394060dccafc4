/*
 * Stand-in for the AgentX client library: a subagent and the managed objects it registered.
 */
package com.vallevel.snmp.agentx.client;

import java.util.List;

public class Subagent {

	private final List<ManagedObjectCallback> managedObjects;

	Subagent(List<ManagedObjectCallback> managedObjects) {
		this.managedObjects = managedObjects;
	}
}
