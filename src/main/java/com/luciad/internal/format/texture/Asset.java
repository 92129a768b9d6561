/*
 * Holds a URI, an identifier and a format string, each stored and returned unchanged; nothing here
 * parses or checks them.
 */
package com.luciad.internal.format.texture;

/**
 * Collada Asset.
 */
public class Asset {

	private String uri;
	private String identifier;
	private String format;

	public String getId() {
		return this.identifier;
	}

	public void setId(String identifier) {
		this.identifier = identifier;
	}

	public String getUri() {
		return this.uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getFormat() {
		return this.format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
