/*
 * Builds a TrapInfo for a named trap after checking that the name exists in the MIB, pairing each
 * caller value with the OID of its binding symbol.
 */
package com.vallevel.apps.snmp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrapInfoWrapper {

	/**
	 * Static, so each new wrapper replaces the parser for all instances.
	 */
	private static MIBParser mib;
	private final static Logger log = LoggerFactory
	        .getLogger(TrapInfoWrapper.class.getName());

	public TrapInfoWrapper(MIBParser mib) {
		TrapInfoWrapper.mib = mib;
	}

	/**
	 * Returns null for an unknown trap or when no parser is set. A binding whose symbol is absent
	 * from the MIB gets a null OID, which only surfaces when the trap is sent. The timestamp
	 * records when the info is built, not when it is sent.
	 */
	public TrapInfo createTrapInfo(String trapName, String trapMessage,
	        String trapSeverity) {

		String trapOid;

		// before creating we need to see if trap is defined in MIB
		if (mib != null && mib.contains(trapName)) {
			trapOid = mib.getOIDByTrapName(trapName);
		} else {
			log.debug("The trap : {} was not identified in the MIB", trapName);
			return null;
		}

		TrapInfo trapInfo = new TrapInfo();

		trapInfo.setTrapEntity(new TrapVarBinding(
		        mib.getOIDByTrapName(TrapConstants.trapEntity), ""));
		trapInfo.setTrapName(new TrapVarBinding(mib
		        .getOIDByTrapName(TrapConstants.trapName), trapName));
		trapInfo.setTrapOID(new TrapVarBinding(mib
		        .getOIDByTrapName(TrapConstants.trapOID), trapOid));
		trapInfo.setTrapMessage(new TrapVarBinding(mib
		        .getOIDByTrapName(TrapConstants.trapMessage), trapMessage));
		trapInfo.setTrapSeverity(new TrapVarBinding(mib
		        .getOIDByTrapName(TrapConstants.trapSeverity), trapSeverity));
		trapInfo.setTrapSrcAddress(new TrapVarBinding(mib
		        .getOIDByTrapName(TrapConstants.trapSrcAddress), ""));

		trapInfo.setTrapTimestamp(new TrapVarBinding(mib
		        .getOIDByTrapName(TrapConstants.trapTimestamp), mib
		        .getCurrentTime()));

		return trapInfo;
	}

}
