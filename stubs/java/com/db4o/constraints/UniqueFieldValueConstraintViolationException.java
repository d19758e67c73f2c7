// Stand-in for db4o (not served): thrown when a unique-field constraint is broken; no such constraint is configured here.
package com.db4o.constraints;

public class UniqueFieldValueConstraintViolationException extends RuntimeException {
}
