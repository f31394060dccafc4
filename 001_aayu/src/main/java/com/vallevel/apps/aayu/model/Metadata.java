/*
 * Holds one song's metadata as a mutable bean. The @Id field maps the content id onto the document
 * key, so lookups by content id find it.
 */
package com.vallevel.apps.aayu.model;

import org.springframework.data.annotation.Id;

/**
 * Metadata of one song, stored by its content id in the operator's Metadata collection.
 */
public class Metadata {

	@Id
	private String id;
	private String name;
	private String album;
	private String singer;
	private String lang;
	/**
	 * A primitive long, so a document without dc reads back as 0 rather than null.
	 */
	private long dc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public long getDc() {
		return dc;
	}

	public void setDc(long dc) {
		this.dc = dc;
	}
}
