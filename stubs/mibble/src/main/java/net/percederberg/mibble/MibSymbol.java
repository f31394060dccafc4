/*
 * Stand-in for mibble's MIB symbol: a name defined in a MIB module.
 */
package net.percederberg.mibble;

public class MibSymbol {

	private final String name;

	MibSymbol(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
