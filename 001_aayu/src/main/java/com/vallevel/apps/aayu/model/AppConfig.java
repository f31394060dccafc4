package com.vallevel.apps.aayu.model;

/**
 * One application setting, stored as a {key, value} document in the AppConfig collection.
 */
public class AppConfig {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
