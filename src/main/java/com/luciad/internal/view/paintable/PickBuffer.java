package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;

/**
 * Gives access to the points of a vertex buffer, for picking: the implementations read the
 * point at an index, possibly transforming it (offsets, blending, normalization).
 */
public interface PickBuffer {

  /**
   * Stores the point at the given index in the given point.
   *
   * @param aIndex  the index of the point
   * @param aPoint  receives the point
   */
  void readPoint(int aIndex, Point3D aPoint);
}
