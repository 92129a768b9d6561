/*
 * Wraps a single accessor, which ExtraInfo can hold alongside its typed array.
 */
package com.luciad.internal.format.collada.elements.general;

public class TechniqueCommon {
  private Accessor accessor;

  public Accessor getAccessor() {
    return accessor;
  }

  public void setAccessor(Accessor aAccessor) {
    this.accessor = aAccessor;
  }
}
