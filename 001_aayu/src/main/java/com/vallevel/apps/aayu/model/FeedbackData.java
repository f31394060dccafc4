/*
 * Pairs a timestamp with an int array, stored under the keys dt and ch, and prints both for
 * logging.
 */
package com.vallevel.apps.aayu.model;

import java.util.Arrays;
import java.util.Date;

import org.springframework.data.mongodb.core.mapping.Field;
import org.springframework.format.annotation.DateTimeFormat;

public class FeedbackData {

	@DateTimeFormat(iso=DateTimeFormat.ISO.DATE_TIME)
	@Field("dt") public Date dt;
	@Field("ch") public int ch[];
	
	public Date getDt() {
		return dt;
	}
	public void setDt(Date dt) {
		this.dt = dt;
	}
	public int[] getCh() {
		return ch;
	}
	public void setCh(int[] ch) {
		this.ch = ch;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Arrays.toString lists the array's contents, or gives null for a missing array. The date
		// prints through Date.toString, not through the ISO pattern declared on the field.
		builder.append("{")
			.append("dt=").append("\"").append(dt).append("\", ")
			.append("ch=").append("\"").append(Arrays.toString(ch)).append("\"")
			.append("}");
		return builder.toString();
	}
	
}
