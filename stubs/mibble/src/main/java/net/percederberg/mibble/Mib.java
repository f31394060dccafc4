/*
 * Stand-in for mibble's loaded MIB: the symbols of its modules.
 */
package net.percederberg.mibble;

import java.util.Collection;
import java.util.List;

public class Mib {

	private final List<MibSymbol> symbols;

	Mib(List<MibSymbol> symbols) {
		this.symbols = symbols;
	}

	public Collection<MibSymbol> getAllSymbols() {
		return symbols;
	}
}
