package com.luciad.internal.format.gltf;

import com.luciad.internal.format.tiled3d.ogc3dtiles.Primitive3DData;

/**
 * Extension of {@link Primitive3DData} that also includes typical gltf data.
 */
public interface GltfPrimitiveData extends Primitive3DData {
  /**
   * Indicates whether this data is indexed.
   *
   * @return {@code true} if the data is indexed, {@code false} otherwise.
   */
  boolean isIndexed();

  /**
   * Returns the name of the material applied to this element.
   *
   * @return the material name.
   */
  String getMaterialName();

  /**
   * Returns the accessor indices associated with this element.
   *
   * @return the accessor indices.
   */
  int[] getAccessorIndices();
}
