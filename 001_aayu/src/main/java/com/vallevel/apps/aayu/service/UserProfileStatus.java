package com.vallevel.apps.aayu.service;

/**
 * 
 * Class defining the Status codes and messages for User Profile DB Operations
 *
 */
public class UserProfileStatus extends Status{
	
	/**
	 * Profile codes. This 702 takes no argument, unlike Status.getStatus702(String), and sets a
	 * different message.
	 */
	public UserProfileStatus getStatus702() {
		setStatusCode(702);
		setStatusMsg("Invalid ID");
		return this;
	}
	
	public UserProfileStatus getStatus703() {
		setStatusCode(703);
		setStatusMsg("Invalid User Profile Data");
		return this;
	}
		
}
