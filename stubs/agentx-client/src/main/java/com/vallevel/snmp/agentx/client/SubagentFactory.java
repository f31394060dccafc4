/*
 * Stand-in for the AgentX client library, which no registry serves. Instead of an AgentX session
 * with a master agent, it answers SNMP GET itself, with snmp4j on UDP at the address in the system
 * property master_snmp_agent_address and the port in the system property agentx_stub_port (1161
 * without one). Registered OIDs stay registered for the whole JVM.
 */
package com.vallevel.snmp.agentx.client;

import com.vallevel.snmp.agentx.client.exceptions.DuplicateOIDException;
import com.vallevel.snmp.agentx.client.exceptions.ManagedObjectNotRegisteredException;
import com.vallevel.snmp.agentx.client.exceptions.SubagentCreationException;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SubagentFactory {

	private static final Map<String, ManagedObjectCallback> registered = new ConcurrentHashMap<String, ManagedObjectCallback>();
	private static Snmp session;

	public static Subagent createSubagent() throws DuplicateOIDException, SubagentCreationException,
			ManagedObjectNotRegisteredException {
		return createSubagent(Collections.<ManagedObjectCallback> emptyList());
	}

	public static synchronized Subagent createSubagent(List<ManagedObjectCallback> managedObjects)
			throws DuplicateOIDException, SubagentCreationException, ManagedObjectNotRegisteredException {
		for (ManagedObjectCallback managedObject : managedObjects) {
			if (registered.containsKey(managedObject.getManagedObjectOID().toString())) {
				throw new DuplicateOIDException("OID already registered: " + managedObject.getManagedObjectOID());
			}
		}
		if (session == null) {
			session = listen();
		}
		for (ManagedObjectCallback managedObject : managedObjects) {
			registered.put(managedObject.getManagedObjectOID().toString(), managedObject);
		}
		return new Subagent(managedObjects);
	}

	private static Snmp listen() throws SubagentCreationException {
		try {
			UdpAddress address = new UdpAddress(InetAddress.getByName(System.getProperty("master_snmp_agent_address")),
					Integer.getInteger("agentx_stub_port", 1161));
			Snmp snmp = new Snmp(new DefaultUdpTransportMapping(address));
			snmp.addCommandResponder(new CommandResponder() {
				@Override
				public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
					answer(event);
				}
			});
			snmp.listen();
			return snmp;
		} catch (IOException e) {
			throw new SubagentCreationException(e.getMessage());
		}
	}

	private static <A extends Address> void answer(CommandResponderEvent<A> event) {
		PDU pdu = event.getPDU();
		if (pdu == null || pdu.getType() != PDU.GET) {
			return;
		}
		for (VariableBinding binding : pdu.getVariableBindings()) {
			ManagedObjectCallback managedObject = registered.get(binding.getOid().toDottedString());
			binding.setVariable(managedObject == null ? Null.noSuchObject : new OctetString(managedObject.getValue()));
		}
		pdu.setType(PDU.RESPONSE);
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), pdu, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
			event.setProcessed(true);
		} catch (MessageException e) {
			System.err.println("could not answer GET: " + e.getMessage());
		}
	}
}
