/*
 * Checks that the upload form page forwards to its JSP and that an uploaded JSON-lines file of
 * user profiles is upserted line by line. It reads the results back through UserProfileService. It
 * also checks that the AppConfig endpoint answers a stored value.
 */
package com.vallevel.apps.aayu.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.vallevel.apps.aayu.AayuContext;
import com.vallevel.apps.aayu.service.UserProfileService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

public class FileUploadControllerTest extends AayuContext {

	@Autowired
	private UserProfileService userProfileService;

	@Test
	public void showsTheFormAndUpsertsTheProfilesOfAnUploadedFile() throws Exception {
		mvc.perform(get("/fileUploadForm/fileUploadForm.html")).andExpect(forwardedUrl("/WEB-INF/views/FileUploadForm.jsp"));
		// Two profile lines with a trailing newline. The expected status counts exactly 2 upserts
		// and 0 failures.
		byte[] profiles = "{\"id\":\"f1\",\"gndr\":\"f\"}\n{\"id\":\"f2\",\"rbtCntPerLang\":{\"tel\":1}}\n".getBytes("UTF-8");
		mvc.perform(fileUpload("/fileUploadForm/upload.html").file(new MockMultipartFile("file", "profiles.json", "application/json", profiles))
				.param("opName", "fu1"))
				.andExpect(forwardedUrl("/WEB-INF/views/FileUploadResponse.jsp"))
				.andExpect(model().attribute("fileName", "profiles.json"))
				.andExpect(model().attribute("status", "{ \"Code\":200, \"Message\":\"Successful!! TotalUpserts: 2, Failed : 0\" }"));
		// The form's opName fu1 selects the collection the service reads here.
		assertEquals("f", userProfileService.getProfileForUser("f1", "fu1").getGndr());
		// f2 has counts only for tel, so tel is its top language.
		assertEquals("tel", userProfileService.getTopLang(userProfileService.getProfileForUser("f2", "fu1")));
	}

	@Test
	public void appConfigValueIsReturned() throws Exception {
		// config upserts the key and resets the cached map, so the endpoint sees a value stored
		// after startup.
		config("GREETING", "vanakkam");
		assertEquals("vanakkam", mvc.perform(get("/appConfig/getValue.html?key=GREETING")).andReturn().getResponse().getContentAsString());
	}
}
