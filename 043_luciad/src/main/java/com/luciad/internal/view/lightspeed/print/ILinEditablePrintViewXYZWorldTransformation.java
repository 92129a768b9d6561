/*
 * Declares setters for a feature scale, the current tile and the tile grid size, plus a DPI
 * getter.
 */
package com.luciad.internal.view.lightspeed.print;

public interface ILinEditablePrintViewXYZWorldTransformation {

  void setFeatureScale( double aFeatureScale);

  void setTile( int aCurTileX, int aCurTileY );

  void setTileCount( int aNumTilesX, int aNumTilesY );

  double getDpi();
}
