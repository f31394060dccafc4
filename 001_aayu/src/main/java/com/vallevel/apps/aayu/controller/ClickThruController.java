/*
 * Web endpoints under /clickThru that ingest click-through records, run the map-reduce that builds
 * content query variants, and count or page those variants for an operation name. Every handler
 * first checks that opName is non-empty and otherwise answers with a 701 status in JSON. Ingest
 * parses newline-separated JSON into ClickThru objects and hands each to the click-through
 * service, collecting one status per line. processQVariant runs the map-reduce and, on success and
 * when asked, dumps the output to CSV through the variants service, using a directory and a limit
 * read from the config service.
 */
package com.vallevel.apps.aayu.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevel.apps.aayu.model.AppConfigNames;
import com.vallevel.apps.aayu.model.ClickThru;
import com.vallevel.apps.aayu.model.ContentQueryVariants;
import com.vallevel.apps.aayu.service.AppConfigService;
import com.vallevel.apps.aayu.service.ClickThruService;
import com.vallevel.apps.aayu.service.ClickThruStatus;
import com.vallevel.apps.aayu.service.ContentQueryVariantStatus;
import com.vallevel.apps.aayu.service.ContentQueryVariantsService;
import com.vallevel.apps.aayu.service.Status;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/clickThru")
public class ClickThruController implements AppConfigNames {

	private static Logger logger = Logger.getLogger(ClickThruController.class.getName());

	private Gson gson = new GsonBuilder().setPrettyPrinting().create();

	@Autowired
	private ClickThruService clickThruService;

	@Autowired
	private AppConfigService appConfigService;

	@Autowired
	private ContentQueryVariantsService contQVarService;

	/**
	 * @return the clickThruService
	 */
	public ClickThruService getClickThruService() {
		return clickThruService;
	}

	/**
	 * True only for a non-null, non-empty name; a name made only of spaces still passes.
	 */
	public boolean isValidOpName(String opName) {
		if (opName != null && !opName.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	@RequestMapping(value = "/processQVariant.html", method = RequestMethod.GET)
	public @ResponseBody String processQVariant(@RequestParam String opName,
			@RequestParam String csvDump) {
		if (!isValidOpName(opName)) {
			return new ClickThruStatus().getStatus701(opName).getStatusInJson();
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Inside mapRedContentQueryVariants() for opName: "
						+ opName);
			}
			// The map-reduce runs first because the CSV dump below reads its output; the dump
			// happens only when the returned message contains "success".
			Status status = clickThruService.mapRedContentQueryVariants(opName);
			if (logger.isInfoEnabled()) {
				logger.info("Map Reduce for creating ContentQueryVariants completed.");
				logger.info("Status: " + status.getStatusInJson());
			}
			// csvDump goes through Boolean.parseBoolean, so only "true" in any letter case enables
			// the dump; a value such as "yes" or "1" skips it.
			if (status != null && status.getStatusMsg().contains("success")
					&& Boolean.parseBoolean(csvDump)) {
				if (this.appConfigService == null) {
					logger.info("appConfigService bean not initialized..");
				}
				String csvDumpDir = this.appConfigService.getConfig(CSV_DUMP_DIR);
				if (logger.isDebugEnabled()) {
					logger.debug("csvDumpDir : " + csvDumpDir);
				}
				// The scroll limit defaults to 1000; a missing or non-numeric config value such as
				// "abc" makes parseInt throw, and the catch keeps the default.
				int docLimit = 1000;
				try {
					docLimit = Integer.parseInt(this.appConfigService.getConfig(DOC_SCROLL_LIMIT));
				} catch (Exception e) {
					docLimit = 1000;
				}
				// The returned record count is appended to the status message, or a no-records
				// note is appended when it is zero or less.
				long totalRecDump = this.contQVarService.csvDumpMapRedOutputNZip(opName, csvDumpDir, docLimit);
				if (totalRecDump > 0)
					status.setStatusMsg(status.getStatusMsg()
							+ ",  Total Records dumped: " + totalRecDump);
				else
					status.setStatusMsg(status.getStatusMsg()
							+ ". No records were exported to file");
			}
			return status.getStatusInJson();
		}
	}

