/*
 * Exposes NamedVersioned's name and version constructor with nothing added.
 */
package com.luciad.internal.fusion.core;

public class SimpleSource extends NamedVersioned {

	public SimpleSource(String name, String version) {
		super(name, version);
	}

}
