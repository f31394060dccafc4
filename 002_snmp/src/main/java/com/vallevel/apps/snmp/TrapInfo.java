/*
 * Holds the variable bindings for one trap, each an OID paired with a value. TrapInfoWrapper fills
 * it in. TrapProcessor uses the name binding in its state key and reads seven of the bindings to
 * build the outgoing PDU.
 */
package com.vallevel.apps.snmp;

public class TrapInfo {

	/**
	 * TrapInfoWrapper sets this value to an empty string; the sender puts its own entity string in
	 * the PDU instead.
	 */
	private TrapVarBinding trapEntity;
	/**
	 * The OID is that of the MIB's trapOID symbol; the value is the OID of the trap itself, which
	 * becomes the notification's snmpTrapOID.
	 */
	private TrapVarBinding trapOID;
	private TrapVarBinding trapName;
	private TrapVarBinding trapMessage;
	private TrapVarBinding trapSeverity;
	/**
	 * Like trapEntity, the value actually sent comes from TrapProcessor's own source address
	 * field.
	 */
	private TrapVarBinding trapSrcAddress;
	private TrapVarBinding generic;
	private TrapVarBinding trapTimestamp;

	public TrapVarBinding getTrapTimestamp() {
		return trapTimestamp;
	}

	public void setTrapTimestamp(TrapVarBinding trapTimestamp) {
		this.trapTimestamp = trapTimestamp;
	}

	public TrapVarBinding getTrapEntity() {
		return trapEntity;
	}

	public void setTrapEntity(TrapVarBinding trapEntity) {
		this.trapEntity = trapEntity;
	}

	public TrapVarBinding getTrapOID() {
		return trapOID;
	}

	public void setTrapOID(TrapVarBinding trapOID) {
		this.trapOID = trapOID;
	}

	public TrapVarBinding getTrapName() {
		return trapName;
	}

	public void setTrapName(TrapVarBinding trapName) {
		this.trapName = trapName;
	}

	public TrapVarBinding getTrapMessage() {
		return trapMessage;
	}

	public void setTrapMessage(TrapVarBinding trapMessage) {
		this.trapMessage = trapMessage;
	}

	public TrapVarBinding getTrapSeverity() {
		return trapSeverity;
	}

	public void setTrapSeverity(TrapVarBinding trapSeverity) {
		this.trapSeverity = trapSeverity;
	}

	public TrapVarBinding getTrapSrcAddress() {
		return trapSrcAddress;
	}

	public void setTrapSrcAddress(TrapVarBinding trapSrcAddress) {
		this.trapSrcAddress = trapSrcAddress;
	}

	public TrapVarBinding getGeneric() {
		return generic;
	}

	public void setGeneric(TrapVarBinding generic) {
		this.generic = generic;
	}

	@Override
	public String toString() {
		return "[trapEntity=" + trapEntity + ", trapOID=" + trapOID
				+ ", trapName=" + trapName + ", trapMessage=" + trapMessage
				+ ", trapSeverity=" + trapSeverity + ", trapSrcAddress="
				+ trapSrcAddress + ", generic=" + generic + ", trapTimestamp="
				+ trapTimestamp + "]";
	}

}
