package com.vallevel.apps.aayu.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevel.apps.aayu.model.UserProfile;
import com.vallevel.apps.aayu.model.UserProfileStats;
import com.vallevel.apps.aayu.service.Status;
import com.vallevel.apps.aayu.service.UserProfileService;
import com.vallevel.apps.aayu.service.UserProfileStatus;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.RedirectView;

/**
 * <code>Controller</code> for <code>UserProfile</code> class.
 * This is the REST style controller that directs to the server 
 * processing methods of the UserProfileService based on the URL requested
 * from client side.
 * 
 * */
@Controller
@RequestMapping("/userProfile")
public class UserProfileController {
	
	private static Logger logger = Logger.getLogger(UserProfileController.class);
	
	@Autowired
	private UserProfileService userProfileService;
	
	private Gson gson = new GsonBuilder().
			setDateFormat("yyyy-MM-dd HH:mm:ss").
			setPrettyPrinting().create();
	
	/**
	 * Constructor having the auto wired <code>UserProfileService</code>
	 * @param userProfileService the user profile service
	 */
	@Autowired
	public UserProfileController(UserProfileService userProfileService) {
		this.userProfileService = userProfileService;
	}
	
	public boolean isValidOpName(String opName) {
		if(opName == null || opName.isEmpty())
			return false;
		
		return true;
	}
	
	/**
	 * This method returns the <code>profile of the user</code> for the corresponding id passed in JSON format
	 * @param id The id for which user profile details are required (String)
	 * @param opName The name of the operator for whom user details are required (String)
	 * @return an Object of UserProfile type in JSON format
	 */
	@RequestMapping(
			value="/getProfile.html", 
			method = RequestMethod.GET) @ResponseBody
	public String getProfile(
			@RequestParam String id,
			@RequestParam String opName) {
		if(!isValidOpName(opName)) {
			return new Status().getStatus701(opName).getStatusInJson();
		}
		
		String jsonString = null;
		try {
			if(logger.isDebugEnabled())
				logger.debug("Inside getProfile...");
			UserProfile up = userProfileService.getProfileForUser(id, opName);
			jsonString = gson.toJson(up);
			if(logger.isDebugEnabled())
				logger.debug("userProfile is: " + up );	
		}
		catch(Exception e) {
			e.printStackTrace();
			jsonString = new UserProfileStatus().getStatus600().getStatusInJson();
		}
		return jsonString;
	}
	
	/**
	 * This method returns the <code>user's top language preference</code> given the user id.
	 * @param id The id for which user profile details are required (String)
	 * @param opName The name of the operator for whom user details are required (String)
	 * @return XML String containing the top language preference for the user (String)
	 */
	@RequestMapping(
			value="/getTopLang.html", 
			method = RequestMethod.GET) @ResponseBody
	public String getTopLang(
			@RequestParam String id,
			@RequestParam String opName) {
		if(!isValidOpName(opName)) {
			return new Status().getStatus701(opName).getStatusInJson();
		}
		
		String topLang = null;
		try {
			if(logger.isDebugEnabled())
				logger.debug("Inside getTopLang...");
			UserProfile up = userProfileService.getProfileForUser(id, opName);
			topLang = userProfileService.getTopLang(up);
			topLang = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MSearch><language>"+topLang+"</language></MSearch>";
			if(logger.isDebugEnabled())
				logger.debug("Top language preference is: " + topLang);	
		}
		catch(Exception e) {
			e.printStackTrace();
			topLang = new UserProfileStatus().getStatus600().getStatusInJson();
		}
		return topLang;
	}
	
	
	/**
	 * This method returns the <code>profile of the user</code> for the corresponding id passed in JSON format
	 * @param fields Fields to retrieve from UserProfileData (String)
	 * @param id The id for which user profile details are required (String)
	 * @param opName The name of the operator for whom user details are required (String)
	 * 
	 * @return an Object of UserProfile type in JSON format
	 */
	@RequestMapping(
			value="/getProfileData.html", 
			method = RequestMethod.GET) @ResponseBody
	public String getProfileData(
			@RequestParam String fields,
			@RequestParam String id,
			@RequestParam String opName) {
		if(!isValidOpName(opName)) {
			return new Status().getStatus701(opName).getStatusInJson();
		}
		
		String jsonString = null;
		try {
			if(logger.isDebugEnabled())
				logger.debug("Inside getProfileData...");
			
			if(fields == null || fields.trim().isEmpty())
				return new UserProfileStatus().getStatus701(fields).getStatusInJson();
				
			if(id == null || id.trim().isEmpty())
				return new UserProfileStatus().getStatus701(id).getStatusInJson();
			
			if(logger.isDebugEnabled())
				logger.debug("fields to retrieve: " + fields + " for user: " + id);
			
			String[] dataFields = fields.split(",");
			UserProfile up = userProfileService.getProfileForUser(id, dataFields, opName);
			jsonString = gson.toJson(up);
			if(!fields.contains("confidence")) {
				jsonString = (jsonString != null) ? jsonString.replaceAll(",+[ \"\n\r]+confidence+[ \":]+0.0", "") : null;
			}
			
			if(logger.isDebugEnabled())
				logger.debug("userProfile is: " + up );	
		}
		catch(Exception e) {
			e.printStackTrace();
			jsonString = new UserProfileStatus().getStatus600().getStatusInJson();
		}
		return jsonString;
	}
	
