package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdInvalidateable;

/**
 * Interface for line geometries built from edges.
 *
 */
public interface ILinLineGeometry extends ILcdShape, ILcdShapeList, ILcdInvalidateable {

  /**
   * Adds an edge to this geometry.
   *
   * @param aTileCoordinates the tile coordinates containing the edge to add.
   * @param aEdge            the edge to add.
   */
  void addEdge(TLfnTileCoordinates aTileCoordinates, ILinEdge aEdge);

  /**
   * Checks if the given edge is already part of this geometry.
   *
   * @param aEdge the edge to check
   * @return if the given edge is already part of this geometry.
   */
  boolean hasEdge(ILinEdge aEdge);

  /**
   * Removes an edge from this geometry.
   *
   * @param aTileCoordinates the tile coordinates containing the edge to remove.
   * @param aEdge            the edge to remove.
   */
  void removeEdge(TLfnTileCoordinates aTileCoordinates, ILinEdge aEdge);


  /**
   * Returns the interpolation scheme of this geometry.
   */
  String getInterpolation();
}
