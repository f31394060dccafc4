/*
 * Turns a LanguageCount object into a map from stored field name to count, found by reflection
 * over its fields that carry the Spring Data MongoDB Field annotation. The annotation's value
 * becomes the map key, optionally behind a dotted prefix, and only counts above zero are kept.
 * containsValidCount and getAllLangCount both rebuild that map on each call and then test or sum
 * it.
 */
package com.vallevel.apps.aayu.service;

import com.vallevel.apps.aayu.model.LanguageCount;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class LanguageCountHandler {
	
	LanguageCount langCount;
	
	public LanguageCountHandler(LanguageCount langCount){
		this.langCount = langCount;
	}
	
	/**
	 * Replaced by a fresh map on every getLangCounts call, so a map returned by an earlier call is
	 * not changed by a later one.
	 */
	private Map<String, Integer> langCountMap = null;
	private static Logger logger = Logger.getLogger(LanguageCountHandler.class);
	
	public Map<String, Integer> getLangCounts() {
		Field[] fields = langCount.getClass().getDeclaredFields();
		langCountMap = new HashMap<String, Integer>();
		for(Field f : fields){
			if(f.isAnnotationPresent(org.springframework.data.mongodb.core.mapping.Field.class)){
				try {
					// Zero or negative counts are dropped, so a language without a count never
					// appears as a key.
					if(((Integer)f.get(langCount)).intValue() > 0)
						langCountMap.put(f.getAnnotation(org.springframework.data.mongodb.core.mapping.Field.class).value(), (Integer)f.get(langCount));
				} catch (IllegalArgumentException e) {
					logger.error(e.getMessage());
				} catch (IllegalAccessException e) {
					logger.error(e.getMessage());
				}
			}
		}
		
		if(logger.isDebugEnabled())
			logger.debug("LangCountMap: "+langCountMap);
		
		return langCountMap;
	}
	
	/**
	 * Works like getLangCounts() except that keys become dotted paths into a nested document:
	 * prefix rCnt with annotation value hin gives the key rCnt.hin.
	 */
	public Map<String, Integer> getLangCounts(String prefix) {
		Field[] fields = langCount.getClass().getDeclaredFields();
		langCountMap = new HashMap<String, Integer>();
		for(Field f : fields){
			if(f.isAnnotationPresent(org.springframework.data.mongodb.core.mapping.Field.class)){
				try {
					if(((Integer)f.get(langCount)).intValue() > 0)
						langCountMap.put(prefix+"."+f.getAnnotation(org.springframework.data.mongodb.core.mapping.Field.class).value(), (Integer)f.get(langCount));
				} catch (IllegalArgumentException e) {
					logger.error(e.getMessage());
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					logger.error(e.getMessage());
					e.printStackTrace();
				}
			}
		}
		
		if(logger.isDebugEnabled())
			logger.debug("LangCountMap: "+langCountMap);
		
		return langCountMap;
	}
	
	public boolean containsValidCount(){
		Map<String, Integer> langCounts = getLangCounts();
		for(Iterator<String> iter = langCounts.keySet().iterator();iter.hasNext();){
			// The map holds only counts above zero, so this is true exactly when the map has at
			// least one entry.
			if(langCounts.get(iter.next()) > 0) {
				return true;
			}
		}
		return false;
	}
	
	public int getAllLangCount(){
		Map<String, Integer> langCounts = getLangCounts();
		int count = 0;
		
		for(Iterator<String> iter = langCounts.keySet().iterator();iter.hasNext();){
			// Sums the positive counts. For example, counts 2, 0 and 3 give 5, because the zero is
			// never put in the map.
			count += langCounts.get(iter.next());
		}
		return count;
	}

}
