package com.luciad.internal.format.tiled3d.ogc3dtiles.batchtable;

/**
 * In case of binary representation of batch tables, the type of the represented value needs to be specified.
 */
public enum AccessorType {
  /**
   * Constant names are matched exactly against the JSON type string. More than one component makes
   * the property a list.
   */
  SCALAR(1),
  VEC2(2),
  VEC3(3),
  VEC4(4);

  /**
   * The name of the property that defines the {@link AccessorType}.
   */
  public static final String TYPE_PROPERTY = "type";

  private final int componentCount;

  private AccessorType(int componentCount) {
    this.componentCount = componentCount;
  }

  /**
   * Returns the numbers of {@link ComponentType} associated to this {@link AccessorType}.
   *
   * @return The number of {@link ComponentType}.
   */
  public int getComponentCount() {
    return componentCount;
  }
}
