/*
 * Symbol names shared with the loaded MIB. Each value spells its own constant name, and code
 * passes these names to MIBParser, which matches them exactly against MIB symbol names to find
 * OIDs. The groups cover the trap variable bindings, the health variables and the notification
 * names.
 */
package com.vallevel.apps.snmp;

/**
 * Interface fields are implicitly public, static and final, so these strings cannot be reassigned.
 */
public interface TrapConstants {

	public static String msearch = "msearch";
	public static String msearchGroup = "msearchGroup";
	public static String msearchTrapVarsGroup = "msearchTrapVarsGroup";

	/**
	 * TrapInfoWrapper looks up these six names, together with trapSrcAddress below, to get each
	 * binding's OID. A name missing from the MIB gives that binding a null OID, and sending it
	 * then fails.
	 */
	public static String trapEntity = "trapEntity";
	public static String trapOID = "trapOID";
	public static String trapName = "trapName";
	public static String trapMessage = "trapMessage";
	public static String trapSeverity = "trapSeverity";
	public static String trapTimestamp = "trapTimestamp";

	public static String trapSrcAddress = "trapSrcAddress";
	public static String generic = "generic";

	/*
	 *  Objects related to health traps
	 */
	public static String msearchHealthVarsGroup="msearchHealthVarsGroup";
	public static String msearchNotificationsVarGroup="msearchNotificationsVarGroup";
	
	/**
	 * Health entries come in pairs: a ...Var name and a matching count or value name, for example
	 * queueSizeVar with queueSize. Matching is by exact text, so the spelling must agree with the
	 * MIB.
	 */
	public static String msearchHealthVars="msearchHealthVars";
	public static String queueSizeVar="queueSizeVar";
	public static String queueSize="queueSize";
	public static String deliveryAwaitVar="deliveryAwaitVar";
	public static String deliveryAwaitCount="deliveryAwaitCount";
	public static String deliveryFailureVar="deliveryFailureVar";
	public static String deliveryFailureCount="deliveryFailureCount";
	public static String tooManyFilesOpenVar="tooManyFilesOpenVar";
	public static String tooManyFilesOpenCount="tooManyFilesOpenCount";
	public static String invalidToneIdVar="invalidToneIdVar";
	public static String invalidToneIdCount="invalidToneIdCount";
	public static String songNotSetVar="songNotSetVar";
	public static String songNotSetCount="songNotSetCount";
	public static String noDownloadsRbtVar="noDownloadsRbtVar";
	public static String noDownloadsRbt="noDownloadsRbt";
	public static String msearchVersionVar="msearchVersionVar";
	public static String msearchVersion="msearchVersion";
	public static String reservedHealthVar1="reservedHealthVar1";
	public static String reservedVar1="reservedVar1";
	public static String technicalDifficultyVar="technicalDifficultyVar";
	public static String technicalDifficultyCount="technicalDifficultyCount";
	public static String msearchNotifications="msearchNotifications";
	
	
	/**
	 * Notification names. createTrapInfo accepts one only if the MIB defines a symbol of exactly
	 * that name with an OID value; otherwise it returns null.
	 */
	public static String dbConnTrap="dbConnTrap";
	public static String rbtUserDetailsCheckTrap="rbtUserDetailsCheckTrap";
	public static String aayuConnTrap="aayuConnTrap";
	public static String recoConnTrap="recoConnTrap";
	public static String biConnTrap="biConnTrap";
	public static String dmConnTrap="dmConnTrap";
	public static String solrConnTrap="solrConnTrap";
	public static String autoIndexerConnTrap="autoIndexerConnTrap";
	public static String promoToolTrap="promoToolTrap";
	public static String umpConnTrap="umpConnTrap";
	public static String userOfferDetailsTrap="userOfferDetailsTrap";
	public static String unauthorizedAccessTrap="unauthorizedAccessTrap";
	public static String technicalProbTrap="technicalProbTrap";
	public static String rbtDeliveryConnTrap="rbtDeliveryConnTrap";
	public static String reportingTrap="reportingTrap";
	public static String reservedTrap1="reservedTrap1";
	public static String cgHitTrap="cgHitTrap";
	public static String preConsentHitTrap="preConsentHitTrap";
	public static String activeMqTrap="activeMqTrap";
	public static String chargeClassHitTrap="chargeClassHitTrap";
	public static String redisConnTrap="redisConnTrap";

}
