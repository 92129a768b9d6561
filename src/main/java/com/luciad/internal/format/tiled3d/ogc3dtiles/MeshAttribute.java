/*
 * Pairs a metadata property with the vertex attribute and accessor layout that carry its values,
 * as an immutable holder read through getters.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;

/**
 * A per-vertex metadata attribute of a mesh: the vertex attribute (for example {@code _HEIGHT})
 * that holds the values of a structural metadata property, with the type of its accessor.
 */
public final class MeshAttribute {

  /**
   * Also readable through getAccessorType; both give the same value, set once in the constructor.
   */
  public final AccessorType accessorType;
  /**
   * The enum type of the property, or {@code null} when it is no enum.
   */
  public final String enumType;

  private final PropertyMetadata fPropertyMetadata;
  private final String fAttributeName;
  private final ComponentType fComponentType;

  public MeshAttribute(PropertyMetadata aPropertyMetadata, String aAttributeName, AccessorType aAccessorType, ComponentType aComponentType) {
    fPropertyMetadata = aPropertyMetadata;
    fAttributeName = aAttributeName;
    accessorType = aAccessorType;
    fComponentType = aComponentType;
    // Taken from the property metadata at construction, so a null aPropertyMetadata fails here
    // with a NullPointerException.
    enumType = aPropertyMetadata.getEnumType();
  }

  public PropertyMetadata getPropertyMetadata() {
    return fPropertyMetadata;
  }

  /**
   * The name of the vertex attribute that holds the values.
   */
  public String getAttributeName() {
    return fAttributeName;
  }

  /**
   * The name under which the values are written: the vertex attribute name.
   */
  public String getName() {
    // Same value as getAttributeName; both read the one stored name.
    return fAttributeName;
  }

  public AccessorType getAccessorType() {
    return accessorType;
  }

  public ComponentType getComponentType() {
    return fComponentType;
  }
}
