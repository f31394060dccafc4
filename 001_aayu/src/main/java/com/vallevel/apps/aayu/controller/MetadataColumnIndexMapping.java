/*
 * Maps CSV header positions to lowercased column names and uses that map to turn each data line
 * into a Metadata object. establishFileColumnMap must run on the header before getMetadata;
 * otherwise every field is skipped.
 */
package com.vallevel.apps.aayu.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevel.apps.aayu.model.Metadata;
import com.vallevel.apps.aayu.util.CSVParser;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MetadataColumnIndexMapping {

	private Map<Integer, String> colMap = new TreeMap<Integer, String>();

	private static Gson gson = new GsonBuilder().setPrettyPrinting().create(); 

	public void establishFileColumnMap(String headerLine) {
		// The header is split on plain commas with no quote handling, so "id, Name" maps index 0
		// to id and index 1 to name.
		String[] tmp = headerLine.split(",");

		for (int i = 0; i < tmp.length; i++) {
			colMap.put(i, tmp[i].trim().toLowerCase());
		}
	}

	public Metadata getMetadata(String line) throws Exception {
		// Data lines go through CSVParser, and each parsed field is matched to a header name by
		// its index.
		List<String> data = new CSVParser(line).parse();
		Metadata metadata = new Metadata();

		String val = null;
		// Only columns named id, name, album, singer, lang or dc are used; other columns are
		// ignored, and a column absent from the header leaves that field unset.
		for (int i = 0; i < data.size(); i++) {
			val = colMap.get(i);
			// a field past the last column of the header is skipped
			if (val == null)
				continue;
			if (val.equalsIgnoreCase("id")) {
				metadata.setId(data.get(i));
			} else if (val.equalsIgnoreCase("name")) {
				metadata.setName(data.get(i));
			} else if (val.equalsIgnoreCase("album")) {
				metadata.setAlbum(data.get(i));
			} else if (val.equalsIgnoreCase("singer")) {
				metadata.setSinger(data.get(i));
			} else if (val.equalsIgnoreCase("lang")) {
				metadata.setLang(data.get(i));
			} else if (val.equalsIgnoreCase("dc")) {
				try {
					metadata.setDc(Long.parseLong(data.get(i)));
				} catch (Exception e) {
					// unparsable count is set to 0
					metadata.setDc(0L); 
				}
			}
		}
		return metadata;
	}
}
