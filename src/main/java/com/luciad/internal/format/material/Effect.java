/*
 * Holds a name, an identifier and an ordered list of Technique objects added through addMaterial.
 */
package com.luciad.internal.format.material;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Collada library holding materials.
 */
public class Effect {

	private String name;
	private String identifier;
	/**
	 * The reference is final, yet getMaterials hands out this live list, so callers can still add
	 * or remove entries.
	 */
	private final List<Technique> materials = new ArrayList<Technique>();

	public List<Technique> getMaterials() {
		return this.materials;
	}

	public void addMaterial(Technique material) {
		this.materials.add(material);
	}

	public String getId() {
		return identifier;
	}

	public void setId(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
