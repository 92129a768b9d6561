package com.luciad.format.object3d;

/**
 * A mesh with material properties.
 */
public interface MaterialMesh extends Mesh {

  /**
   * MaterialMeshWrapper ignores the index and always returns its single material.
   */
  Material getMaterial(int aIndex);
}
