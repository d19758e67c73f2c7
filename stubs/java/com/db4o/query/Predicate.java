// Stand-in for db4o (not served): a native query; the objects of match's parameter type for which match is true.
package com.db4o.query;

public abstract class Predicate<ExtentType> {

	public abstract boolean match(ExtentType candidate);
}
