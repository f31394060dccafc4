/*
 * Holds one click-through record: which user searched for what, which content id they opened,
 * where it ranked, and singer, album and language fields. Spring Data maps the id as the document
 * identifier. Gson reads the other fields by their exact Java names, and toString renders the
 * record as a JSON-like string for logging.
 */
package com.vallevel.apps.aayu.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;

public class ClickThru {

	@Id ObjectId id;
	
	String mdn; // user id, see what he searched and viewed
	String q; // search query
	String cid; // content id, see what he searched and viewed
	int lev; // level
	String sng;// song name
	int idx; //idx - hit index in the search result
	long dc; //dc - click timestamp
	
	String singer;
	String album;
	String lang;
	
	public String getMdn() {
		return mdn;
	}
	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
	public String getQ() {
		return q;
	}
	public void setQ(String q) {
		this.q = q;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public int getLev() {
		return lev;
	}
	public void setLev(int lev) {
		this.lev = lev;
	}
	public String getSng() {
		return sng;
	}
	/**
	 * setSong and setSng both write the same sng field, so either name works for binding.
	 */
	public void setSong(String sng) {
		this.sng = sng;
	}
	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public long getDc() {
		return dc;
	}
	public void setDc(long dc) {
		this.dc = dc;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public void setSng(String sng) {
		this.sng = sng;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Every value is wrapped in quotes, including the numeric lev, idx and dc, so numbers come
		// out as strings. A null field prints as the text null inside quotes, so the output is
		// meant for reading rather than exact round-tripping.
		builder
			.append("{")
				.append("\"mdn\":").append("\"").append(mdn).append("\", ")
				.append("\"q\":").append("\"").append(q).append("\", ")
				.append("\"cid\":").append("\"").append(cid).append("\", ")
				.append("\"lev\":").append("\"").append(lev).append("\", ")
				.append("\"sng\":").append("\"").append(sng).append("\", ")
				.append("\"idx\":").append("\"").append(idx).append("\", ")
				.append("\"dc\":").append("\"").append(dc).append("\", ")
				.append("\"singer\":").append("\"").append(singer).append("\", ")
				.append("\"album\":").append("\"").append(album).append("\", ")
				.append("\"lang\":").append("\"").append(lang).append("\"")
			.append("}");
		
		return builder.toString();
	}
	
	public ObjectId getId() {
		return id;
	}
	public void setId(ObjectId id) {
		this.id = id;
	}
	
	
	/**
	 * Parses a sample record with a default Gson and prints it. JSON keys must match field names
	 * exactly, and the omitted singer, album, lang and id print as null.
	 */
	public static void main(String[] args) {
		String json = "" +
				"{" +
					"  \"mdn\": \"9999900000\"," +
					"  \"q\": \"muthu\"," +
					"  \"cid\": \"1827543\"," +
					"  \"lev\": 0," +
					"  \"sng\": \"oruvan oruvan tamil\"," +
					"  \"idx\": 2," +
					"  \"dc\": 0" +
				"}" +
				"";
		
		Gson gson = new GsonBuilder().create();
		ClickThru ct = gson.fromJson(json, ClickThru.class);
		
		System.out.println(ct);
	}
	
}
