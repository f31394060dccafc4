/*
 * Integer result codes for raising and clearing traps, and the two state strings TrapProcessor
 * stores per trap key to decide whether a raise or a clear is sent.
 */
package com.vallevel.apps.snmp;

public class Constants {

	public static final int ALREADY_RAISED = 0;
	public static final int RAISED = 1;
	public static final int UNABLE_TO_RAISE = 2;
	public static final int ALREADY_CLEARED = 3;
	public static final int CLEARED = 4;
	public static final int UNABLE_TO_CLEAR = 5;
	public static final int NO_TRAP_RAISED_TO_CLEAR = 6;
	public static final int SNMP_DISABLED = -1;
	public static boolean SUCCESS = true;
	public static boolean FAILURE = false;

	public static final String TRAP_RAISED = "RAISED";
	public static final String TRAP_CLEARED = "CLEARED";

}
