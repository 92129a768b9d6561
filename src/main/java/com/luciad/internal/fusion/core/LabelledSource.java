/*
 * Adds an immutable label string to the name and version kept by NamedVersioned.
 */
package com.luciad.internal.fusion.core;

public class LabelledSource extends NamedVersioned {

	public LabelledSource(String name, String version, String label) {
		super(name, version);
		this.label = label;
	}

	private final String label;

	public String getLabel() {
		return label;
	}

}
