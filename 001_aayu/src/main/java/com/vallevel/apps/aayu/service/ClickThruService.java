/*
 * Stores click-through records in one MongoDB collection per operator and runs a map-reduce over
 * them whose output feeds ContentQueryVariantsService. Collection names come from getCollection,
 * and ContentQueryVariantsService mirrors it for the output side, so both must use the same
 * operator name. Inserts, the map-reduce and counts report failures as Status codes or zero
 * instead of throwing.
 */
package com.vallevel.apps.aayu.service;

import com.mongodb.BasicDBObject;
import com.vallevel.apps.aayu.model.ClickThru;
import com.vallevel.apps.aayu.model.ContentQueryVariants;
import com.vallevel.apps.aayu.model.Metadata;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.mapreduce.MapReduceOptions;
import org.springframework.data.mongodb.core.mapreduce.MapReduceResults;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class ClickThruService {
	private static Logger logger = Logger.getLogger(ClickThruService.class);
	@Autowired
	private MongoTemplate mongoTemplate;

	public static final String COLLECTION_NAME = "_ClickThru";
	
	/**
	 * Trims and upper-cases the operator name before adding the suffix, so " ab " gives
	 * "AB_ClickThru"; null gives the bare "_ClickThru".
	 */
	public static String getCollection(String opName) {
		if(opName != null) {
			return new StringBuilder(opName.trim().toUpperCase())
						.append(COLLECTION_NAME).toString();
		} else {
			return COLLECTION_NAME;
		}
	}
	
	/**
	 * Inserts clickthru data into mongo
	 */
	public Status insertClickThruData(ClickThru clickThru, String opName) {
		try {
			
			// A failed check answers 702 with the mdn, cid and idx in the message. A null
			// clickThru fails the check and then throws while that message is built, so the catch
			// answers 600.
			if(isValidClickThru(clickThru) == false) {
				return new ClickThruStatus().getStatus702(
						new StringBuilder("{mdn:")
							.append(clickThru.getMdn())
							.append(",cid:").append(clickThru.getCid())
							.append(",idx:").append(clickThru.getIdx())
							.append("}").toString());
			}
			
			mongoTemplate.insert(clickThru, getCollection(opName));
		} catch(Exception e) {
			return new ClickThruStatus().getStatus600();
		}
		
		return new ClickThruStatus().getStatus200();
	}
	
	/**
	 * Deletes all the clickthru data in the operator's collection
	 */
	public void deleteClickThru(String opName) {
		// Drops the whole collection, indexes included, not just its documents.
		mongoTemplate.dropCollection(getCollection(opName));
	}
	
	/**
	 * Returns the first clickthru record for a fixed test mdn
	 */
	public ClickThru getOneClickThru(String opName) {
		if(logger.isDebugEnabled()){
			logger.debug("in getOneClickthru..");
		}
		
		
		// Only records with this exact mdn match; the first in server order is returned, or null
		// when none exist.
		BasicQuery bq = new BasicQuery("{\"mdn\":\"9000000000\"}");
		
		if(logger.isDebugEnabled()){
			logger.debug(new StringBuilder("query: ").append(bq).toString());
		}
		
		List<ClickThru> ctList = mongoTemplate.find(bq, ClickThru.class, getCollection(opName));
		
		if(ctList != null && ctList.size() > 0) {
			return ctList.get(0);
		}
		return null;
	}
	
	public Status mapRedContentQueryVariants(String opName) {
		if(logger.isDebugEnabled()){
			logger.debug("about to start mapreduce job...");
		}
		
		Status status = null;
		
		try{
			MapReduceResults<ContentQueryVariants> results = mongoTemplate.mapReduce(
					getCollection(opName),
					"classpath:mapContentQueryVariants.js",
					"classpath:reduceContentQueryVariants.js", 
					MapReduceOptions.options().outputCollection(ContentQueryVariantsService.getCollection(opName)), 
					ContentQueryVariants.class);
			
			// A null result and zero output documents both count as failure (600).
			if(results == null || results.getCounts().getOutputCount() == 0) {
				return new ClickThruStatus().getStatus600();
			} else {
				logger.debug(new StringBuilder("counts::").append(results.getCounts()).toString());
				
				if(logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("output collections: ").append(results.getOutputCollection()).toString());
				}
				
				status = new ClickThruStatus().getStatus200();
				//Add the record count to the status message
				status.setStatusMsg(new StringBuilder(String.valueOf(status.getStatusMsg())).append(", outputCount: ").append(results.getCounts().getOutputCount()).toString());
			}
		}catch(InvalidDataAccessApiUsageException ide) {
			// This exception type gets its own 503 status built from the operator name; any other
			// error gives 600.
			status = new ClickThruStatus().getStatus503(opName);
		}catch(Exception e) {
			status = new ClickThruStatus().getStatus600();
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Status obtained: ").append(status.getStatusInJson()).toString());
		}
		return status;
	}
	
	public long getTotalCount(String opName) {
		try{
			// Any failure yields 0, the same as an empty collection.
			return mongoTemplate.count(new BasicQuery("{}"), getCollection(opName));
		}catch(Exception e) {
			return 0;
		}
	}
	
	public List<ClickThru> paginate(String opName, int skip, int limit) {
		// No sort is given, so pages follow server order and may shift if documents are added
		// between calls.
		return mongoTemplate.find(new BasicQuery("{}").skip(skip).limit(limit), ClickThru.class, getCollection(opName));
	}
	
	/**
	 * Matches by the click-through's id and sets only the non-null album, singer and lang values,
	 * plus dc. The upsert creates the document if no id matches, and nothing happens when md is
	 * null.
	 */
	public void upsert(String opName, ClickThru ct, Metadata md) {
		if(md != null) {
			Update update = new Update();
			
			Query q = new BasicQuery(new BasicDBObject("_id", ct.getId()) );
			
			if(md.getAlbum() != null) {
				update.set("album", md.getAlbum());
			}
			
			if(md.getSinger() != null) {
				update.set("singer", md.getSinger());
			}
			
			if(md.getLang() != null) {
				update.set("lang", md.getLang());
			}
			
			if(Long.valueOf(md.getDc()) != null){
				update.set("dc", md.getDc());
			}
			
			mongoTemplate.upsert(q, update, getCollection(opName));
		}
	}
	
	/**
	 * Valid only when mdn and cid are non-empty and not the literal text "null" in any case, and
	 * idx is present and above zero.
	 */
	public boolean isValidClickThru(ClickThru clickThru) {
		if(clickThru == null) {
			return false;
		}
		
		// Check for null or empty
		if(StringUtils.isEmpty(clickThru.getMdn()) || StringUtils.isEmpty(clickThru.getCid()) || StringUtils.isEmpty(clickThru.getIdx())) {			
			return false;
		}
		
		// Invalid data validation..
		if("null".equalsIgnoreCase(clickThru.getMdn()) || "null".equalsIgnoreCase(clickThru.getCid()) || clickThru.getIdx() <= 0) {			
			return false;
		}
		
		return true;
	}
}
