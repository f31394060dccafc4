/*
 * Holds a set of download, unique-user, search and record totals, each kept as a String; the class
 * only stores values and computes nothing.
 */
package com.vallevel.apps.aayu.model;

public class UserProfileStats {
	/**
	 * Every field starts null and has package access, so code in this package can read it
	 * directly, and callers must handle null and parse the text before doing arithmetic.
	 */
	String rbtTotDwnld = null;
	String rbtTotDwnldThruSrch = null;
	String userRbtTotDwnld  = null;
	String userSrchRbtTotDwnld = null;
	String rbtTotUniqUsers = null;
	String srchRbtTotUniqUsers = null;
	String totSearches = null;
	String totRecords = null;
	
	/**
	 * The only constructor takes no arguments; values are filled afterwards through the setters.
	 */
	public UserProfileStats() {}

	public String getTotRecords() {
		return totRecords;
	}

	public void setTotRecords(String totRecords) {
		this.totRecords = totRecords;
	}

	public String getRbtTotDwnld() {
		return rbtTotDwnld;
	}

	public void setRbtTotDwnld(String rbtTotDwnld) {
		this.rbtTotDwnld = rbtTotDwnld;
	}

	public String getRbtTotDwnldThruSrch() {
		return rbtTotDwnldThruSrch;
	}

	public void setRbtTotDwnldThruSrch(String rbtTotDwnldThruSrch) {
		this.rbtTotDwnldThruSrch = rbtTotDwnldThruSrch;
	}

	public String getUserRbtTotDwnld() {
		return userRbtTotDwnld;
	}

	public void setUserRbtTotDwnld(String userRbtTotDwnld) {
		this.userRbtTotDwnld = userRbtTotDwnld;
	}

	public String getUserSrchRbtTotDwnld() {
		return userSrchRbtTotDwnld;
	}

	public void setUserSrchRbtTotDwnld(String userSrchRbtTotDwnld) {
		this.userSrchRbtTotDwnld = userSrchRbtTotDwnld;
	}

	public String getRbtTotUniqUsers() {
		return rbtTotUniqUsers;
	}

	public void setRbtTotUniqUsers(String rbtTotUniqUsers) {
		this.rbtTotUniqUsers = rbtTotUniqUsers;
	}

	public String getSrchRbtTotUniqUsers() {
		return srchRbtTotUniqUsers;
	}

	public void setSrchRbtTotUniqUsers(String srchRbtTotUniqUsers) {
		this.srchRbtTotUniqUsers = srchRbtTotUniqUsers;
	}

	public String getTotSearches() {
		return totSearches;
	}

	public void setTotSearches(String totSearches) {
		this.totSearches = totSearches;
	}
}
