package com.luciad.internal.earth.tileset.terrain;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Internal class. Not to be used by clients.
 */
public interface ILinEarth2DPointGrid {

  /**
   * Fills the provided point with the 2D coordinates of the grid point.
   *
   * @param aI             The column of the grid
   * @param aJ             The row of the grid
   * @param aResultPoint The point to fill
   */
  void get2DPoint(int aI, int aJ, ILcd2DEditablePoint aResultPoint);
}
