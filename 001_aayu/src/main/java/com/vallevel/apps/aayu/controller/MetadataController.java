/*
 * Accepts metadata for an operation name in three forms: a JSON-lines file upload, a CSV file
 * upload with a header row, and a request body of newline-separated JSON objects. Each path parses
 * records one at a time into Metadata and passes them to the metadata service's upsert, tolerating
 * per-record failures and counting or recording them. The file uploads render the
 * FileUploadResponse view with the file name and a JSON status; the body path answers with a JSON
 * status, single or bulk. Each handler rejects a null or empty opName with 701 before reading any
 * data.
 */
package com.vallevel.apps.aayu.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevel.apps.aayu.model.FileUpload;
import com.vallevel.apps.aayu.model.Metadata;
import com.vallevel.apps.aayu.service.FileReader;
import com.vallevel.apps.aayu.service.MetadataService;
import com.vallevel.apps.aayu.service.MetadataStatus;
import com.vallevel.apps.aayu.service.Status;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/metadata")
public class MetadataController {

	private static Logger logger = Logger.getLogger(MetadataController.class
			.getName());

	private Gson gson = new GsonBuilder().setPrettyPrinting().create();

	@Autowired
	MetadataService metadataService;

	public boolean isValidOpName(String opName) {
		if (opName != null && !opName.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	@RequestMapping(value = "/uploadJSONFile.html", method = RequestMethod.POST)
	public ModelAndView upload(@ModelAttribute("file") FileUpload fileUpload,
			Model map, @ModelAttribute("opName") String opName) {
		Status status = new Status();
		String fileName = "";
		if (!isValidOpName(opName)) {
			status = new Status().getStatus701(opName);
		} else {
			int totalCount = 0;
			int failCount = 0;
			try {
				MultipartFile multipartFile = fileUpload.getFile();
				if (multipartFile != null) {
					fileName = multipartFile.getOriginalFilename();
					System.out.println("fileName being uploaded: " +fileName);
					if (logger.isDebugEnabled()) {
						logger.debug(new StringBuilder(
								"multiParFile submitted: ").append(fileName)
								.append(", size: ")
								.append(multipartFile.getSize()).toString());
					}
					// Accepts names that end in "json" regardless of case; the content is not
					// inspected before parsing.
					if (fileName.trim().toLowerCase().endsWith("json")) {
						FileReader fr = new FileReader(
								multipartFile.getInputStream());
						String json = null;
						Metadata metadata = null;
						// One Metadata object per line; any parse or upsert exception counts as a
						// failure and reading continues, so successes plus failures equal the
						// number of lines read.
						while ((json = fr.readLine()) != null) {
							try {
								if (logger.isDebugEnabled()) {
									logger.debug("json read is: " + json);
								}
								metadata = gson.fromJson(json, Metadata.class);
								// The status returned by the upsert is not kept; a line counts as
								// a success when the call does not throw.
								metadataService.upsertMetadata(metadata, opName);
								totalCount++;
							} catch (Exception e) {
								logger.debug(new StringBuilder(
										"exception parsing json: ")
										.append(json).toString());
								failCount++;
							}
							if (totalCount % 10000 == 0)
								logger.info(new StringBuilder("Completed: ")
										.append(totalCount).toString());
						}
						fr.close();
						// 200 is set even when every line failed; only the counts in the message
						// reveal failures.
						status.setStatusCode(200);
						status.setStatusMsg(new StringBuilder(
								"Successful!! TotalUpserts: ")
								.append(totalCount).append(", Failed : ")
								.append(failCount).toString());
					} else {
						status.setStatusCode(702);
						status.setStatusMsg("Invalid file format!!");
					}
				}
			} catch (Exception e) {
				// A failure outside the per-line try, such as getInputStream throwing, replaces
				// the result with 701 and drops the counts.
				status.setStatusCode(701);
				status.setStatusMsg("Error in file upload!!");
			}
		}
		Map<String, String> responseModel = new HashMap<String, String>();
		responseModel.put("fileName", fileName);
		responseModel.put("status", status.getStatusInJson());
		ModelAndView mav = new ModelAndView("FileUploadResponse");
		mav.addAllObjects(responseModel);
		return mav;
	}

	@RequestMapping(value = "/uploadCSV.html", method = RequestMethod.POST)
	public ModelAndView uploadCSV(@ModelAttribute("file") FileUpload fileUpload,
			Model map, @ModelAttribute("opName") String opName) {
		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder(
					"inside uploadCSV of MetadataController..for opName: ")
					.append(opName).toString());

		Status status = new Status();
		String fileName = "";

		if (!isValidOpName(opName)) {
			status = new Status().getStatus701(opName);
		} else {
			int totalCount = 0;
			int failCount = 0;
			try {
				MultipartFile multipartFile = fileUpload.getFile();
				logger.debug("multipartFile is: " + multipartFile);

				if (multipartFile != null) {
					fileName = multipartFile.getOriginalFilename();
					if (logger.isDebugEnabled()) {
						logger.debug("fileName being uploaded: " + fileName);
						logger.debug(new StringBuilder(
								"multiParFile submitted: ").append(fileName)
								.append(", size: ")
								.append(multipartFile.getSize()).toString());
					}

					// Only names that end in "csv" after trimming and lowercasing are read; any
					// other name gets 702.
					if (fileName.trim().toLowerCase().endsWith("csv")) {
						FileReader fr = new FileReader(
								multipartFile.getInputStream());
						String line = null;
						Metadata metadata = null;
						// Built once from the first line and reused for every later line, so each
						// data line's column order must match the header.
						MetadataColumnIndexMapping metadataColumnMapping = null;
						while ((line = fr.readLine()) != null) {
							// first line is the header with the column names
							if (metadataColumnMapping == null) {
								metadataColumnMapping = new MetadataColumnIndexMapping();
								metadataColumnMapping
										.establishFileColumnMap(line);
								// The header line counts neither as an upsert nor as a failure.
								continue;
							}
							try {
								// Fields are matched to header names by position, so header
								// "id,name" with line "7,Foo" gives id 7 and name Foo.
								metadata = metadataColumnMapping
										.getMetadata(line);
								metadataService.upsertMetadata(metadata, opName);
								totalCount++;
							} catch (Exception e) {
								logger.debug(new StringBuilder(
										"exception parsing csv: ").append(line)
										.toString());
								failCount++;
							}
							// Logs progress each time the success count is a multiple of 10000.
							if (totalCount % 10000 == 0)
								logger.info(new StringBuilder("Completed: ")
										.append(totalCount).toString());
						}
						fr.close();
						status.setStatusCode(200);
						status.setStatusMsg(new StringBuilder(
								"Successful!! TotalUpserts: ")
								.append(totalCount).append(", Failed : ")
								.append(failCount).toString());
					} else {
						status.setStatusCode(702);
						status.setStatusMsg("Invalid file format!!");
					}
				}
			} catch (Exception e) {
				// An I/O failure while reading ends the upload with 701 and discards the counts so
				// far.
				status.setStatusCode(701);
				status.setStatusMsg("Error in file upload!!");
			}
		}
		Map<String, String> responseModel = new HashMap<String, String>();
		responseModel.put("fileName", fileName);
		responseModel.put("status", status.getStatusInJson());
		ModelAndView mav = new ModelAndView("FileUploadResponse");
		mav.addAllObjects(responseModel);
		return mav;
	}

	/*
	 * Takes one or more line-separated JSON metadata objects and passes each to
	 * the service to upsert it.
	 * 
	 * Responds with the status in JSON, or a bulk status for several lines.
	 */
	@RequestMapping(value = "/update.html", method = RequestMethod.POST)
	public @ResponseBody
	String updateMetadata(@RequestBody String metadataInJson,
			@RequestParam String opName) {
		if (!isValidOpName(opName)) {
			return new Status().getStatus701(opName).getStatusInJson();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("JSON read is: " + metadataInJson);
		}
		Status status = null;
		Metadata metaData = null;
		HashMap<Integer, String> statusMap = new HashMap<Integer, String>();
		int counter = 0;
		try {
			String[] jsonStrings = metadataInJson
					.split("\\r?\\n");
			if (jsonStrings == null || jsonStrings.length < 1)
				return new Status().getStatus700().getStatusInJson();
			for (String json : jsonStrings) {
				counter++;
				try {
					metaData = gson.fromJson(json, Metadata.class);
					// A record with no id, or one that is blank after trimming, gets 702 and is
					// not upserted; a blank line also lands here because Gson returns null for it.
					if (metaData == null || metaData.getId() == null
							|| metaData.getId().trim().isEmpty()) {
						status = new MetadataStatus().getStatus702();
					} else {
						// A record with an id but no other field set, where dc equal to 0 counts
						// as unset, gets 703 and is not upserted; {"id":"5"} is one such record.
						if (metaData.getName() == null
								&& metaData.getAlbum() == null
								&& metaData.getLang() == null
								&& metaData.getDc() == 0
								&& metaData.getSinger() == null) {
							status = new MetadataStatus().getStatus703();
							// Stored here because the continue skips the shared put at the end of
							// the loop.
							statusMap.put(counter, status.getStatusInJson());
							continue;
						}
						if (logger.isDebugEnabled()) {
							logger.debug("Metadata to update: " + metaData);
						}
						
						// Unlike the file uploads, this path keeps the status returned by the
						// service and reports it for the line.
						status = metadataService.upsertMetadata(metaData,
								opName);
					}
				} catch (Exception e) {
					// Any exception for this line is recorded as 700, and the loop moves on to the
					// next line.
					status = new Status().getStatus700();
				}
				statusMap.put(counter, status.getStatusInJson());
			}
		} catch (Exception e) {
			// Reached only for a failure outside the per-line try; the statuses collected so far
			// are dropped.
			return new Status().getStatus700().getStatusInJson();
		}
		if (logger.isDebugEnabled())
			logger.debug("StatusMap size: " + statusMap.size());
		// A one-line body returns that line's status directly; two or more lines give one bulk
		// status built from the map's toString, keyed by line number.
		if (statusMap.size() == 1) {
			return statusMap.get(1);
		} else {
			return new Status().getBulkStatus(statusMap.toString())
					.getStatusInJson();
		}
	}
}
