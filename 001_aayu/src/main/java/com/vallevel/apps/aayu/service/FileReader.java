/*
 * Wraps an input stream in a UTF-8 BufferedReader so callers read it a line at a time. readLine
 * returns null at the end, and close also closes the wrapped stream.
 */
package com.vallevel.apps.aayu.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads an uploaded file line by line, as UTF-8.
 */
public class FileReader {

	private BufferedReader reader;

	public FileReader(InputStream in) {
		reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	public String readLine() throws IOException {
		return reader.readLine();
	}

	public void close() throws IOException {
		reader.close();
	}
}
