package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.model.vector.ILfnTiledSurface;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdInvalidateable;

/**
 * Interface for area geometries built from faces.
 */
public interface ILinAreaGeometry extends ILfnTiledSurface, ILcdShape, ILcdInvalidateable {
  /**
   * Adds a face to this geometry.
   *
   * @param aTileCoordinates the tile coordinates containing the face to add.
   * @param aPartIndex       the part index of the face to add.
   * @param aFace            the face to add.
   */
  void addFace(TLfnTileCoordinates aTileCoordinates, int aPartIndex, TLinFace aFace);

  /**
   * Removes a face from this geometry.
   *
   * @param aTileCoordinates the tile coordinates containing the face to remove.
   * @param aPartIndex       the part index of the face to remove.
   * @param aFace            the face to remove.
   */
  void removeFace(TLfnTileCoordinates aTileCoordinates, int aPartIndex, TLinFace aFace);

  /**
   * Returns the interpolation scheme of this geometry.
   */
  String getInterpolation();

  /**
   * Returns the ring at the given index.
   *
   * @param aIndex the index of the ring.
   * @return the ring at the given index.
   */
  ILcdShapeList getRing(int aIndex);

  /**
   * Returns the number of rings of this geometry.
   *
   * @return the number of rings.
   */
  int getRingCount();
}
