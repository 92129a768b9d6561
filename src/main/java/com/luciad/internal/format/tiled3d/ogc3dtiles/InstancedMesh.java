package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.object3d.Geometry3D;
import com.luciad.shape.ILcdPoint;
import org.hiranabe.vecmath.Matrix4d;

/**
 * Represents a mesh to be instanced in 3D. E.g. in 3D Tiles.
 */
public interface InstancedMesh extends Geometry3D {

  /**
   * Returns the number of tiles.
   *
   * @return the number of tiles
   */
  int getTileCount();

  /**
   * Returns the number of children for the indicated tile.
   *
   * @param aTileIndex the index of the tile to use (between 0 and {@link #getTileCount()}).
   * @return the number of children for that tile.
   */
  int getChildCount(int aTileIndex);

  /**
   * Returns the center, if present.
   *
   * @return the center, or null if no center is present.
   */
  default ILcdPoint getCenter() {
    // The getters take no tile index, unlike the setters. Implementations that store per-tile
    // transforms must override them to expose those values.
    return null;
  }

  /**
   * Returns the transform, if present.
   *
   * @return transform or null if no transform is present.
   */
  default Matrix4d getTransform() {
    // Null means no transform is applied.
    return null;
  }

  /**
   * Sets the transform to be used for the given tile.
   */
  void setTransform(int aTileIndex, Matrix4d aTransform);

  /**
   * Returns the inverse transform, if present.
   *
   * @return the inverse transform or null if no inverse transform is present.
   */
  default Matrix4d getInverseTransform() {
    // Null means no inverse is available. Callers must not assume it mirrors getTransform.
    return null;
  }

  /**
   * Sets the inverse transform to be used for the given tile.
   */
  void setInverseTransform(int aTileIndex, Matrix4d aInverseTransform);

  /**
   * Returns the number of instances of this mesh.
   */
  int getInstanceCount();

  /**
   * Sets the given matrix to the transform of the instance at the given index.
   */
  void getInstanceTransform(int aInstanceIndex, Matrix4d aMatrixToSet);
}
