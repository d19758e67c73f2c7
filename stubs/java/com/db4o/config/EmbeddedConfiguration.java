// Stand-in for db4o (not served): the settings an embedded database is opened with.
package com.db4o.config;

public class EmbeddedConfiguration {

	/**
	 * Only file() here; db4o also offers common() settings.
	 */
	private final FileConfiguration file = new FileConfiguration();

	public FileConfiguration file() {
		return file;
	}
}
