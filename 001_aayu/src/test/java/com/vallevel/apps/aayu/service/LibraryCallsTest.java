/*
 * Calls ClickThruService, UserProfileService, ArrayElemUpdateHandler, Zip and three demo mains
 * directly, with data seeded through the HTTP endpoints or MongoTemplate. Each test uses its own
 * opName or collection, so results don't depend on test order.
 */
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
import com.vallevel.apps.aayu.util.Zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.BasicQuery;

public class LibraryCallsTest extends AayuContext {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Autowired
	private ClickThruService clickThruService;

	@Autowired
	private UserProfileService userProfileService;

	@Test
	public void findsAndDropsClickThrus() throws Exception {
		send("/clickThru/ingest.html?opName=lc1", "{\"mdn\":\"9000000001\",\"cid\":\"c1\",\"idx\":1}\n{\"mdn\":\"9000000000\",\"cid\":\"c2\",\"idx\":2}");
		// The second ingested line, c2, is expected back as the single click-through.
		assertEquals("c2", clickThruService.getOneClickThru("lc1").getCid());
		// After the drop the count is 0 and no click-through is found.
		clickThruService.deleteClickThru("lc1");
		assertEquals(0, clickThruService.getTotalCount("lc1"));
		assertNull(clickThruService.getOneClickThru("lc1"));
	}

	@Test
	public void listsUserProfilesPageByPage() throws Exception {
		send("/userProfile/update.html?opName=lc2", "{\"id\":\"a\",\"gndr\":\"m\"}\n{\"id\":\"b\",\"gndr\":\"f\"}\n{\"id\":\"c\",\"gndr\":\"n\"}");
		// From profiles a, b and c the call returns two, starting at b.
		List<UserProfile> page = userProfileService.listUserProfiles(2, 1, "lc2");
		assertEquals(2, page.size());
		assertEquals("b", page.get(0).getId());
	}

	@Test
	public void updatesTheMatchedArrayElement() {
		BasicDBList langs = new BasicDBList();
		langs.add(new BasicDBObject("l", "hi").append("cnt", 1));
		// Seeds d1 with a langs array holding one element, {l: hi, cnt: 1}.
		mongoTemplate.insert(new BasicDBObject("_id", "d1").append("langs", langs), "LC3");
		ArrayElemUpdateHandler handler = new ArrayElemUpdateHandler();
		// The query picks d1 where a langs element has l = hi. The update increments cnt on that
		// matched element by 2, so 1 + 2 = 3.
		mongoTemplate.updateFirst(handler.createQuery("_id", "d1", "langs", "l", "hi"),
				handler.createUpdate("langs", "cnt", 2, UpdateOperation.INC), "LC3");
		DBObject stored = mongoTemplate.findById("d1", DBObject.class, "LC3");
		assertEquals(3, ((DBObject) ((List<?>) stored.get("langs")).get(0)).get("cnt"));
		// A blank field name yields no update at all.
		assertNull(handler.createUpdate("langs", " ", 2, UpdateOperation.SET));

		// ADDTOSET adds {l: ta} as a new element and leaves the existing {l: hi, cnt: 3} in place.
		mongoTemplate.updateFirst(new BasicQuery(new BasicDBObject("_id", "d1")),
				handler.createUpdate("langs", "l", "ta", UpdateOperation.ADDTOSET), "LC3");
		stored = mongoTemplate.findById("d1", DBObject.class, "LC3");
		assertEquals(Arrays.asList(new BasicDBObject("l", "hi").append("cnt", 3), new BasicDBObject("l", "ta")), stored.get("langs"));
	}

	@Test
	public void unzipsFilesInsideFolders() throws Exception {
		File dir = folder.getRoot();
		// A directory entry followed by a file inside it. Closing the stream at the end of try
		// finishes the zip.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "songs.zip")))) {
			zip.putNextEntry(new ZipEntry("tam/"));
			zip.putNextEntry(new ZipEntry("tam/roja.txt"));
			zip.write("roja".getBytes("UTF-8"));
		}
		// The first argument is a file name inside the directory given as the second, which ends
		// in a separator. The returned path is expected to be that of the extracted file.
		String unzipped = Zip.unzip("songs.zip", dir.getPath() + File.separator);
		assertEquals(new File(dir, "tam/roja.txt").getPath(), unzipped);
		assertEquals(Arrays.asList("roja"), Files.readAllLines(new File(dir, "tam/roja.txt").toPath()));
	}

	@Test
	public void demoMainsPrint() throws Exception {
		// Output of the three demo mains is captured in a buffer, and System.out is restored in
		// finally so later tests print normally.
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
		// Expected fragments from the ClickThru, CSVParser and ContentQueryVariantsService mains,
		// in that order.
		assertTrue(text, text.contains("list: \n{\"name\":\"sam\"}\n {\"name\":\"hi\"}"));
	}
}
