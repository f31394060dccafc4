/*
 * Stand-in for a MongoDB server, where none can be had: mongo-java-server keeps the data in
 * memory, and this class adds the mapReduce command that it lacks, running the map and reduce
 * JavaScript with Nashorn. The data is gone when the process ends.
 */
package stubs.mongodb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BsonJavaScript;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

public class MongoStubServer extends MemoryBackend {

	/** Groups what map emits by key; MongoDB calls reduce only for keys with several values. */
	private static final String EMIT = "var groups = {}, order = [], emits = 0;"
			+ "function emit(key, value) { var id = JSON.stringify(key); emits++;"
			+ " if (!groups.hasOwnProperty(id)) { groups[id] = {key: key, values: []}; order.push(id); }"
			+ " groups[id].values.push(value); }"
			+ "function reduceAll(reduce) { return order.map(function(id) { var g = groups[id];"
			+ " return {_id: g.key, value: g.values.length == 1 ? g.values[0] : reduce(g.key, g.values)}; }); }";

	/** Starts the server on localhost; the port is the first argument, 27017 without one. */
	public static void main(String[] args) {
		MongoServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 27017);
		System.out.println("MongoDB stand-in listening on " + server.getLocalAddress());
	}

	public static MongoServer start(int port) {
		MongoServer server = new MongoServer(new MongoStubServer());
		server.bind("localhost", port);
		return server;
	}

	@Override
	public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
		if (!command.equalsIgnoreCase("mapreduce")) {
			return super.handleCommand(channel, databaseName, command, query);
		}
		long start = System.currentTimeMillis();
		// the driver sends out as {replace: name}
		String outName = (String) ((Document) query.get("out")).values().iterator().next();
		List<Object> results;
		int inputCount = 0;
		double emitCount;
		try {
			ScriptEngine js = new NashornScriptEngineFactory().getScriptEngine();
			js.eval(EMIT);
			ScriptObjectMirror map = (ScriptObjectMirror) js.eval("(" + ((BsonJavaScript) query.get("map")).getCode() + ")");
			Object reduce = js.eval("(" + ((BsonJavaScript) query.get("reduce")).getCode() + ")");
			MongoCollection<?> input = resolveDatabase(databaseName).resolveCollection((String) query.get(command), false);
			if (input != null) {
				for (Document doc : input.queryAll()) {
					map.call(doc);
					inputCount++;
				}
			}
			results = (List<Object>) toBson(((Invocable) js).invokeFunction("reduceAll", reduce));
			emitCount = ((Number) js.get("emits")).doubleValue();
		} catch (Exception e) {
			throw new IllegalArgumentException("mapReduce failed: " + e.getMessage(), e);
		}
		if (resolveDatabase(databaseName).resolveCollection(outName, false) != null) {
			super.handleCommand(channel, databaseName, "drop", new Document("drop", outName));
		}
		if (!results.isEmpty()) {
			super.handleCommand(channel, databaseName, "insert",
					new Document("insert", outName).append("documents", results));
		}
		Document counts = new Document("input", inputCount).append("emit", (int) emitCount)
				.append("output", results.size());
		return new Document("result", outName).append("timeMillis", (int) (System.currentTimeMillis() - start))
				.append("counts", counts).append("ok", 1.0);
	}

	/** Turns what the scripts return into documents and lists the server can store. */
	private static Object toBson(Object value) {
		if (!(value instanceof ScriptObjectMirror)) {
			return value;
		}
		ScriptObjectMirror mirror = (ScriptObjectMirror) value;
		if (mirror.isArray()) {
			List<Object> list = new ArrayList<Object>();
			for (Object element : mirror.values()) {
				list.add(toBson(element));
			}
			return list;
		}
		Document document = new Document();
		for (Map.Entry<String, Object> entry : mirror.entrySet()) {
			document.put(entry.getKey(), toBson(entry.getValue()));
		}
		return document;
	}
}
