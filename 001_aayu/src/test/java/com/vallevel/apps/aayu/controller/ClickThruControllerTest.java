/*
 * Drives the click-through endpoints through MockMvc. It covers ingesting newline-separated JSON
 * lines with a status for each line, merging song metadata into stored click-throughs,
 * map-reducing query and content counts into a CSV and a zip, and paging through the reduced rows.
 * Each test uses its own opName, which is upper-cased into collection names such as CT1_ClickThru.
 * This keeps the tests apart in the one shared database.
 */
package com.vallevel.apps.aayu.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.vallevel.apps.aayu.AayuContext;
import com.vallevel.apps.aayu.model.ClickThru;
import com.vallevel.apps.aayu.util.Zip;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.data.mongodb.core.query.Query;

public class ClickThruControllerTest extends AayuContext {

	/**
	 * The plain success answer. Per-line results embed it with escaped quotes.
	 */
	private static final String OK = "{ \"Code\":200, \"Message\":\"success\" }";

	/**
	 * Two clicks of query muthu on c1 and one of roja on c2, so the map-reduce expects counts 2
	 * and 1.
	 */
	private static final String CLICKS = "{\"mdn\":\"9000000000\",\"q\":\"muthu\",\"cid\":\"c1\",\"idx\":2}\n"
			+ "{\"mdn\":\"9000000001\",\"q\":\"muthu\",\"cid\":\"c1\",\"idx\":1}\n"
			+ "{\"mdn\":\"9000000002\",\"q\":\"roja\",\"cid\":\"c2\",\"idx\":3}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Unlike send, this checks no HTTP status, so error answers can be read as well.
	 */
	private String read(String url) throws Exception {
		return mvc.perform(get(url)).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void ingestsClickThrusAndRejectsInvalidOnes() throws Exception {
		String rejected = "{ \"Code\":702, \"Message\":\"Required columns: ";
		assertEquals("{ \"Code\":200, \"Message\":\"" + ("{1=" + OK + ", 2=" + rejected + "{mdn:NULL,cid:c1,idx:1}\" }, 3="
				+ rejected + "{mdn:9,cid:,idx:1}\" }, 4=" + rejected + "{mdn:9,cid:c1,idx:0}\" }}").replace("\"", "\\\"") + "\" }",
				send("/clickThru/ingest.html?opName=ct1", "{\"mdn\":\"9\",\"q\":\"a\",\"cid\":\"c1\",\"idx\":1}\n"
						+ "{\"mdn\":\"NULL\",\"cid\":\"c1\",\"idx\":1}\n{\"mdn\":\"9\",\"cid\":\"\",\"idx\":1}\n{\"mdn\":\"9\",\"cid\":\"c1\"}"));
		assertEquals(1, mongoTemplate.count(new Query(), "CT1_ClickThru"));
	}

	@Test
	public void mergesMetadataIntoClickThrus() throws Exception {
		// Click-throughs are ingested before metadata exists, so the merge must update documents
		// already stored.
		send("/clickThru/ingest.html?opName=ct2", CLICKS);
		send("/metadata/update.html?opName=ct2", "{\"id\":\"c1\",\"album\":\"muthu\",\"singer\":\"spb\",\"lang\":\"tam\",\"dc\":9}");
		// The body is empty; opName alone selects the click and metadata collections to merge.
		send("/userClickMetadata/mergeClickThruMetadata.html?opName=ct2", "");
		List<ClickThru> clicks = mongoTemplate.findAll(ClickThru.class, "CT2_ClickThru");
		// The first two clicks point at c1 and take its singer, lang and dc. The third points at
		// c2, which has no metadata, so its album stays null.
		assertEquals("spb", clicks.get(0).getSinger());
		assertEquals("tam", clicks.get(1).getLang());
		assertEquals(9, clicks.get(1).getDc());
		assertEquals(null, clicks.get(2).getAlbum());
	}

	@Test
	public void mapReducesQueryVariantsDumpsThemAndPagesThrough() throws Exception {
		// config also clears the cached settings, so the handler sees the temporary folder as the
		// dump directory and a scroll limit of 1.
		config("CSV_DUMP_DIR", folder.getRoot().getPath());
		config("DOC_SCROLL_LIMIT", "1");
		send("/clickThru/ingest.html?opName=ct3", CLICKS);
		// outputCount 2 is the number of distinct (q, cid) pairs. The dump still reports both
		// records with a scroll limit of 1.
		assertEquals("{ \"Code\":200, \"Message\":\"success, outputCount: 2,  Total Records dumped: 2\" }",
				read("/clickThru/processQVariant.html?opName=ct3&csvDump=true"));
		// Header first, then one row per key. The query is quoted; cid and count are not.
		List<String> rows = Arrays.asList("q,cid,count", "\"muthu\",c1,2", "\"roja\",c2,1");
		File csv = new File(folder.getRoot(), "CT3_CONTENTQUERYVARIANTS.csv");
		assertEquals(rows, Files.readAllLines(csv.toPath()));
		// Deleting the CSV first proves the zip, found by name inside the directory given as the
		// second argument, restores the same rows.
		assertTrue(csv.delete());
		Zip.unzip("CT3_CONTENTQUERYVARIANTS.zip", folder.getRoot().getPath() + File.separator);
		assertEquals(rows, Files.readAllLines(csv.toPath()));

		assertEquals("2", read("/clickThru/contQVar/getTotalCount.html?opName=ct3"));
		// skip=1 passes over the muthu row, so only roja with count 1 is returned.
		String page = read("/clickThru/contQVar/getNextSet.html?opName=ct3&skip=1&limit=5");
		assertTrue(page, page.contains("\"q\": \"roja\"") && page.contains("\"count\": 1") && !page.contains("muthu"));
		// Skipping past both rows gives code 602 rather than an empty page.
		assertEquals("{ \"Code\":602, \"Message\":\"No data found\" }", read("/clickThru/contQVar/getNextSet.html?opName=ct3&skip=2&limit=5"));
	}

	@Test
	public void mapReduceOfNoClickThrusFails() throws Exception {
		// Nothing was ingested for ct4, so the map-reduce answers the 600 failure code.
		assertEquals("{ \"Code\":600, \"Message\":\"failure\" }", read("/clickThru/processQVariant.html?opName=ct4&csvDump=false"));
	}
}
