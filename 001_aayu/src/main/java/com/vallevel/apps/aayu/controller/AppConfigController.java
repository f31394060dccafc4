/*
 * Exposes a GET endpoint under /appConfig that returns the configured value for a key, handing the
 * lookup to the injected config service and writing its result straight into the response body.
 */
package com.vallevel.apps.aayu.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevel.apps.aayu.service.AppConfigService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/appConfig")
public class AppConfigController {

	private static Logger logger = Logger.getLogger(AppConfigController.class
			.getName());

	private Gson gson = new GsonBuilder().setPrettyPrinting().create();

	@Autowired
	AppConfigService appConfigService;

	@RequestMapping(value = "/getValue.html", method = RequestMethod.GET)
	public @ResponseBody String get(@RequestParam String key) {
		// The key is a required request parameter, so Spring rejects a request without it before
		// this call is reached.
		return appConfigService.getConfig(key);
	}
}
