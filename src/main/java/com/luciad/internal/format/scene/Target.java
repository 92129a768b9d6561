/*
 * Holds a URL, name, description and one Binding, all stored and read back unchanged.
 */
package com.luciad.internal.format.scene;

/**
 * Collada node instance.
 */
public class Target {

	private String url;
	private String name;
	private String description;
	/**
	 * Null until setBinding is called; callers reading channels through it must handle that case.
	 */
	private Binding binding;

	public String getURL() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Binding getBinding() {
		return this.binding;
	}

	public void setBinding(Binding binding) {
		this.binding = binding;
	}

}