	/**
	 * This method is used to <code>insert or update</code> user profile data in the database,
	 * one JSON user profile per line.
	 * @param userProfileInJson UserProfile objects as JSON, one per line
	 * @param opName The name of the operator
	 * @return the status of the update in JSON format
	 */
	@RequestMapping(
			value="/update.html", 
			method = RequestMethod.POST) @ResponseBody
	public String updateUserProfile(@RequestBody String userProfileInJson, @RequestParam String opName) {
		if(!isValidOpName(opName)) {
			return new Status().getStatus701(opName).getStatusInJson();
		}
		
		if(logger.isDebugEnabled())
			logger.debug("JSON read is: " + userProfileInJson);
	
		Status status = null;
		UserProfile userProfile = null;
		HashMap<Integer, String> statusMap = new HashMap<Integer, String>();
		int counter = 0;
		try {
			String[] jsonStrings = userProfileInJson.split("\\r?\\n");
			if(jsonStrings == null || jsonStrings.length < 1) {
				return new UserProfileStatus().getStatus700().getStatusInJson();
			}
			
			for(String json : jsonStrings) {
				try {
					++counter;
					userProfile = gson.fromJson(json, UserProfile.class);
					if(null == userProfile || userProfile.getId().trim().isEmpty()) {
						status = new UserProfileStatus().getStatus702();
						logger.debug("UserProfile is empty or id is null - Status: " + status);
					}
					else if(userProfile.getRbtCntPerLang() == null &&
							userProfile.getSrchRbtCntPerLang() == null &&
							userProfile.getGndr() == null &&
							userProfile.getFb() == null &&
							userProfile.getConfidence() == 0.0 &&
							userProfile.getUserName() == null) {
						
						status = new UserProfileStatus().getStatus703();
						statusMap.put(counter, status.getStatusInJson());
						continue;
					} 
					else {
						if(logger.isDebugEnabled())
							logger.debug("UserProfile to update: " + userProfile);
						
						status = userProfileService.upsertUserProfile(userProfile, opName);
					}
				}
				catch (Exception e) {
					status = new UserProfileStatus().getStatus700();
					logger.debug("Exception Caught " + e + "  - Status: " + "{}"+ status);
				}
				
				statusMap.put(counter, status.getStatusInJson());
				
			}
		}
		catch (Exception e) {
			logger.debug("Exception Caught " + e + " - Status: " + "{} " + status);
			return new UserProfileStatus().getStatus700().getStatusInJson();
		}
		
		if(logger.isDebugEnabled())
			logger.debug("StatusMap size: " + statusMap.size());
		
		if(statusMap.size() == 1) {
			return statusMap.get(1);
		}
		else {
			return new UserProfileStatus().getBulkStatus(statusMap.toString()).getStatusInJson();
		}
	}
	
	
	/**
	 * This Controller method saves the submitted user profile and redirects to the user profile page.
	 * @param userProfile
	 * @param model
	 * @param opName
	 * @return redirect to the user profile page
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public View createUserProfile(@ModelAttribute("SpringWeb") UserProfile userProfile, 
	                         ModelMap model, @RequestParam String opName) {
		
		if(logger.isDebugEnabled())
			logger.debug("adding a userProfile...");
		userProfileService.upsertUserProfile(userProfile, opName);
		return new RedirectView("/aayu/userProfile/");
	}

	@RequestMapping(value = "/userProfile.html", method = RequestMethod.GET)
	public ModelAndView getFirstFiveUserProfileList(ModelMap model, @ModelAttribute("opName") String opName) {
		if(logger.isDebugEnabled())
			logger.debug("Inside /userProfile handler... opName passed is : " +opName);
		
		ModelAndView mav = new ModelAndView("stats", "command", new UserProfileStats());
		
		//user profile stats data
		mav.addObject("userProfileStats", userProfileService.getUserProfileStats(opName));
		
		return mav;
	}

	/**
	 * This Controller method is used to delete user profile data in the database.
	 * @param id
	 * @param model
	 * @param opName
	 * @return redirect to the user profile page
	 */

	 @RequestMapping(value = "/delete/{id}", method = RequestMethod.GET)
	 public View deleteProfile(@PathVariable(value = "id") String id, Model model, @RequestParam String opName) {
		  if(logger.isDebugEnabled())
			  logger.debug("Inside deleteProfile...");
		  userProfileService.deleteUserProfile(id, opName);
		  return new RedirectView("/aayu/userProfile/");
	 }
}
