/*
 * Names the shapes an accessor element can take, each with how many components one element holds,
 * from one to four.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.accessor;

public enum AccessorType {
  SCALAR(1),
  VEC2(2),
  VEC3(3),
  VEC4(4);

  public static final String TYPE_KEY = "type";

  private final int componentCount;

  AccessorType(int componentCount) {
    this.componentCount = componentCount;
  }

  public int getComponentCount() {
    return componentCount;
  }
}
