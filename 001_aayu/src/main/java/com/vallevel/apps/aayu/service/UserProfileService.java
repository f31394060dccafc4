/*
 * Stores and reads user profiles in MongoDB through an injected MongoTemplate, with one collection
 * per opName. upsertUserProfile turns a partly filled UserProfile into a single update: plain
 * fields are set, per-language counts from LanguageCountHandler are incremented together with
 * their totals, and feedback choices are appended after the stored profile is read.
 * getProfileForUser can project requested fields, translating display names to stored short names.
 * getTopLang picks a user's dominant language from the two count maps.
 */
package com.vallevel.apps.aayu.service;

import com.mongodb.BasicDBObject;
import com.mongodb.WriteResult;
import com.vallevel.apps.aayu.model.LanguageCount;
import com.vallevel.apps.aayu.model.UserProfile;
import com.vallevel.apps.aayu.model.UserProfileStats;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;
import org.apache.maven.shared.utils.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

@Repository
public class UserProfileService {
	
	private static Logger logger = Logger.getLogger(UserProfileService.class);
		
	@Autowired
	private MongoTemplate mongoTemplate ;
	
	public static final String COLLECTION_NAME = "_UserProfile";
	
	/**
	 * Trims and uppercases the prefix, so " op " gives OP_UserProfile; null gives the bare
	 * _UserProfile.
	 */
	public static String getCollection(String opName) {
		if (opName != null ){
			return opName.trim().toUpperCase() + COLLECTION_NAME;
		}
		return COLLECTION_NAME;
	}
	
	public List<UserProfile> listUserProfiles(int limit, int skip, String opName){
		// Pages over every document: the empty query matches all of them, skip drops the first
		// skip documents and limit caps the rest.
		BasicQuery query = new BasicQuery(new BasicDBObject());
		query.limit(limit);
		query.skip(skip);
		if (logger.isDebugEnabled()){
			logger.debug("Query is: " + query);
		}
		return mongoTemplate.find(query, UserProfile.class, getCollection(opName));
	}

	public UserProfile getProfileForUser(String id, String opName){
		if(logger.isDebugEnabled()){
			logger.debug("user id to find: " + id);
		}	

		BasicQuery query = new BasicQuery(new BasicDBObject("_id", id));	
		
		if (logger.isDebugEnabled()){
			logger.debug("query: " + query);
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("collection " + getCollection(opName));
		}
		
		return mongoTemplate.findOne(query, UserProfile.class, getCollection(opName));
	}
	
	/**
	 * Returns the profile with only the listed fields filled. dataFields must not be null, because
	 * the loop iterates over it.
	 */
	public  UserProfile getProfileForUser(String id, String[] dataFields, String opName){
		if(logger.isDebugEnabled()){
			logger.info("user id to find: " + id);
		}	
		
		BasicDBObject fieldsObj = new BasicDBObject();
		
		for(String dataField : dataFields) {
			// Display names are mapped to stored names so that the projection matches the
			// document; for example, userName projects usr.
			fieldsObj.put(getDbFieldName(dataField), "1");
		}
		

		// fetch only the requested fields of the profile
		BasicQuery query = new BasicQuery(new BasicDBObject("_id", id), fieldsObj);	
		
		if (logger.isDebugEnabled()){
			logger.info("query: " + query);
		}
		
	 
		return mongoTemplate.findOne(query, UserProfile.class, getCollection(opName));
	}
	
