package com.luciad.internal.view.lightspeed.print;

/**
 * Allows modifying a few additional properties of a view-to-world transformation used for printing.
 */
public interface ILinEditablePrintViewXYZWorldTransformation {

  /**
   * Sets the number of tiles in both directions.
   *
   * @param aTilesX the number of tiles in the X-direction.
   * @param aTilesY the number of tiles in the Y-direction.
   */
  void setTileCount(int aTilesX, int aTilesY);

  /**
   * Sets the scaling factor to render a feature.
   *
   * @param aScaleFactor the factor.
   */
  void setFeatureScale(double aScaleFactor);

  /**
   * Sets the current tile number.
   * The number ranges from 0 (inclusive) to the number of tiles in that direction (exclusive)
   * in both x and y-direction.
   *
   * @param aX the tile number in the X-direction.
   * @param aY the tile number in the Y-direction.
   */
  void setTile(int aX, int aY);

  /**
   * Returns the effective dots per inch of the target media.
   *
   * @return the dots per inch.
   */
  double getDpi();

}
