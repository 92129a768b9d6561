/*
 * Pairs two strings, an attribute and a kind, each stored and read back unchanged.
 */
package com.luciad.internal.format.scene;

public class Input {

	private String attribute;
	private String kind;

	public String getAttribute() {
		return this.attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getKind() {
		return this.kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}
}