	public Status upsertUserProfile(UserProfile userProfile, String opName){
		BasicQuery query = new BasicQuery(new BasicDBObject("_id", userProfile.getId()));
		Map<String, Integer> rbtLangCnts = null;
		Iterator<String> iter = null;
		String key = null;
		
		Update update = new Update();
		int totSrchRbtCnt = 0;
		int totRbtCnt = 0 ;
		int updateFieldCount = 0;		
		
		// Gender is accepted only as m, f or n in either case and is stored lowercased; any other
		// value is left out of the update.
		if (userProfile.getGndr()!=null && 
				(   userProfile.getGndr().toLowerCase().equals("m") 
				 || userProfile.getGndr().toLowerCase().equals("f")
				 || userProfile.getGndr().toLowerCase().equals("n")
				)){
			update.set("gndr",userProfile.getGndr().toLowerCase());	
			updateFieldCount ++;
		}
		
		// The user name is set when present but does not add to updateFieldCount.
		if (userProfile.getUserName()!=null){
			update.set("usr",userProfile.getUserName());	
		}
		
		// A confidence of zero removes the stored field instead of writing zero, and both branches
		// count as an updated field.
		if(userProfile.getConfidence() != 0) {
			update.set("cnfdnc",userProfile.getConfidence());
			updateFieldCount ++;
		}else{
			update.unset("cnfdnc");
			updateFieldCount ++;
		}
		
		if(userProfile.getRbtCntPerLang() != null){
			// Each per-language count is added to the stored one under rCnt.<language>, and their
			// sum goes to trCnt. For example, incoming counts 2 and 3 increment those two keys and
			// add 5 to trCnt.
			rbtLangCnts = new LanguageCountHandler(userProfile.getRbtCntPerLang()).getLangCounts("rCnt");
			for(iter = rbtLangCnts.keySet().iterator(); iter.hasNext(); ){
				key = iter.next();	
				update.inc(key, rbtLangCnts.get(key));
				totRbtCnt += rbtLangCnts.get(key);
			}			
			update.inc("trCnt", totRbtCnt);
			updateFieldCount ++;
		}
		
			
		if(userProfile.getSrchRbtCntPerLang() != null){
			// Search counts follow the same scheme under srCnt, with their sum added to tsrCnt.
			rbtLangCnts = new LanguageCountHandler(userProfile.getSrchRbtCntPerLang()).getLangCounts("srCnt");
			for(iter = rbtLangCnts.keySet().iterator(); iter.hasNext(); ){
				key = iter.next();
				update.inc(key, rbtLangCnts.get(key));
				totSrchRbtCnt += rbtLangCnts.get(key);
			}	
			update.inc("tsrCnt",totSrchRbtCnt);
			updateFieldCount ++;
		}
	 
		if(userProfile.getFb() != null){
			if (userProfile.getFb().getDt()!=null){
				update.set("fb.dt", userProfile.getFb().getDt());
			}
			if (userProfile.getFb().getCh()!=null){
				// The new choice list is computed from the stored profile, so the database is read
				// before the upsert below.
				int[] updatedChValue=getUpdatedChoiceValue(userProfile,opName); 
				update.set("fb.ch",updatedChValue);
			}
			updateFieldCount ++;
		}	
		
		if (logger.isDebugEnabled()) {
			logger.debug("Upsert :> Query = " + query);
			logger.debug("Upsert :> Update = " + update.getUpdateObject());
		}	
		
		Status status = new Status();
		
		if(updateFieldCount == 0){
			if (logger.isDebugEnabled())
				logger.debug("no fields specified in upsert command..");
			status = new UserProfileStatus().getStatus601();
			return status;
		}
		
		// Upserts on _id, so a profile that does not exist yet is created with the set and
		// incremented values.
		WriteResult wr =  mongoTemplate.upsert(query, update, getCollection(opName));
		
		if (logger.isDebugEnabled())
			logger.debug("upsert error obtained : " + wr.getN() );
		
		// One affected document means success (200); any other count gives 600.
		if (wr.getN() == 1){
			status = new UserProfileStatus().getStatus200();
		}else{
			status = new UserProfileStatus().getStatus600();
		}
		return status;
	}
	
	/**
	 * Any exception is logged at debug level and rethrown, so the caller learns that the delete failed.
	 */
	public void deleteUserProfile(String id, String opName) {
		try {
			
			if(logger.isDebugEnabled()){
				logger.debug("User Profile to delete: " + id);
			}			
			BasicQuery query = new BasicQuery(new BasicDBObject("_id", id));				
			mongoTemplate.remove(query, getCollection(opName));		
			
		} catch (Exception e) {
			if(logger.isDebugEnabled()){
				logger.debug("Exception while deleting profile: " + e);
			}		
			throw e;
		}
	}
	
