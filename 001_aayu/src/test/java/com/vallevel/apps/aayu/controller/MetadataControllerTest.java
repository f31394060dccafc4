/*
 * Covers the metadata endpoints: line-by-line JSON updates and their status codes, JSON and CSV
 * file uploads, and the file-ending check. It also covers CSVParser's quote handling. Results are
 * read straight from the database rather than through HTTP.
 */
package com.vallevel.apps.aayu.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.vallevel.apps.aayu.AayuContext;
import com.vallevel.apps.aayu.model.Metadata;
import com.vallevel.apps.aayu.util.CSVParser;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class MetadataControllerTest extends AayuContext {

	/**
	 * The collection is the upper-cased opName plus _Metadata; for example, md gives MD_Metadata.
	 */
	private Metadata find(String id, String opName) {
		return mongoTemplate.findById(id, Metadata.class, opName.toUpperCase() + "_Metadata");
	}

	/**
	 * Sends content as the multipart part named file under opName md. It expects the
	 * FileUploadResponse view with the given status in the model.
	 */
	private void upload(String url, String fileName, String content, String status) throws Exception {
		mvc.perform(fileUpload(url).file(new MockMultipartFile("file", fileName, "text/plain", content.getBytes("UTF-8")))
				.param("opName", "md"))
				.andExpect(view().name("FileUploadResponse")).andExpect(model().attribute("status", status));
	}

	@Test
	public void upsertsMetadataLines() throws Exception {
		String ok = "{ \"Code\":200, \"Message\":\"success\" }";
		// Two lines, each answered 200, reported as a map from line number to status.
		assertEquals("{ \"Code\":200, \"Message\":\"" + ("{1=" + ok + ", 2=" + ok + "}").replace("\"", "\\\"") + "\" }", send("/metadata/update.html?opName=md",
				"{\"id\":\"c1\",\"name\":\"oruvan\",\"album\":\"muthu\",\"dc\":7}\n{\"id\":\"c2\",\"lang\":\"tam\"}"));
		// The second update of c1 carries only singer. Name is still expected afterwards, so
		// stored fields are merged rather than replaced.
		send("/metadata/update.html?opName=md", "{\"id\":\"c1\",\"singer\":\"spb\"}");
		Metadata c1 = find("c1", "md");
		assertEquals("oruvan", c1.getName());
		assertEquals("spb", c1.getSinger());
		assertEquals(0, c1.getDc());
		assertEquals("tam", find("c2", "md").getLang());
	}

	@Test
	public void updateAnswersStatusCodes() throws Exception {
		// A line without id is refused with 702.
		assertEquals("{ \"Code\":702, \"Message\":\"Invalid ID\" }", send("/metadata/update.html?opName=md", "{\"name\":\"x\"}"));
		// An id whose only other field is dc -1 gives 601, nothing to update.
		assertEquals("{ \"Code\":601, \"Message\":\"Update Failed!! Nothing to update..\" }",
				send("/metadata/update.html?opName=md", "{\"id\":\"c9\",\"dc\":-1}"));
		// An empty opName gives 701, with nothing listed after the colon.
		assertEquals("{ \"Code\":701, \"Message\":\"Required Parameters: \" }", send("/metadata/update.html?opName=", "{}"));
	}

	@Test
	public void uploadsAJsonFile() throws Exception {
		upload("/metadata/uploadJSONFile.html", "songs.json", "{\"id\":\"j1\",\"name\":\"roja\"}\n{\"id\":\"j2\",\"album\":\"dil se\"}\n",
				"{ \"Code\":200, \"Message\":\"Successful!! TotalUpserts: 2, Failed : 0\" }");
		assertEquals("dil se", find("j2", "md").getAlbum());
	}

	@Test
	public void uploadsACsvFileWithColumnsInAnyOrder() throws Exception {
		// The header order differs from the bean's, and "Lang" is capitalised, yet it maps to
		// lang. The quoted album keeps its inner comma. Row v2 has dc "x" and an empty singer; it
		// is still upserted, and its dc reads 0.
		upload("/metadata/uploadCSV.html", "songs.csv", "Lang,dc,id,album,name,singer\ntam,12,v1,\"thalapathi, remix\",rakkamma,ilaiyaraaja\nhin,x,v2,dil,\"dil se\",\n",
				"{ \"Code\":200, \"Message\":\"Successful!! TotalUpserts: 2, Failed : 0\" }");
		Metadata v1 = find("v1", "md");
		assertEquals("thalapathi, remix", v1.getAlbum());
		assertEquals("tam", v1.getLang());
		assertEquals(12, v1.getDc());
		assertEquals("ilaiyaraaja", v1.getSinger());
		assertEquals("dil se", find("v2", "md").getName());
		assertEquals(0, find("v2", "md").getDc());
	}

	@Test
	public void refusesAFileOfAnotherEnding() throws Exception {
		// The file ending must match the endpoint: a .txt sent to the CSV upload and a .csv sent
		// to the JSON upload both get 702.
		upload("/metadata/uploadCSV.html", "songs.txt", "id,name\nw1,x\n", "{ \"Code\":702, \"Message\":\"Invalid file format!!\" }");
		upload("/metadata/uploadJSONFile.html", "songs.csv", "{\"id\":\"w1\"}", "{ \"Code\":702, \"Message\":\"Invalid file format!!\" }");
	}

	@Test
	public void csvParserKeepsCommasInsideQuotes() throws Exception {
		// Quotes around a field are dropped and commas inside them are kept.
		assertEquals(Arrays.asList("1,one", "two", "three, 3", "four"),
				new CSVParser("\"1,one\",two,\"three, 3\",four").parse());
		// A trailing comma yields an empty last field, whether or not the fields are quoted.
		assertEquals(Arrays.asList("a", "b", ""), new CSVParser("a,b,").parse());
		assertEquals(Arrays.asList("a", "b", ""), new CSVParser("\"a\",\"b\",").parse());
	}
}
