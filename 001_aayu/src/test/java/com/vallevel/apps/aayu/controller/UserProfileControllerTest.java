/*
 * Exercises the user-profile endpoints through MockMvc. It covers line-by-line updates and their
 * status codes, and how repeated updates add counts and choices. It also covers field-filtered
 * reads, the top-language XML answer, form save and delete, and the stats page. Each test writes
 * under its own opName, so profiles never collide. Reads go back through the getProfile endpoint,
 * and Gson turns the answer into a UserProfile. topLangAddsBothCountsAndHinWinsATie calls the
 * service directly, without Spring, to trace getTopLang case by case.
 */
package com.vallevel.apps.aayu.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.google.gson.Gson;
import com.vallevel.apps.aayu.AayuContext;
import com.vallevel.apps.aayu.model.LanguageCount;
import com.vallevel.apps.aayu.model.UserProfile;
import com.vallevel.apps.aayu.model.UserProfileStats;
import com.vallevel.apps.aayu.service.UserProfileService;

import org.junit.Test;

public class UserProfileControllerTest extends AayuContext {

	private static final String OK = "{ \"Code\":200, \"Message\":\"success\" }";

	/**
	 * Gson returns null for an empty body, which the delete test relies on.
	 */
	private UserProfile read(String id, String opName) throws Exception {
		String json = mvc.perform(get("/userProfile/getProfile.html").param("id", id).param("opName", opName))
				.andReturn().getResponse().getContentAsString();
		return new Gson().fromJson(json, UserProfile.class);
	}

	@Test
	public void updatesTwoProfilesAndReadsOneBack() throws Exception {
		String answer = send("/userProfile/update.html?opName=up1",
				"{\"id\":\"u1\",\"gndr\":\"F\",\"rbtCntPerLang\":{\"hin\":2,\"tam\":3}}\n{\"id\":\"u2\",\"userName\":\"ravi\"}");
		// One status per input line, keyed from 1.
		assertEquals("{ \"Code\":200, \"Message\":\"" + ("{1=" + OK + ", 2=" + OK + "}").replace("\"", "\\\"") + "\" }", answer);
		UserProfile u1 = read("u1", "up1");
		// "F" was sent and "f" is read back, so gender is stored lower-cased.
		assertEquals("f", u1.getGndr());
		assertEquals(3, u1.getRbtCntPerLang().getTam());
		// The total is the sum of the language counts: 2 + 3 = 5.
		assertEquals(Integer.valueOf(5), u1.getTotRbtCnt());
	}

	@Test
	public void updateAnswersStatusCodes() throws Exception {
		// An empty opName gives 701.
		assertEquals("{ \"Code\":701, \"Message\":\"Required Parameters: \" }",
				send("/userProfile/update.html?opName=", "{\"id\":\"u1\"}"));
		// An id of only a space counts as invalid, 702.
		assertEquals("{ \"Code\":702, \"Message\":\"Invalid ID\" }", send("/userProfile/update.html?opName=up2", "{\"id\":\" \"}"));
		// An id with no profile data gives 703.
		assertEquals("{ \"Code\":703, \"Message\":\"Invalid User Profile Data\" }",
				send("/userProfile/update.html?opName=up2", "{\"id\":\"u1\"}"));
		// Truncated JSON gives 700.
		assertEquals("{ \"Code\":700, \"Message\":\"Invalid JSON\" }", send("/userProfile/update.html?opName=up2", "{\"id\":"));
	}

	@Test
	public void updateAddsCountsAndAppendsTheFirstNewChoice() throws Exception {
		send("/userProfile/update.html?opName=up3", "{\"id\":\"c1\",\"rbtCntPerLang\":{\"hin\":2},\"fb\":{\"ch\":[1,2]}}");
		// Counts add to what is stored: hin 2 + 3 = 5, and kan is new at 1, so the total is 5 + 1
		// = 6. Search counts total 4 separately. Of choices 5 and 6 only the first is appended,
		// giving [1, 2, 5].
		send("/userProfile/update.html?opName=up3",
				"{\"id\":\"c1\",\"rbtCntPerLang\":{\"hin\":3,\"kan\":1},\"srchRbtCntPerLang\":{\"tel\":4},\"fb\":{\"ch\":[5,6]}}");
		UserProfile c1 = read("c1", "up3");
		assertEquals(5, c1.getRbtCntPerLang().getHin());
		assertEquals(1, c1.getRbtCntPerLang().getKan());
		assertEquals(Integer.valueOf(6), c1.getTotRbtCnt());
		assertEquals(Integer.valueOf(4), c1.getTotSrchRbtCnt());
		assertArrayEquals(new int[] { 1, 2, 5 }, c1.getFb().getCh());
	}

