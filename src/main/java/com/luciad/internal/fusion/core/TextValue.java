package com.luciad.internal.fusion.core;

/**
 * Wraps a simple string value.
 */
public class TextValue {
	private String text;

	public TextValue(String text) {
		// Kept exactly as given, including null; nothing is checked.
		this.text = text;
	}

	public String getText() {return text;}
}
