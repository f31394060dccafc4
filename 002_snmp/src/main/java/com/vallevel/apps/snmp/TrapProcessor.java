/*
 * Tracks, per trap name and source address, whether a trap was last raised or cleared, so repeated
 * raises or clears are not sent twice. raiseTrap and clearTrap check and update that state, then
 * put accepted traps on a bounded queue. process, run by a scheduled job, takes one trap and sends
 * it as an SNMPv2 trap through the injected Snmp session to the injected target. Both injections
 * must be in place before process runs.
 */
package com.vallevel.apps.snmp;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;
import org.springframework.beans.factory.annotation.Autowired;

public class TrapProcessor {

	private static final Logger logger = LoggerFactory.getLogger(TrapProcessorJob.class.getName());

	/**
	 * Maps each getKey result to TRAP_RAISED or TRAP_CLEARED; an absent key means the trap was
	 * never raised.
	 */
	private ConcurrentHashMap<String,String> concurrentHashMapOidCheck=new ConcurrentHashMap<String,String>();
	
	private ArrayBlockingQueue<TrapInfo> queue;

	private String trapSrcAddress;

	private String trapEntity;

	public TrapProcessor(String trapEntity, String trapSrcAddress) {

		// Holds at most 500 pending traps; add throws IllegalStateException once the queue is
		// full.
		this.queue = new ArrayBlockingQueue<TrapInfo>(500);

		this.trapEntity = trapEntity;
		this.trapSrcAddress = trapSrcAddress;

	}

	@Autowired
	Snmp snmp;

	@Autowired
	private CommunityTarget communityTarget;

	public void process() {

		logger.debug("Inside run " + new Date(System.currentTimeMillis()));
		logger.debug("queue size = " + queue.size());
		TrapInfo trapInfo = null;

		try {
			// take blocks until a trap is queued, so each call sends at most one trap and holds
			// the calling thread while the queue is empty.
			trapInfo = queue.take();
			if (trapInfo != null) {
				sendSnmpV2Trap(trapInfo);
			}

		} catch (InterruptedException interruptedException) {
			interruptedException.printStackTrace();
		}
	}

	public String getTrapSrcAddress() {
		return trapSrcAddress;
	}

	public void setTrapSrcAddress(String trapSrcAddress) {
		this.trapSrcAddress = trapSrcAddress;
	}

	public String getTrapEntity() {
		return trapEntity;
	}

	public void setTrapEntity(String trapEntity) {
		this.trapEntity = trapEntity;
	}

	public void sendSnmpV2Trap(TrapInfo trapInfo) {

		try {
			PDU pdu = new PDU();

			pdu.add(new VariableBinding(SnmpConstants.sysUpTime,
					new TimeTicks(0)));

			// The trap's own OID becomes snmpTrapOID, which receivers use to identify the
			// notification; sysUpTime above is always sent as zero ticks.
			pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(
					trapInfo.getTrapOID().getOidBindingValue().toString())));

			pdu.add(new VariableBinding(new OID(trapInfo.getTrapOID().getOid()
					.toString()), new OctetString(trapInfo.getTrapOID()
					.getOidBindingValue().toString())));

			// The entity and source address values come from this processor's fields, not from the
			// bindings.
			pdu.add(new VariableBinding(new OID(trapInfo.getTrapEntity()
					.getOid().toString()), new OctetString(trapEntity)));
			pdu.add(new VariableBinding(new OID(trapInfo.getTrapName().getOid()
					.toString()), new OctetString(trapInfo.getTrapName()
					.getOidBindingValue().toString())));

			pdu.add(new VariableBinding(new OID(trapInfo.getTrapMessage()
					.getOid().toString()), new OctetString(trapInfo
					.getTrapMessage().getOidBindingValue().toString())));

			pdu.add(new VariableBinding(new OID(trapInfo.getTrapSeverity()
					.getOid().toString()), new OctetString(trapInfo
					.getTrapSeverity().getOidBindingValue().toString())));

			pdu.add(new VariableBinding(new OID(trapInfo.getTrapSrcAddress()
					.getOid().toString()), new OctetString(trapSrcAddress)));

			pdu.add(new VariableBinding(new OID(trapInfo.getTrapTimestamp()
					.getOid().toString()), new OctetString(trapInfo
					.getTrapTimestamp().getOidBindingValue().toString())));

			// Setting the type of the PDU
			pdu.setType(PDU.TRAP);

			snmp.send(pdu, communityTarget);
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
		}
	}

	// Sums the numeric parts of a dotted OID; parts that are not numbers are skipped
	public static int getOIDId(String oid) {
		String[] temp = oid.split("\\.");
		int output = 0;
		for (int i = 0; i < temp.length; i++) {
			try {
				output += Integer.parseInt(temp[i]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return output;

	}

	/**
	 * Returns RAISED when the key is new or was last cleared, and ALREADY_RAISED when it is
	 * already raised. The method is synchronized so that reading and writing the state act as one
	 * step across raiseTrap and clearTrap.
	 */
	public synchronized int raiseTrap(TrapInfo trapInfo) {

		int returnValue = 0;
		logger.debug("raising trap for {}", trapInfo);

		// queue.add runs before the map update, so a full queue throws and leaves the state
		// unchanged, and a later raise can retry.
		if (trapInfo != null) {
			// add and update map and send trap
			String trapType=concurrentHashMapOidCheck.get(getKey(trapInfo));
			if(trapType==null){
				queue.add(trapInfo);
				concurrentHashMapOidCheck.put(getKey(trapInfo), Constants.TRAP_RAISED);
				returnValue = Constants.RAISED;
			}
			else if(trapType.equalsIgnoreCase(Constants.TRAP_RAISED)){
				returnValue = Constants.ALREADY_RAISED;
			}else if(trapType.equalsIgnoreCase(Constants.TRAP_CLEARED)){
				//raise since it was already cleared
				queue.add(trapInfo);
				concurrentHashMapOidCheck.put(getKey(trapInfo), Constants.TRAP_RAISED);
				returnValue = Constants.RAISED;
			}
			
		}
		return returnValue;
	}

	/**
	 * Returns CLEARED and queues the given info only when the key is currently raised. The info is
	 * sent as given, so its severity is whatever the caller put in it.
	 */
	public synchronized int clearTrap(TrapInfo trapInfo) {

		int returnValue = 0;

		// ask map
		if (trapInfo != null) {
			//check if its raised
			String trapType=concurrentHashMapOidCheck.get(getKey(trapInfo));
			if(trapType==null){
				//no action taken
				returnValue=Constants.NO_TRAP_RAISED_TO_CLEAR;
			}
			else if(trapType.equalsIgnoreCase(Constants.TRAP_RAISED)){
				//clear it
				logger.debug("clearing trap for {}", trapInfo);
				queue.add(trapInfo);
				concurrentHashMapOidCheck.put(getKey(trapInfo), Constants.TRAP_CLEARED);
				returnValue = Constants.CLEARED;
			}else if (trapType.equalsIgnoreCase(Constants.TRAP_CLEARED)){
				//previously cleared
				returnValue = Constants.ALREADY_CLEARED;
			}
			
		}
		return returnValue;
	}

	/**
	 * The key is the trap name, a dash, then this processor's source address, for example
	 * "dbConnTrap-hostA"; changing the source address changes the keys for later calls.
	 */
	private String getKey(TrapInfo trapInfo) {
		if (trapInfo != null) {
			String key = trapInfo.getTrapName().getOidBindingValue().toString()
					+ "-" + trapSrcAddress;
			return key;
		}
		return null;
	}

}
