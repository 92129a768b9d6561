/*
 * Holds one keyed parameter that may carry a Surface source, a Texture sampler, an optional weight
 * and a numeric array, all plain mutable fields.
 */
package com.luciad.internal.format.material;

import com.luciad.internal.format.document.model.Texture;
import com.luciad.internal.format.document.model.Surface;

public class SetParam {
	private String key;
	private Surface source;
	private Texture sampler;
	/**
	 * Boxed, so null means no weight was set, unlike a primitive that would default to 0.
	 */
	private Double weight;
	private double[] values;

	public Surface getSource() {
		return source;
	}

	public void setSource(Surface source) {
		this.source = source;
	}

	public Texture getSampler() {
		return this.sampler;
	}

	public void setSampler(Texture sampler) {
		this.sampler = sampler;
	}

	public Double getWeight() {
		return this.weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public double[] getValues() {
		return this.values;
	}

	/**
	 * Stores the caller's array itself, so later edits to it show through getValues.
	 */
	public void setValues(double[] values) {
		this.values = values;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
