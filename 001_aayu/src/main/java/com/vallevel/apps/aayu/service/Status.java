/*
 * Holds the numeric status code and message that service methods return. Each getStatusNNN method
 * overwrites both fields on this object and returns it. Callers therefore write new
 * Status().getStatus200() and can render the result with getStatusInJson.
 */
package com.vallevel.apps.aayu.service;

/**
 * 
 * Class defining the Status codes and messages
 *
 */
public class Status {
	
	private int statusCode;
	private String statusMsg;
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getStatusMsg() {
		return statusMsg;
	}
	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
	
	public Status getStatus200() {
		setStatusCode(200);
		setStatusMsg("success");
		return this;
	}
	
	public Status getStatus600() {
		setStatusCode(600);
		setStatusMsg("failure");
		return this;
	}
	
	public Status getStatus601() {
		setStatusCode(601);
		setStatusMsg("Update Failed!! Nothing to update..");
		return this;
	}
	
	public Status getStatus700() {
		setStatusCode(700);
		setStatusMsg("Invalid JSON");
		return this;
	}
	
	/**
	 * param is appended as given, so code 701 with id gives the message Required Parameters: id.
	 */
	public Status getStatus701(String param) {
		setStatusCode(701);
		setStatusMsg("Required Parameters: " + param);
		return this;
	}
	
	public Status getStatus503(String param) {
		setStatusCode(503);
		setStatusMsg("Collection not found for opName: " + param);
		return this;
	}

	/**
	 * Carries a message built by the caller under the success code 200.
	 */
	public Status getBulkStatus(String statusMsg) {
		setStatusCode(200);
		setStatusMsg(statusMsg);
		return this;
	}
	
	public Status getStatus702(String param){
		setStatusCode(702);
		setStatusMsg("Required columns: " + param);
		return this;
	}
	
	/**
	 * Built by concatenation, with backslashes and quotes in the message escaped. For example,
	 * code 200 gives { "Code":200, "Message":"success" }.
	 */
	public String getStatusInJson() {
		// A null message renders as the text null, through String.valueOf.
		return "{ \"Code\":" + statusCode
				+ ", \"Message\":\"" + String.valueOf(statusMsg).replace("\\", "\\\\").replace("\"", "\\\"") + "\" }";
	}
	
}
