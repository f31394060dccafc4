/*
 * Status subclass adding code 602, "No data found", returning itself.
 */
package com.vallevel.apps.aayu.service;

public class ContentQueryVariantStatus extends Status {
	
	public Status getStatus602() {
		setStatusCode(602);
		setStatusMsg("No data found");
		
		return this;
	}
}
