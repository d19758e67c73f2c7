/*
 * Declares one operation, parse, that builds and returns a Route.
 */
package com.path;

public interface Parser {
    public Route parse();
}
