/*
 * Reads the per-operator map-reduce output collection that
 * ClickThruService.mapRedContentQueryVariants fills, so that job must run first.
 * csvDumpMapRedOutputNZip counts the collection, reads it page by page through paginate, writes
 * rows to a CSV file and zips it beside the CSV. main is a standalone demo that touches none of
 * this.
 */
package com.vallevel.apps.aayu.service;

import com.vallevel.apps.aayu.model.ContentQueryVariants;
import com.vallevel.apps.aayu.util.Zip;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.stereotype.Repository;

@Repository
public class ContentQueryVariantsService {
	private static Logger logger = Logger.getLogger(ContentQueryVariantsService.class);
	@Autowired
	private MongoTemplate mongoTemplate;
	
	public static final String COLLECTION_NAME = "_CONTENTQUERYVARIANTS";
	
	/**
	 * Same naming rule as ClickThruService.getCollection: " ab " gives "AB_CONTENTQUERYVARIANTS".
	 */
	public static String getCollection(String opName) {
		if(opName != null) {
			return new StringBuilder(opName.trim().toUpperCase())
						.append(COLLECTION_NAME).toString();
		}else{
			return COLLECTION_NAME;
		}
		
	}
	
	/**
	 * Returns the count of records returned by mapreduce
	 */
	public long getTotalCount(String opName) {
		try{
			return mongoTemplate.count(new BasicQuery("{}"), getCollection(opName));
		}catch(Exception e) {
			// Rethrown, so that a failed count is not taken for an empty collection.
			throw e;
		}
	}
	
	/**
	 * Returns specified no. of records starting from given index (pagination)
	 * @param skip
	 * @param limit
	 * @return
	 */
	public List<ContentQueryVariants> paginate(String opName, int skip, int limit) {
		return mongoTemplate.find(new BasicQuery("{}").skip(skip).limit(limit), ContentQueryVariants.class, getCollection(opName));
	}
	
	/**
	 * Dumps the mapreduce output collection into a csv file in <i>csvDumpDir</i> and zips it
	 * @param csvDumpDir
	 * @param docLimit
	 * @return #of records in the collection, or 0 if the dump file could not be created
	 */
	public long csvDumpMapRedOutputNZip(String opName, String csvDumpDir, int docLimit) {
		if(logger.isDebugEnabled()){
			logger.debug("about to dump Click Thru Data..");
		}
		int skip = 0;
		long totalCount = 0;
		
		BufferedWriter bw = null;
		File csvDumpFile = null;
		
		try{
			totalCount = getTotalCount(opName);
			
			if(logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("totalCount: ").append(totalCount).toString());
			}
			
			// Pages start at 0 and advance by docLimit while skip <= totalCount. With 250 records
			// and docLimit 100 it reads at 0, 100 and 200; with 0 records it makes one empty read
			// and creates no file.
			while(skip <= totalCount) {
				List<ContentQueryVariants> contQueryVarList = paginate(opName, skip, docLimit);
				
				//Create file only if there are any records
				if(bw == null && contQueryVarList != null && contQueryVarList.size() > 0) {
					// The file is named after the collection, for example
					// dir/AB_CONTENTQUERYVARIANTS.csv, and FileWriter replaces any existing file
					// of that name.
					String csvDumpFileName = new StringBuilder(String.valueOf(csvDumpDir))
																	.append(File.separatorChar)
																	.append(getCollection(opName))
																	.append(".csv").toString();
					
					csvDumpFile = new File(csvDumpFileName);
					
					try{
						bw = new BufferedWriter(new FileWriter(csvDumpFile));
						
						//Write headers of CSV into the csv file
						bw.write("q,cid,count");
						bw.newLine();
						
					}catch(Exception e){
						logger.error(new StringBuilder("Exception creating dump file..").append(e).toString());
						// Returning here still runs the finally block, but bw is null, so nothing
						// is closed or zipped.
						return 0;
					}
				}
				
				// idx is the row's position within the current page and is used only in the error
				// log; a row that fails to write is logged and the loop goes on.
				int idx = 0;
				if(contQueryVarList != null && contQueryVarList.size() > 0) {
					for(ContentQueryVariants contQVar : contQueryVarList) {
						try{
							// Row format is "q",cid,count, and only q is quoted, with its quotes doubled.
							bw.write(new StringBuilder("\"")
										.append(String.valueOf(contQVar.getId().getQ()).replace("\"", "\"\"")).append("\",")
										.append(contQVar.getId().getCid()).append(",")
										.append(contQVar.getValue().getCount()).toString());
							
							bw.newLine();
							
						}catch(IOException e){
							logger.error(new StringBuilder("Exception writing to dump file @ idx: ").append(idx).append(" : ").append(e).toString());
						}
						idx++;
					}
				}
				
				skip = skip+docLimit;
				
				if(logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Current dump count: ").append(skip).toString());
				}
			}
		}catch(Exception e) {
			// Any other exception, such as a record without id or value, ends the loop here; the
			// finally block still closes the writer and may zip the partial file.
			logger.error(new StringBuilder("Exception dumping data to file: ").append(e).toString());
			e.printStackTrace();
		}finally{
			if(bw != null) {
				try{
					bw.close();
					
				}catch(Exception e){
					logger.error(new StringBuilder("Exception closing writer..: ").append(e).toString());
				}
				
				if(skip > 0 && totalCount > 0) {
					if(logger.isDebugEnabled()){
						logger.debug(new StringBuilder("About to zip the file..").append(csvDumpFile.getAbsolutePath()).toString());
					}
					
					// The zip name keeps the CSV name up to and including its first dot and
					// appends zip, so AB_CONTENTQUERYVARIANTS.csv becomes
					// AB_CONTENTQUERYVARIANTS.zip in the same folder.
					Zip.zip(csvDumpFile.getAbsolutePath(), new StringBuilder(String.valueOf(csvDumpFile.getParent())).append(File.separatorChar).append(csvDumpFile.getName().substring(0, csvDumpFile.getName().indexOf(".")+1)).append("zip").toString());
					
					if(logger.isInfoEnabled()){
						logger.info(new StringBuilder("Total records dumped to file: ").append(totalCount).toString());
					}
				}
			}
		}
		
		// Returns the counted total, not the number of rows actually written.
		return totalCount;
	}
	
	/**
	 * Prints "list: " and then each entry on its own line. The list text [{"name":"sam"},
	 * {"name":"hi"}, ...] loses its brackets and each comma becomes a newline, so the later lines
	 * keep a leading space.
	 */
	public static void main(String [] args) {
		class A {
			String name;
			
			public A(String name) {
				this.name = name;
			}
			
			public String toString() {
				return new StringBuilder("{\"name\":\"").append(name).append("\"}").toString();
			}
		}
		List<A> list = new ArrayList<A>();
		list.add(new A("sam"));
		list.add(new A("hi"));
		list.add(new A("hello"));
		
		System.out.println(new StringBuilder("list: \n")
			.append(new String(list.toString().replace("[", "")
								.replace("]", "")
								.replace(",", "\n"))).toString());
	}
}
