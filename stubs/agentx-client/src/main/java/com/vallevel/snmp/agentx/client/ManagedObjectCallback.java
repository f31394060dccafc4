/*
 * Stand-in for the AgentX client library: a managed object, whose getValue() answers an SNMP GET
 * of its OID.
 */
package com.vallevel.snmp.agentx.client;

public abstract class ManagedObjectCallback {

	private final OID managedObjectOID;

	public ManagedObjectCallback(OID managedObjectOID) {
		this.managedObjectOID = managedObjectOID;
	}

	OID getManagedObjectOID() {
		return managedObjectOID;
	}

	public abstract String getValue();
}
