/*
 * Stand-in for the AgentX client library, which no registry serves: an object identifier in
 * dotted numbers.
 */
package com.vallevel.snmp.agentx.client;

public class OID {

	private final String oid;

	public OID(String oid) {
		this.oid = oid;
	}

	@Override
	public String toString() {
		return oid;
	}
}