	// appends the first new choice to the choices already stored for the user
	private int[] getUpdatedChoiceValue(UserProfile up,String opName){
		int[] updatedCh = null;
		UserProfile oldUp = getProfileForUser(up.getId(),opName);
		int count=0;
		// With no stored choices, the incoming array is used unchanged, including every element.
		if((oldUp == null) || (oldUp.getFb() == null) || (oldUp.getFb().getCh() == null) || (oldUp.getFb().getCh().length==0)){
			return up.getFb().getCh();
		}
		// With no incoming choice there is nothing to append, and the stored choices stay.
		else if(up.getFb().getCh().length == 0){
			return oldUp.getFb().getCh();
		}
		else{
			// For example, stored choices 1,2 and incoming 5,7 give 1,2,5, because only the first
			// incoming choice is added.
			updatedCh = new int[oldUp.getFb().getCh().length+1];
			for(int oldChValue: oldUp.getFb().getCh()){
				updatedCh[count++] = oldChValue;
			}
			updatedCh[oldUp.getFb().getCh().length] = up.getFb().getCh()[0];
		}
		return updatedCh;
	}
	
	public UserProfileStats getUserProfileStats(String opName){
		UserProfileStats userProfileStats = new UserProfileStats();
		try {
			if(logger.isDebugEnabled()){
				logger.debug("Retrieving stats for " + getCollection(opName));
			}
			// Counts every document in the collection and stores the total as a string.
			userProfileStats.setTotRecords(mongoTemplate.count(new BasicQuery(new BasicDBObject()),getCollection(opName)) + "");
		}catch (Exception e){
			// On failure the exception is logged and printed, and the stats object is returned
			// with no total set.
			if(logger.isDebugEnabled()){
				logger.debug("Exception is: " + e);
			}
			e.printStackTrace();
		}
		return userProfileStats;
	}
 

