/*
 * Holds one mutable ResourceRef, set and read back through a plain getter and setter pair.
 */
package com.luciad.internal.format.collada.model.reference;

import com.luciad.internal.format.mesh.source.ResourceRef;

public class TargetReference {

	private ResourceRef target;

	public ResourceRef getTarget() {
		return this.target;
	}

	public void setTarget(ResourceRef target) {
		this.target = target;
	}
}
