package net.percederberg.mibble;

/**
 * Stand-in for mibble's loader exception: the MIB had errors, which its log holds.
 */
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
