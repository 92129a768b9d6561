/*
 * Adds an immutable id string to the name and version kept by NamedVersioned.
 */
package com.luciad.internal.fusion.core;

public class IdentifiedSource extends NamedVersioned {

	public IdentifiedSource(String name, String version, String id) {
		super(name, version);
		this.id = id;
	}

	private final String id;

	public String getId() {
		return id;
	}

}
