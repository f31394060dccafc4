package com.vallevel.apps.aayu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.vallevel.apps.aayu.AayuContext;
import com.vallevel.apps.aayu.model.ClickThru;
import com.vallevel.apps.aayu.model.UserProfile;
import com.vallevel.apps.aayu.util.CSVParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class LibraryCallsTest extends AayuContext {

	@Autowired
	private ClickThruService clickThruService;

	@Autowired
	private UserProfileService userProfileService;

	@Test
	public void findsAndDropsClickThrus() throws Exception {
		send("/clickThru/ingest.html?opName=lc1", "{\"mdn\":\"9000000001\",\"cid\":\"c1\",\"idx\":1}\n{\"mdn\":\"9000000000\",\"cid\":\"c2\",\"idx\":2}");
		assertEquals("c2", clickThruService.getOneClickThru("lc1").getCid());
		clickThruService.deleteClickThru("lc1");
		assertEquals(0, clickThruService.getTotalCount("lc1"));
		assertNull(clickThruService.getOneClickThru("lc1"));
	}

	@Test
	public void listsUserProfilesPageByPage() throws Exception {
		send("/userProfile/update.html?opName=lc2", "{\"id\":\"a\",\"gndr\":\"m\"}\n{\"id\":\"b\",\"gndr\":\"f\"}\n{\"id\":\"c\",\"gndr\":\"n\"}");
		List<UserProfile> page = userProfileService.listUserProfiles(2, 1, "lc2");
		assertEquals(2, page.size());
		assertEquals("b", page.get(0).getId());
	}

	@Test
	public void updatesTheMatchedArrayElement() {
		BasicDBList langs = new BasicDBList();
		langs.add(new BasicDBObject("l", "hi"));
		mongoTemplate.insert(new BasicDBObject("_id", "d1").append("langs", langs), "LC3");
		ArrayElemUpdateHandler handler = new ArrayElemUpdateHandler();
		mongoTemplate.updateFirst(handler.createQuery("_id", "d1", "langs", "l", "hi"),
				handler.createUpdate("langs", "cnt", 2, UpdateOperation.INC), "LC3");
		DBObject stored = mongoTemplate.findById("d1", DBObject.class, "LC3");
		assertEquals(2, ((DBObject) ((List<?>) stored.get("langs")).get(0)).get("cnt"));
		assertNull(handler.createUpdate("langs", " ", 2, UpdateOperation.SET));
	}

	@Test
	public void demoMainsPrint() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ClickThru.main(new String[0]);
			CSVParser.main(new String[0]);
			ContentQueryVariantsService.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains("\"mdn\":\"9999900000\", \"q\":\"muthu\""));
		assertTrue(text, text.contains("\n7,seven\n"));
		assertTrue(text, text.contains("list: \n{\"name\":\"sam\"}\n {\"name\":\"hi\"}"));
	}
}
