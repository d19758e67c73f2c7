// Stand-in for db4o (not served): opens an in-memory object store, one per file name, that lasts as long as the process.
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Db4oEmbedded {

	private static final Map<String, List<Object>> FILES = new HashMap<String, List<Object>>();

	private Db4oEmbedded() {
	}

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	/** Opening a name again gives the objects stored under it before, closed or not. */
	public static ObjectContainer openFile(EmbeddedConfiguration config, String databaseFileName) {
		// config is ignored and no file is written, unlike db4o, which uses both.
		synchronized (FILES) {
			List<Object> objects = FILES.get(databaseFileName);
			if (objects == null) {
				objects = new ArrayList<Object>();
				FILES.put(databaseFileName, objects);
			}
			return new ObjectContainer(objects);
		}
	}
}
