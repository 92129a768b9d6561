package com.luciad.format.object3d;

/**
 * The axis along which a 3D mesh can be aligned.
 *
 * @see MeshBuilder
 */
public enum Alignment {

  /**
   * Passed by MeshBuilder to cylinder, cone and sphere meshes only.
   */
  X_ALIGNED, Y_ALIGNED, Z_ALIGNED

}
