package com.vallevel.apps.aayu;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.vallevel.apps.aayu.service.AppConfigService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import stubs.mongodb.MongoStubServer;

/**
 * The web app's own Spring configuration, run through MockMvc against the MongoDB stand-in, which
 * starts on a free port once for the whole test run.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:aayu-servlet.xml")
public abstract class AayuContext {

	static {
		System.setProperty("mongo.port", String.valueOf(MongoStubServer.start(0).getLocalAddress().getPort()));
	}

	@Autowired
	private WebApplicationContext wac;

	@Autowired
	protected MongoTemplate mongoTemplate;

	protected MockMvc mvc;

	@Before
	public void setUpMockMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
	}

	/** POSTs body to url and returns what the handler answers. */
	protected String send(String url, String body) throws Exception {
		return mvc.perform(MockMvcRequestBuilders.post(url).content(body))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
	}

	/** Stores an AppConfig value and makes AppConfigService read the collection again. */
	protected void config(String key, String value) {
		mongoTemplate.upsert(new Query(Criteria.where("key").is(key)), new Update().set("value", value), "AppConfig");
		AppConfigService.appConfigMap = null;
	}
}
