// Stand-in for db4o (not served): file settings; the store is in memory and nothing reads object UUIDs, so they are knobs only.
package com.db4o.config;

public class FileConfiguration {

	FileConfiguration() {
	}

	/**
	 * Ignored here; db4o would assign UUIDs to stored objects.
	 */
	public void generateUUIDs(ConfigScope scope) {
	}
}