	/**
	 * Returns the language with the highest count across the user's normal and search counts, or
	 * an empty string when the user is null or has no counts. Languages tied for the top count are
	 * collected in lang. hin is chosen if it is among them; otherwise the first tied key in the
	 * map's iteration order is returned.
	 */
	public String getTopLang(UserProfile up) {
		if(up == null){
			return "";
		}
		int count = 0;
		// Holds the keys tied at the top count. Every slot starts as an empty string so that the
		// hin scan below can call equalsIgnoreCase on each one.
		String[] lang = new String[27]; 
		
		for(int i = 0; i<lang.length; i++){
			lang[i] = "";
		}
		
		if(up.getRbtCntPerLang() == null || up.getRbtCntPerLang().getLangCounts().isEmpty()) {
			if(up.getSrchRbtCntPerLang() == null || up.getSrchRbtCntPerLang().getLangCounts().isEmpty()) {
				logger.debug("Languages not found in the database.");
				return "";
			}
			else{
				// Only search counts exist, so the top language is taken from them alone.
				logger.debug("RbtCntPerLang is NULL");
				LanguageCount srchRbtCntPerLang = up.getSrchRbtCntPerLang();																			
				Map<String, Integer> srchRbtLangCounts = srchRbtCntPerLang.getLangCounts();							
				int maxValueInMap=(Collections.max(srchRbtLangCounts.values())); 
				
				for (Entry<String, Integer> entry : srchRbtLangCounts.entrySet()) {
					if (entry.getValue() == maxValueInMap) {
						logger.debug("Max value in RbtSrchCntPerLang is: "+maxValueInMap+" with lang name: "+entry.getKey());
						lang[count] = entry.getKey();
						count++;
					}				
				}
				// "hin" wins among languages tied for the top count
				for(int i = 0; i<lang.length; i++){
					if(lang[i].equalsIgnoreCase("hin"))		{	
						lang[0] = lang[i];
					}
				}			
				return lang[0];
			}
		}
		else if(up.getSrchRbtCntPerLang() == null || up.getSrchRbtCntPerLang().getLangCounts().isEmpty()){
			// Only the normal counts exist, so the top language is taken from them alone.
			logger.debug("SrchRbtCntPerLang is NULL");
			LanguageCount rbtCntPerLang = up.getRbtCntPerLang();																			
			Map<String, Integer> rbtLangCounts = rbtCntPerLang.getLangCounts();							
			int maxValueInMap=(Collections.max(rbtLangCounts.values())); 
			
			for (Entry<String, Integer> entry : rbtLangCounts.entrySet()) {
				if (entry.getValue() == maxValueInMap) {
					logger.debug("Max value in RbtCntPerLang is: "+maxValueInMap+" with lang name: "+entry.getKey());
					lang[count] = entry.getKey();
					count++;
				}				
			}
			for(int i = 0; i<lang.length; i++){
				if(lang[i].equalsIgnoreCase("hin"))		{	
					lang[0] = lang[i];
				}
			}			
			return lang[0];
		}
		else if(up.getSrchRbtCntPerLang() != null && up.getRbtCntPerLang() != null){
			if(!up.getRbtCntPerLang().getLangCounts().isEmpty() && !up.getSrchRbtCntPerLang().getLangCounts().isEmpty()){
				LanguageCount rbtCntPerLang = up.getRbtCntPerLang();																			
				Map<String, Integer> rbtLangCounts = rbtCntPerLang.getLangCounts();
				
				LanguageCount srchRbtCntPerLang = up.getSrchRbtCntPerLang();																			
				Map<String, Integer> srchRbtLangCounts = srchRbtCntPerLang.getLangCounts();
				
				Map<String, Integer> totalLangCounts = new HashMap<String, Integer>(); 
				
				// Builds the union of both maps, summing counts for keys that match when case is
				// ignored. For example, normal hin 2, tam 1 and search hin 1, tel 4 give hin 3,
				// tam 1, tel 4, so tel is returned.
				for (Entry<String, Integer> entry1 : rbtLangCounts.entrySet()) {
					int totalCnt = 0;
					for (Entry<String, Integer> entry2 : srchRbtLangCounts.entrySet()) {
						if (entry1.getKey().equalsIgnoreCase(entry2.getKey())) {
							totalCnt  = entry1.getValue()+entry2.getValue();
							break;
						}
						else {
							// Without a match in the other map, the key keeps its own count; a
							// later match replaces it with the sum and stops the scan.
							totalCnt  = entry1.getValue();
							continue;
						}
					}
					totalLangCounts.put(entry1.getKey(), totalCnt);
				}
				
				// Adds the keys found only in the search map; shared keys are put again with the
				// same sum.
				for (Entry<String, Integer> entry1 : srchRbtLangCounts.entrySet()) {
					int totalCnt = 0;
					for (Entry<String, Integer> entry2 : rbtLangCounts.entrySet()) {
						if (entry1.getKey().equalsIgnoreCase(entry2.getKey())) {
							totalCnt  = entry1.getValue()+entry2.getValue();
							break;
						}
						else {
							totalCnt  = entry1.getValue();
							continue;
						}
					}
					totalLangCounts.put(entry1.getKey(), totalCnt);
				}				
				logger.debug("Union map of languages: "+totalLangCounts.toString());
				
				int maxValueInMap=(Collections.max(totalLangCounts.values())); 
				for (Entry<String, Integer> entry : totalLangCounts.entrySet()) {
					if (entry.getValue() == maxValueInMap) {
						logger.debug("Max value in RbtCntPerLang is: "+totalLangCounts+" with lang name: "+entry.getKey());
						lang[count] = entry.getKey();
						count++;
					}				
				}
				
				for(int i = 0; i<lang.length; i++){
					if(lang[i].equalsIgnoreCase("hin")){
						lang[0] = lang[i];
					}
				}
				logger.debug("Top Lang[0]"+lang[0]);		
				return lang[0];			
			}
			else{
				logger.debug("Languages not found in the database.");
				return "";
			}
		}
		return "";
	}
	
	/**
	 * Maps display field names, in any case, to the short names stored in the document; for
	 * example, TotRbtCnt gives trCnt. Any other name is returned unchanged.
	 */
	private String getDbFieldName(String dispName) {
		if(StringUtils.equalsIgnoreCase(dispName, "confidence")) {
			return "cnfdnc";
		} else if(StringUtils.equalsIgnoreCase(dispName, "rbtCntPerLang")) {
			return "rCnt";
		} else if(StringUtils.equalsIgnoreCase(dispName, "srchRbtCntPerLang")) {
			return "srCnt";
		} else if(StringUtils.equalsIgnoreCase(dispName, "totRbtCnt")) {
			return "trCnt";
		} else if(StringUtils.equalsIgnoreCase(dispName, "totSrchRbtCnt")) {
			return "tsrCnt";
		} else if(StringUtils.equalsIgnoreCase(dispName, "userName")) {
			return "usr";
		} 
		
		return dispName;
	}
}
