/*
 * Maps one user profile document in MongoDB. Spring Data binds the @Id field to the document id
 * and stores every other field under the short key in its @Field annotation. Fields are public and
 * also have plain getters and setters, and toString prints every field for logging.
 */
package com.vallevel.apps.aayu.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Field;

public class UserProfile {
	
	@Id
	public String id;
	@Field("gndr")
	public String gndr;
	/**
	 * This is a primitive float, so a document without this key reads as 0.0, while the Integer
	 * counts below read as null.
	 */
	@Field("cnfdnc")
	public float confidence;
	
	@Field("usr")
	public String userName;
	
	@Field("trCnt")
	public Integer totRbtCnt;
	
	@Field("tsrCnt")
	public Integer totSrchRbtCnt;
	
	@Field("rCnt")
	public LanguageCount rbtCntPerLang;
	
	@Field("srCnt")
	public LanguageCount srchRbtCntPerLang;
	
	@Field("fb")
	public FeedbackData fb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGndr() {
		return gndr;
	}

	public void setGndr(String gndr) {
		this.gndr = gndr;
	}

	public LanguageCount getRbtCntPerLang() {
		return rbtCntPerLang;
	}

	public void setRbtCntPerLang(LanguageCount rbtCntPerLang) {
		this.rbtCntPerLang = rbtCntPerLang;
	}

	public LanguageCount getSrchRbtCntPerLang() {
		return srchRbtCntPerLang;
	}

	public void setSrchRbtCntPerLang(LanguageCount srchRbtCntPerLang) {
		this.srchRbtCntPerLang = srchRbtCntPerLang;
	}

	public Integer getTotRbtCnt() {
		return totRbtCnt;
	}

	public void setTotRbtCnt(Integer totRbtCnt) {
		this.totRbtCnt = totRbtCnt;
	}

	public Integer getTotSrchRbtCnt() {
		return totSrchRbtCnt;
	}

	public void setTotSrchRbtCnt(Integer totSrchRbtCnt) {
		this.totSrchRbtCnt = totSrchRbtCnt;
	}
	
	public FeedbackData getFb() {
		return fb;
	}

	public void setFb(FeedbackData fb) {
		this.fb = fb;
	}

	public float getConfidence() {
		return confidence;
	}

	public void setConfidence(float confidence) {
		this.confidence = confidence;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "UserProfile [id=" + id + ", gndr=" + gndr + ", confidence="
				+ confidence + ", userName=" + userName + ", totRbtCnt="
				+ totRbtCnt + ", totSrchRbtCnt=" + totSrchRbtCnt
				+ ", rbtCntPerLang=" + rbtCntPerLang + ", srchRbtCntPerLang="
				+ srchRbtCntPerLang + ", fb=" + fb + "]";
	}
	
}
