/*
 * Alarm severity levels, each carrying its numeric level as a string.
 */
package com.vallevel.apps.snmp;

public enum Priority {

	CLEAR("0"), MINOR("3"), MAJOR("4"), CRITICAL("5");

	private String priority;

	Priority(String p) {
		this.priority = p;
	}

	public String getPriority() {
		return priority;
	}

}