	@Test
	public void profileDataHoldsOnlyTheFieldsAsked() throws Exception {
		send("/userProfile/update.html?opName=up4", "{\"id\":\"p1\",\"gndr\":\"m\",\"userName\":\"asha\",\"rbtCntPerLang\":{\"hin\":2}}");
		// fields names the properties to return. Anything not listed, such as rbtCntPerLang, must
		// be absent.
		String json = mvc.perform(get("/userProfile/getProfileData.html?fields=userName,gndr&id=p1&opName=up4"))
				.andReturn().getResponse().getContentAsString();
		assertTrue(json, json.contains("\"userName\": \"asha\"") && json.contains("\"gndr\": \"m\""));
		assertFalse(json, json.contains("confidence") || json.contains("rbtCntPerLang"));
	}

	@Test
	public void topLangComesAsXml() throws Exception {
		// tam has 3, and hin has 1 + 2 = 3 across both counts. In the tie hin is chosen, wrapped
		// in an MSearch XML document.
		send("/userProfile/update.html?opName=up5", "{\"id\":\"t1\",\"rbtCntPerLang\":{\"tam\":3,\"hin\":1},\"srchRbtCntPerLang\":{\"hin\":2}}");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MSearch><language>hin</language></MSearch>",
				mvc.perform(get("/userProfile/getTopLang.html?id=t1&opName=up5")).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void topLangAddsBothCountsAndHinWinsATie() {
		// A bare service without Spring; getTopLang needs only the profile passed in.
		UserProfileService service = new UserProfileService();
		UserProfile up = new UserProfile();
		// With no counts at all the answer is an empty string.
		assertEquals("", service.getTopLang(up));
		up.setSrchRbtCntPerLang(new LanguageCount());
		up.getSrchRbtCntPerLang().setKan(1);
		// A search count alone is enough: kan 1 wins.
		assertEquals("kan", service.getTopLang(up));
		up.setRbtCntPerLang(new LanguageCount());
		up.getRbtCntPerLang().setTam(2);
		up.getSrchRbtCntPerLang().setTam(2);
		up.getSrchRbtCntPerLang().setKan(3);
		// tam sums 2 + 2 = 4 and beats kan's 3.
		assertEquals("tam", service.getTopLang(up));
		up.getRbtCntPerLang().setHin(4);
		// hin 4 ties tam 4, and hin wins the tie.
		assertEquals("hin", service.getTopLang(up));
	}

	@Test
	public void savesAFormAndDeletesTheProfile() throws Exception {
		// The form post stores the profile and redirects to the list under the /aayu prefix.
		mvc.perform(post("/userProfile/save").param("opName", "up6").param("id", "s1").param("userName", "asha"))
				.andExpect(redirectedUrl("/aayu/userProfile/"));
		assertEquals("asha", read("s1", "up6").getUserName());
		mvc.perform(get("/userProfile/delete/s1").param("opName", "up6")).andExpect(redirectedUrl("/aayu/userProfile/"));
		// Once deleted, the profile reads back as null.
		assertNull(read("s1", "up6"));
	}

	@Test
	public void statsPageCountsTheProfiles() throws Exception {
		send("/userProfile/update.html?opName=up7", "{\"id\":\"a\",\"gndr\":\"m\"}\n{\"id\":\"b\",\"gndr\":\"f\"}");
		UserProfileStats stats = (UserProfileStats) mvc.perform(get("/userProfile/userProfile.html?opName=up7"))
				.andExpect(view().name("stats")).andExpect(model().attributeExists("userProfileStats")).andReturn()
				.getModelAndView().getModel().get("userProfileStats");
		// totRecords holds the count as a String: two profiles give "2".
		assertEquals("2", stats.getTotRecords());
	}
}
