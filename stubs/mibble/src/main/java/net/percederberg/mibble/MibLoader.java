/*
 * Stand-in for mibble's MIB loader, which no registry serves: jsmiparser parses the file, together
 * with the files in the added directories, so that the modules it imports are resolved.
 */
package net.percederberg.mibble;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiSymbol;
import org.jsmiparser.util.problem.AbstractProblemEventHandler;
import org.jsmiparser.util.problem.ProblemEvent;

import net.percederberg.mibble.value.ObjectIdentifierValue;

public class MibLoader {

	private final List<File> dirs = new ArrayList<File>();

	public void addDir(File dir) {
		dirs.add(dir);
	}

	public Mib load(File file) throws IOException, MibLoaderException {
		if (!file.canRead()) {
			throw new IOException("cannot read " + file);
		}
		List<URL> urls = new ArrayList<URL>();
		urls.add(file.toURI().toURL());
		// Every file in each added directory is parsed, whatever its name; mibble reads only the
		// files of modules that are imported.
		for (File dir : dirs) {
			File[] others = dir.listFiles();
			for (int i = 0; others != null && i < others.length; i++) {
				if (others[i].isFile() && !others[i].equals(file)) {
					urls.add(others[i].toURI().toURL());
				}
			}
		}
		final MibLoaderLog log = new MibLoaderLog();
		AbstractProblemEventHandler handler = new AbstractProblemEventHandler() {
			@Override
			public void handle(ProblemEvent event) {
				super.handle(event);
				log.add(event.getSeverity() + ": " + event.getLocation() + ": " + event.getLocalizedMessage());
			}
		};
		SmiDefaultParser parser = new SmiDefaultParser(handler);
		parser.getFileParserPhase().setInputUrls(urls);
		SmiMib smiMib = parser.parse();
		if (handler.isNotOk()) {
			throw new MibLoaderException(log);
		}
		List<MibSymbol> symbols = new ArrayList<MibSymbol>();
		// The Mib gets the symbols of every parsed module, unlike mibble, whose Mib holds only the
		// loaded module's own symbols.
		for (SmiModule module : smiMib.getModules()) {
			if (module == smiMib.getInternalModule()) {
				continue;
			}
			for (SmiSymbol symbol : module.getSymbols()) {
				if (symbol instanceof SmiOidValue) {
					symbols.add(new MibValueSymbol(symbol.getId(),
							new ObjectIdentifierValue(((SmiOidValue) symbol).getOidStr())));
				} else {
					symbols.add(new MibSymbol(symbol.getId()));
				}
			}
		}
		return new Mib(symbols);
	}
}
