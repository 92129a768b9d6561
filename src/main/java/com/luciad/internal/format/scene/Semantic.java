/*
 * Describes one entry by name, symbol, kind and description, and collects Input and Accessor
 * objects in two separate ordered lists filled by addInput and addAccessor.
 */
package com.luciad.internal.format.scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Collada target binding entry.
 */
public class Semantic {

	private String name;
	private String symbol;
	private String kind;
	private String description;
	/**
	 * Both lists start empty, keep insertion order and duplicates, and are handed out live by
	 * their getters, so changes through them alter this object.
	 */
	private List<Input> inputs = new ArrayList<Input>();
	private List<Accessor> accessors = new ArrayList<Accessor>();

	public void addInput(Input input) {
		this.inputs.add(input);
	}

	public List<Input> getInputs() {
		return inputs;
	}

	public List<Accessor> getAccessors() {
		return accessors;
	}

	public void addAccessor(Accessor accessor) {
		this.accessors.add(accessor);
	}

	public String getSymbol() {
		return this.symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getKind() {
		return this.kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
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
}
