/*
 * Caches every key/value pair of the AppConfig collection in one static map shared by all
 * instances. getConfig loads it on first use, and refreshConfigs reloads it on demand.
 */
package com.vallevel.apps.aayu.service;

import com.vallevel.apps.aayu.model.AppConfig;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AppConfigService {
	
	@Autowired
	MongoTemplate mongoTemplate;
	
	public static HashMap<String, String> appConfigMap = null;
	private static Logger logger = Logger.getLogger(AppConfigService.class.getName());
	private static final String COLLECTION_NAME = "AppConfig";
	
	/**
	 * Refreshes app config in datastore into "appConfigMap"
	 */
	public synchronized void refreshConfigs() {
		if(logger.isDebugEnabled()){
			logger.debug("about to refresh Configs..");
		}
		
		List<AppConfig> appConfigList = mongoTemplate.findAll(AppConfig.class, COLLECTION_NAME);
		HashMap<String, String> tempMap = null;
		
		if(appConfigList != null && appConfigList.size() > 0) {
			tempMap = new HashMap<String, String>(appConfigList.size());
			
			for(AppConfig ac : appConfigList) {
				tempMap.put(ac.getKey(), ac.getValue());
			}
			
			// The reference is swapped only after the new map is full, so readers never see a
			// half-built map. An empty or null result leaves the previous map in place, and a
			// duplicate key keeps its last value.
			appConfigMap = tempMap;
			if(logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Total configs loaded: ").append(appConfigMap.size()).toString());
				logger.debug("=========");
				logger.debug(appConfigMap);
				logger.debug("=========");
			}
		}
	}
	
	/**
	 * returns value part of the key
	 */
	public String getConfig(String key) {
		// While the collection is empty the map stays null, so each call queries the store again.
		if(appConfigMap == null) {
			refreshConfigs();
		}
		
		if(appConfigMap != null && appConfigMap.size() > 0) {
			return appConfigMap.get(key);
		} else {
			return null;
		}
	}
}
