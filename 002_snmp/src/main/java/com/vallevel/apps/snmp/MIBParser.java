/*
 * Loads a MIB file with Mibble and keeps a map from each symbol name to its object identifier,
 * which TrapInfoWrapper queries to build trap bindings. Call setMibFilePath before
 * loadMibNExctractOIDs. Until a load succeeds, lookups return null and contains returns false. The
 * map is static, so every instance reads and replaces the same table.
 */
package com.vallevel.apps.snmp;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;
import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibValue;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.value.ObjectIdentifierValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MIBParser {

	private String mibFilePath;
	private Mib msearchMib;
	/**
	 * Static, so one load is shared by all instances; keys are the exact, case-sensitive symbol
	 * names from the MIB.
	 */
	private static ConcurrentHashMap<String, MibValue> map;

	private static Logger log = LoggerFactory
	        .getLogger(MIBParser.class.getName());

	public void setMibFilePath(String mibFilePath) {
		this.mibFilePath = mibFilePath;
	}

	/**
	 * An empty map counts as not loaded, so a MIB with no OID symbols makes every lookup fail.
	 */
	protected boolean isMIBLoaded() {
		if (map != null && map.size() > 0) {
			return true;
		}

		return false;
	}

	public String getOIDByTrapName(String trapName) {

		if (isMIBLoaded() && map.containsKey(trapName)) {
			return map.get(trapName).toString();
		}

		log.debug("MIB not loaded");

		return null;
	}

	protected String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(System.currentTimeMillis());
	}

	public synchronized void loadMibNExctractOIDs() {
		File file = new File(mibFilePath);

		// Rejects directories and missing paths before any loader is created.
		if (!file.isFile() || !file.exists()) {
			log.error("Invalid file path: " + mibFilePath);
			return;
		}

		MibLoader loader = new MibLoader();

		log.debug("mib file parent dir: {}", file.getParentFile());
		// Adds the file's own directory to the loader's search path, so modules that the MIB
		// imports can be resolved from beside it.
		loader.addDir(file.getParentFile());
		try {
			msearchMib = loader.load(file);
			// The map is replaced only after the parse succeeds, so a parse failure keeps whatever
			// table an earlier load built.
			map = new ConcurrentHashMap<String, MibValue>();

			extractOids();

			log.debug("MIB file loaded with {} entries in map", map.size());
		} catch (MibLoaderException mle) {

			mle.getLog().printTo(System.err);

		} catch (IOException ioe) {
			log.debug("Exception reading MIBFile : " + mibFilePath);
		} catch (Exception e) {
			log.error("Exception during read/load of MIB", e);
		}

	}

	private void extractOids() throws Exception {

		MibSymbol symbol = null;
		ObjectIdentifierValue value = null;

		Iterator<MibSymbol> iter = msearchMib.getAllSymbols().iterator();
		while (iter.hasNext()) {
			symbol = iter.next();
			value = extractOid(symbol);

			if (value != null) {
				map.put(symbol.getName(), value);
			}
		}

		log.debug("Trap NAME:OID loaded are {}", map);
	}

	/**
	 * Only value symbols whose value is an object identifier qualify; type definitions and other
	 * constants yield null and are left out of the map.
	 */
	private ObjectIdentifierValue extractOid(MibSymbol symbol) {

		MibValue value;

		if (symbol instanceof MibValueSymbol) {
			value = ((MibValueSymbol) symbol).getValue();

			if (value instanceof ObjectIdentifierValue) {
				return (ObjectIdentifierValue) value;
			}
		}

		return null;
	}

	protected boolean contains(String trapName) {

		if (isMIBLoaded() && map.containsKey(trapName)) {
			return true;
		}

		return false;
	}

}
