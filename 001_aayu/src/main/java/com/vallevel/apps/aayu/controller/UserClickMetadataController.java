/*
 * Walks every click-through record stored for an operator, page by page, and merges matching
 * content metadata into each one. The POST handler first asks ClickThruService for the total
 * count. It then fetches records in pages, looks up Metadata by operator and content id for each
 * record, and passes both to ClickThruService.upsert. Records with no metadata are only counted,
 * and both totals are logged at the end.
 */
package com.vallevel.apps.aayu.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevel.apps.aayu.model.ClickThru;
import com.vallevel.apps.aayu.model.Metadata;
import com.vallevel.apps.aayu.service.ClickThruService;
import com.vallevel.apps.aayu.service.MetadataService;
import com.vallevel.apps.aayu.service.UserProfileService;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/userClickMetadata")
public class UserClickMetadataController {

	private static Logger logger = Logger.getLogger(UserClickMetadataController.class);
	
	@Autowired
	private UserProfileService userProfileService;
	@Autowired
	private ClickThruService clickThruService;
	@Autowired
	private MetadataService metadataService;
	
	private Gson gson = new GsonBuilder().setPrettyPrinting().create();
	
	/**
	 * Returns false only for a null or empty operator name, so a whitespace-only name still
	 * passes.
	 */
	public boolean isValidOpName(String opName) {
		if(opName == null || opName.isEmpty())
			return false;
		
		return true;
	}
	
	@RequestMapping(
			value="/mergeClickThruMetadata.html", 
			method = RequestMethod.POST) @ResponseBody
	public void mergeClickThruNMetadata(@RequestParam String opName) {
		if(logger.isDebugEnabled())
			logger.debug("in mergeClickThruNMetadata()..");

		long totalClickThruRecords = clickThruService.getTotalCount(opName);
		if(logger.isDebugEnabled())
			logger.debug("totalClickThruRecords: " + totalClickThruRecords);
		
		// skip is the offset of the next page and limit is the page size. With 25000 records the
		// pages start at 0, 10000 and 20000, and the loop ends when skip reaches 30000. With
		// exactly 20000 records, a page at offset 20000 is still requested, and the null/size
		// check below handles the empty result. A zero total skips the loop entirely.
		int skip = 0;
		int limit = 10000;
		int notUpdatedCount = 0;
		int updatedCount = 0;
		while(totalClickThruRecords > 0 && skip <= totalClickThruRecords) {			
			List<ClickThru> clickThruList = clickThruService.paginate(opName, skip, limit);
			if(clickThruList != null && clickThruList.size() > 0 ) {				
				for (ClickThru ct: clickThruList) {
					// A content id with no metadata is counted as not updated and nothing is
					// written for it.
					Metadata md = metadataService.find(opName, ct.getCid());
					if(md == null) {
						++notUpdatedCount;
						continue;
					}
					
					clickThruService.upsert(opName, ct, md);
					++updatedCount;
				}
			}
			
			skip += limit;
			// skip starts at 0 and only grows by limit, so this holds after every page.
			if ((skip % limit) == 0) {
				if(logger.isDebugEnabled()) {
					logger.debug("completed merging : " + skip +" no. of entries");
				}
			}
		}
		
		if(logger.isDebugEnabled())
			logger.debug("updated for " + updatedCount + ", but couldn't update: " + notUpdatedCount + " content ids");
	}

}
