package com.luciad.internal.earth.tileset.terrain;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Internal class. Not to be used by clients.
 */
public interface ILinEarth3DPointGrid extends ILinEarth2DPointGrid {

  /**
   * Fills the provided point with the 3D coordinates of the grid point.
   *
   * @param aI             The column of the grid
   * @param aJ             The row of the grid
   * @param aResultPoint The point to fill
   */
  void get3DPoint(int aI, int aJ, ILcd3DEditablePoint aResultPoint);


  /**
   * Returns the stored Z value at position i,j in the grid
   *
   * @param aI The grid column
   * @param aJ The grid row
   * @return The Z value
   */
  double getZ(int aI, int aJ);

  int getResolution();
}
