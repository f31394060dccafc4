/*
 * Managed-object callback that reports a fixed integer, set once in the constructor, as its
 * decimal string value.
 */
package com.vallevel.apps.snmp.test;

import com.vallevel.snmp.agentx.client.ManagedObjectCallback;
import com.vallevel.snmp.agentx.client.OID;

public class QueueSizeMO extends ManagedObjectCallback {

	int queueSize;
	
	public QueueSizeMO(OID managedObjectOID, int sz) {
		super(managedObjectOID);
		queueSize = sz;
	}
	public String getValue()
	{
		return String.valueOf(queueSize);
	}

}
