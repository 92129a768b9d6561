/*
 * Holds an attribute string, a source string and an integer index, set and read through plain
 * accessors.
 */
package com.luciad.internal.format.scene;

/**
 * Collada accessor information.
 */
public class Accessor {

	private String attribute;
	/**
	 * -1 until setIndex is called, which sets it apart from any non-negative index.
	 */
	private int index = -1;
	private String source;

	public String getAttribute() {
		return this.attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSource() {
		return this.source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
