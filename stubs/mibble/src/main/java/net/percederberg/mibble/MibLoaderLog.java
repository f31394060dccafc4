/*
 * Stand-in for mibble's loader log: the parser's messages, one a line.
 */
package net.percederberg.mibble;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class MibLoaderLog {

	private final List<String> entries = new ArrayList<String>();

	void add(String entry) {
		entries.add(entry);
	}

	public void printTo(PrintStream out) {
		for (String entry : entries) {
			out.println(entry);
		}
	}
}
