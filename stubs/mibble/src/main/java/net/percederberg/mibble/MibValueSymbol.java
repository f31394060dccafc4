/*
 * Stand-in for mibble's value symbol: a MIB name that stands for a value.
 */
package net.percederberg.mibble;

public class MibValueSymbol extends MibSymbol {

	private final MibValue value;

	MibValueSymbol(String name, MibValue value) {
		super(name);
		this.value = value;
	}

	public MibValue getValue() {
		return value;
	}
}
