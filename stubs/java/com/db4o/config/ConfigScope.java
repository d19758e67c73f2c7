// Stand-in for db4o (not served): where a setting such as UUID generation applies.
package com.db4o.config;

public enum ConfigScope {
	/**
	 * Only GLOBALLY here; db4o also has DISABLED and INDIVIDUALLY.
	 */
	GLOBALLY
}
