/*
 * Pairs an identifier and a name with one EffectParam, each stored and returned unchanged.
 */
package com.luciad.internal.format.material;

/**
 * Collada material.
 */
public class Technique {

	private String name;
	private String identifier;
	/**
	 * Null until setEffect is called.
	 */
	private EffectParam effect;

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

	public EffectParam getEffect() {
		return effect;
	}

	public void setEffect(EffectParam effect) {
		this.effect = effect;
	}

}
