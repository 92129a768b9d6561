/*
 * Adds an immutable code string to the name and version kept by NamedVersioned.
 */
package com.luciad.internal.fusion.core;

public class CodedSource extends NamedVersioned {

	public CodedSource(String name, String version, String code) {
		super(name, version);
		this.code = code;
	}

	private final String code;

	public String getCode() {
		return code;
	}

}
