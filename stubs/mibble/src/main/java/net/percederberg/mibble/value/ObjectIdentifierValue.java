/*
 * Stand-in for mibble's object identifier value; toString gives the dotted numbers.
 */
package net.percederberg.mibble.value;

import net.percederberg.mibble.MibValue;

public class ObjectIdentifierValue extends MibValue {

	private final String oid;

	public ObjectIdentifierValue(String oid) {
		this.oid = oid;
	}

	@Override
	public String toString() {
		return oid;
	}
}