	@RequestMapping(value = "/ingest.html", method = RequestMethod.POST)
	public @ResponseBody String ingestClickThruData(
			@RequestBody String clickThruDataInJson, @RequestParam String opName) {
		if (logger.isDebugEnabled()) {
			logger.debug("JSON read is: " + clickThruDataInJson);
		}

		if (!isValidOpName(opName)) {
			return new ClickThruStatus().getStatus701(opName).getStatusInJson();
		}

		Status status = null;
		ClickThru clickThru = null;
		HashMap<Integer, String> statusMap = new HashMap<Integer, String>();
		int counter = 0;
		try {
			// Each line of the body is one JSON record; splitting on \r?\n accepts both Unix and
			// Windows line endings, so "a\r\nb" yields two lines.
			String[] jsonStrings = clickThruDataInJson
					.split("\\r?\\n");
			if (jsonStrings == null || jsonStrings.length < 1) {
				return new ClickThruStatus().getStatus700().getStatusInJson();
			}
			for (String json : jsonStrings) {
				// counter is 1-based and keys the status map, so the first line's status is stored
				// under key 1.
				counter++;
				try {
					logger.debug("json: " + json.trim());
					// Gson returns null for an empty string, so a blank line takes the 601 branch
					// below instead of reaching the service.
					clickThru = gson.fromJson(json.trim(), ClickThru.class);
					if (clickThru != null) {
						if (logger.isDebugEnabled()) {
							logger.debug("ClickThru to update: " + clickThru);
						}
						// hand over to service
						status = clickThruService.insertClickThruData(
								clickThru, opName);
					} else
						status = new ClickThruStatus().getStatus601();

				} catch (Exception e) {
					e.printStackTrace();
					// A parse or service failure affects only this line: it is recorded as 700 and
					// the loop moves on to the next line.
					status = new ClickThruStatus().getStatus700();
				}
				statusMap.put(counter, status.getStatusInJson());
			}
		} catch (Exception e) {
			// Reached only for a failure outside the per-line try, and it discards the statuses
			// already collected.
			return new ClickThruStatus().getStatus700().getStatusInJson();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("StatusMap size: " + statusMap.size());
		}
		// A one-line body returns that line's status as is; two or more lines are wrapped into one
		// bulk status whose text is the map's toString, e.g. {1=..., 2=...}.
		if (statusMap.size() == 1) {
			return statusMap.get(1);
		} else {
			return new ClickThruStatus().getBulkStatus(statusMap.toString())
					.getStatusInJson();
		}
	}

	@RequestMapping("/contQVar/getTotalCount.html")
	public @ResponseBody String getTotalCount(@RequestParam String opName) {
		if (logger.isDebugEnabled()) {
			logger.debug("request for total count");
		}
		if (!isValidOpName(opName)) {
			Status status = new ContentQueryVariantStatus().getStatus701(opName);
			if (logger.isDebugEnabled()) {
				logger.debug(status.getStatusInJson());
			}
			return status.getStatusInJson();
		}
		long totalCount = contQVarService.getTotalCount(opName);
		if (logger.isDebugEnabled()) {
			logger.debug("totalCount:" + totalCount);
		}
		// The count is returned as plain text rather than as JSON, e.g. a body of just 42.
		return totalCount + "";
	}

	/**
	 * Pagination of ContentQueryVariants documents for opName.
	 * 
	 * @param request
	 *            . Parameters needed: opName, skip, limit
	 * @return the next set in JSON, or a status in JSON
	 */
	@RequestMapping("/contQVar/getNextSet.html")
	public @ResponseBody String paginate(HttpServletRequest request) {
		if (logger.isDebugEnabled()) {
			logger.debug("request for pagination");
		}
		String opName = request.getParameter("opName");
		int skip = 0, limit = 0;
		try {
			// Both values must parse as integers; a missing parameter makes parseInt throw on
			// null, and the 701 reply echoes the raw values.
			skip = Integer.parseInt(request.getParameter("skip"));
			limit = Integer.parseInt(request.getParameter("limit"));
		} catch (Exception e) {
			logger.error(" Could not parse integer parameters skip:"
					+ request.getParameter("skip") + ", limit:"
					+ request.getParameter("limit") + e);
			return new ContentQueryVariantStatus()
					.getStatus701(
							"{skip:" + request.getParameter("skip")
									+ ", limit:" + request.getParameter("limit")
									+ "}").getStatusInJson();
		}
		// opName is checked after the numbers, so a request with bad numbers and no opName reports
		// the numbers.
		if (!isValidOpName(opName)) {
			return new ContentQueryVariantStatus().getStatus701(opName)
					.getStatusInJson();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("opName: " + opName + ", skip:" + skip + ", limit:"
					+ limit);
		}
		// skip and limit reach the service as given; no range check is applied here, so negative
		// values pass through.
		List<ContentQueryVariants> list = contQVarService.paginate(opName,
				skip, limit);
		if (logger.isDebugEnabled()) {
			logger.debug("nextSet: " + list);
		}
		// An empty or null page answers with status 602 rather than an empty JSON array.
		if (list == null || list.isEmpty()) {
			return new ContentQueryVariantStatus().getStatus602()
					.getStatusInJson();
		} else {
			return gson.toJson(list);
		}
	}
}
