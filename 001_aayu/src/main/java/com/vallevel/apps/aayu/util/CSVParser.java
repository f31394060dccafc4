/*
 * Splits one line of comma-separated text into its fields. Commas between double quotes stay part
 * of the field, and the quote characters are dropped. The constructor stores the line, and parse
 * walks it once character by character. It gathers characters in a buffer and closes a field at
 * each separating comma or at the end of the line. The list of fields is kept in a field and also
 * returned.
 */
package com.vallevel.apps.aayu.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CSVParser {
	private String line = null;
	private List<String> columnData = null;
	private Logger logger = Logger.getLogger(CSVParser.class.getName());

	public CSVParser(String line) {
		this.line = line;
	}

	/**
	 * A null line throws NullPointerException, and an empty line yields an empty list. For
	 * example, the line "a,b",c gives two fields: a,b and c.
	 */
	public List<String> parse() throws Exception {
		columnData = new ArrayList<>();
		char[] lineArray = line.toCharArray();
		boolean fieldStart = true;
		// Counts the quotes seen in the current field. An odd count means the scan is inside
		// quotes, so commas there are kept as text.
		int countDQ = 0;
		boolean dqFound = false;
		StringBuilder sb = new StringBuilder();
		char c = ' ';

		for (int i = 0; i < lineArray.length; i++) {
			c = lineArray[i];

			if (c == '\"') {
				countDQ += 1;
				dqFound = true;
			}

			// an opening quote at the very start of the line is skipped
			if ((dqFound) && (i == 0)) {
				continue;
			}

			// An even count means the quoted part is closed, so a following comma or the line end
			// finishes the field.
			if ((dqFound) && (i > 0) && (countDQ % 2 == 0)) {
				if (i == lineArray.length - 1) {
					if (c != '\"')
						sb.append(c);
					columnData.add(sb.toString());
					if (sb.length() > 0)
						sb.delete(0, sb.length());
					dqFound = false;
					countDQ = 0;
				} else if (lineArray[i + 1] == ',') {
					columnData.add(sb.toString());
					if (sb.length() > 0)
						sb.delete(0, sb.length());
					dqFound = false;
					countDQ = 0;
					// Consume the separating comma; it starts an empty field only at the end of the line.
					i++;
					if (i == lineArray.length - 1)
						columnData.add("");
				} else {
					if (c != '\"')
						sb.append(c);
				}
			} else if ((dqFound) && (i > 0) && (countDQ % 2 != 0)) {
				if (c != '\"')
					sb.append(c);
			} else if (i + 1 == lineArray.length) {
				if (c != ',')
					sb.append(c);
				columnData.add(sb.toString());
				if (sb.length() > 0)
					sb.delete(0, sb.length());
				// a comma at the end of the line ends an empty last field
				if (c == ',')
					columnData.add("");
			} else if (c == ',') {
				columnData.add(sb.toString());
				if (sb.length() > 0)
					sb.delete(0, sb.length());
			} else {
				sb.append(c);
			}
		}
		if (logger.isDebugEnabled() && columnData != null) {
			logger.debug("size of columnData: " + columnData.size());
			logger.debug("columnData: " + columnData);
		}
		return columnData;
	}

	public static void main(String[] args) throws Exception {
		String test = "\"1,one\",\"\"\"two,2,magaERDU kanala\"\"\",three,\"four\",five,\"\"six 6\"\",\"7,seven\",\"eight,8,Entu\"";
		CSVParser csvParser = new CSVParser(test);
		List<String> data = csvParser.parse();
		Iterator<String> itr = data.iterator();
		while (itr.hasNext()) {
			System.out.println(itr.next());
		}
	}
}
