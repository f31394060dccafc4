/*
 * Serves an upload form and accepts a multipart file of user profiles, one JSON object per line,
 * for an operation name. The upload reads the file line by line with the service-layer FileReader,
 * parses each line with Gson into a UserProfile and upserts it through the user profile service,
 * counting successes and failures. The outcome is a Status rendered to JSON and placed, together
 * with the file name, into the model of the FileUploadResponse view.
 */
package com.vallevel.apps.aayu.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevel.apps.aayu.model.FileUpload;
import com.vallevel.apps.aayu.model.UserProfile;
import com.vallevel.apps.aayu.service.FileReader;
import com.vallevel.apps.aayu.service.Status;
import com.vallevel.apps.aayu.service.UserProfileService;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/fileUploadForm")
public class FileUploadController {

	@Autowired
	UserProfileService ups;

	private Gson gson = new GsonBuilder().setPrettyPrinting().create();
	private static final Logger logger = Logger
			.getLogger(FileUploadController.class);

	public boolean isValidOpName(String opName) {
		if (opName != null && !opName.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	@RequestMapping(value = "/fileUploadForm.html", method = RequestMethod.GET)
	public ModelAndView getUploadForm(ModelMap model) {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Inside /fileUploadForm ...")
					.toString());
		}
		// Returns the view name only; no model data is added.
		return new ModelAndView("FileUploadForm");
	}

	@RequestMapping(value = "/upload.html", method = RequestMethod.POST)
	protected ModelAndView upload(@ModelAttribute("file") FileUpload fileUpload,
			Model map, @ModelAttribute("opName") String opName) {
		// When the multipart file is null, none of the branches below sets this status, so the
		// response carries this default object.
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
					// Only names that end in "json" after trimming and lowercasing are read, so
					// "Users.JSON" passes and "users.txt" gets 702; the content itself is not
					// inspected.
					if (fileName.trim().toLowerCase().endsWith("json")) {
						FileReader fr = new FileReader(
								multipartFile.getInputStream());
						String json = null;
						UserProfile userProfile = null;
						// Each line is handled on its own: a line whose parse or upsert throws
						// increments failCount, and reading continues with the next line.
						while ((json = fr.readLine()) != null) {
							try {
								if (logger.isDebugEnabled()) {
									logger.debug("json read is: " + json);
								}
								userProfile = gson.fromJson(json,
										UserProfile.class);
								ups.upsertUserProfile(userProfile, opName);
								totalCount++;
							} catch (Exception e) {
								logger.debug(new StringBuilder(
										"exception parsing json: ")
										.append(json).toString());
								failCount++;
							}
							// Logs progress each time the success count is a multiple of 10000.
							if (totalCount % 10000 == 0)
								logger.info(new StringBuilder("Completed: ")
										.append(totalCount).toString());
						}
						fr.close();
						// 200 is set even when every line failed; the counts in the message show
						// how many lines succeeded and how many failed.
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
				// the whole result with 701 and drops the counts gathered so far.
				status.setStatusCode(701);
				status.setStatusMsg("Error in file upload!!");
			}
		}
		// The view gets the file name, which is empty when opName was invalid or no file was sent,
		// and the status as a JSON string.
		Map<String, String> responseModel = new HashMap<String, String>();
		responseModel.put("fileName", fileName);
		responseModel.put("status", status.getStatusInJson());
		ModelAndView mav = new ModelAndView("FileUploadResponse");
		mav.addAllObjects(responseModel);
		return mav;
	}
}
