/*
 * Stores a name, URL and description plus a map of SetParam values keyed by each entry's own key.
 */
package com.luciad.internal.format.material;

import java.util.HashMap;
import java.util.Map;

public class EffectParam {

	private String name;
	private String url;
	private String description;
	private Map<String, SetParam> properties = new HashMap<String, SetParam>();

	public String getURL() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public Map<String, SetParam> getProperties() {
		return this.properties;
	}

	/**
	 * Keys by properties.getKey() at insertion time; a later entry with the same key replaces the
	 * earlier one, and changing a key afterwards does not move the entry.
	 */
	public void addProperty(SetParam properties) {
		this.properties.put(properties.getKey(), properties);
	}
}
