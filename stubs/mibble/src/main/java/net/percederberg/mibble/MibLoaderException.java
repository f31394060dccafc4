/*
 * Stand-in for mibble's loader exception: the MIB had errors, which its log holds.
 */
package net.percederberg.mibble;

public class MibLoaderException extends Exception {

	private final MibLoaderLog log;

	public MibLoaderException(MibLoaderLog log) {
		super("errors while loading the MIB");
		this.log = log;
	}

	public MibLoaderLog getLog() {
		return log;
	}
}
