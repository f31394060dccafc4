/*
 * Reads and upserts Metadata documents in MongoDB through an injected MongoTemplate, in a
 * collection named from the opName. find looks a document up by id only when the opName is
 * non-empty. upsertMetadata builds a partial update from the filled fields and turns the write
 * result into a Status.
 */
package com.vallevel.apps.aayu.service;

import com.mongodb.BasicDBObject;
import com.mongodb.WriteResult;
import com.vallevel.apps.aayu.model.Metadata;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

@Repository
/**
 * 
 * Metadata DB Operations
 *
 */
public class MetadataService {
	private static Logger logger = Logger.getLogger(MetadataService.class.getName());
	
	@Autowired
	MongoTemplate mongoTemplate;	
	private static final String COLLECTION_NAME = "_Metadata";
	
	/**
	 * Uppercases the opName as a prefix, so abc gives ABC_Metadata; null or empty gives the bare
	 * _Metadata.
	 */
	private String getCollection(String opName){
		if (opName != null && !opName.isEmpty()){
			return opName.toUpperCase() + COLLECTION_NAME;
		}else{
			return COLLECTION_NAME;
		}		
	}

	public boolean isValidOpName(String opName){
		if ((opName != null) && (!opName.isEmpty())) { 	
				return true;
		}else{
			return false;
		}
	}

	public Metadata find(String opName, String id) {		
		Metadata md = null;
		// A null or empty opName skips the query, and the method returns null just as it does when
		// no document has the id.
		if(isValidOpName(opName)){
			md = mongoTemplate.findById(id, Metadata.class, getCollection(opName));
		}
		return md;
	}
	
	/**
	 *  Upserts the given metadata by id, setting only the fields that are filled in.
	 *
	 * @param md
	 * @param opName
	 * @return 
	 */
	public Status upsertMetadata(Metadata md, String opName) {
		
		// Matching on _id while upserting means that a missing document is created with this id.
		BasicQuery query = new BasicQuery(new BasicDBObject("_id", md.getId()));
		
		Update update = new Update();
		
		int updateFieldCount = 0;
		Status status = new Status();
		
		if (md.getName() != null && !md.getName().isEmpty()){
			update.set("name", md.getName());
			updateFieldCount++;
		}
		
		if (md.getAlbum() != null && !md.getAlbum().isEmpty()){
			update.set("album", md.getAlbum());
			updateFieldCount++;
		}
		
		if(md.getLang() != null && !md.getLang().isEmpty()){
			update.set("lang", md.getLang());
			updateFieldCount++;
		}
		
		// Any dc of zero or above is written, so unlike the string fields, zero counts as a real
		// value here.
		if(Long.valueOf(md.getDc()) != null && md.getDc() >= 0){
			update.set("dc", md.getDc());
			updateFieldCount++;
		}
		
		if(md.getSinger() != null && !md.getSinger().isEmpty()){
			update.set("singer", md.getSinger());
			updateFieldCount++;
		}
		
		// With nothing to write, the method returns code 601 without touching the database.
		if(updateFieldCount == 0){
			if (logger.isDebugEnabled())
				logger.debug("no fields specified in upsert command..");
			status = new Status().getStatus601();
			return status;
		}
		
		if (logger.isDebugEnabled()){
		      logger.debug("metadata upsert query : " + query);
		      logger.debug("metadata upsert update: " + update);
		}
		WriteResult wr = mongoTemplate.upsert(query, update, getCollection(opName));
		
		if (logger.isDebugEnabled())
			logger.debug("upsert response obtained : " + wr.getN() );
		
		// Exactly one affected document counts as success (200); any other count gives 600.
		if (wr.getN() == 1){
			status = new Status().getStatus200();
		}else{
			status = new Status().getStatus600();
		}
		
		return status;
	}
}
