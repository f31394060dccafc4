/*
 * Adds ID and metadata validation codes 702 and 703 to the shared Status codes.
 */
package com.vallevel.apps.aayu.service;

public class MetadataStatus extends Status {
	public MetadataStatus getStatus702() {
		setStatusCode(702);
		setStatusMsg("Invalid ID");
		return this;
	}
	
	public MetadataStatus getStatus703() {
		setStatusCode(703);
		setStatusMsg("Invalid Metadata");
		return this;
	}
	
	
	

}
