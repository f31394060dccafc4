/*
 * Pairs an OID with the value bound to it. Both are plain objects that TrapProcessor converts with
 * toString, so the OID must print in dotted numeric form.
 */
package com.vallevel.apps.snmp;

public class TrapVarBinding {

	private Object oid = "MSEARCH_DEFAULT";
	private Object oidBindingValue = "MSEARCH_DEFAULT";

	public TrapVarBinding(Object oid, Object oidBindingValue) {

		this.oid = oid;
		this.oidBindingValue = oidBindingValue;
	}

	public Object getOid() {
		return oid;
	}

	public void setOid(Object oid) {
		this.oid = oid;
	}

	public Object getOidBindingValue() {
		return oidBindingValue;
	}

	public void setOidBindingValue(Object oidBindingValue) {
		this.oidBindingValue = oidBindingValue;
	}

	@Override
	public String toString() {
		return "[oid=" + oid + ", oidBindingValue=" + oidBindingValue + "]";
	}

}
