/*
 * Answers height queries from an array of image tiles, rejecting points outside the union bounds
 * built by CompositeElevation.
 */
package com.luciad.util.elevation;

import com.luciad.shape.ILcdPoint;

class MosaicElevation extends CompositeElevation {
  private final ImageElevation[] tiles;

  public MosaicElevation(ImageElevation[] aTiles) {
    super(aTiles);
    tiles = aTiles;
  }

  @Override
  public double heightAt(ILcdPoint aPoint) {
    if (!getBounds().contains2D(aPoint)) {
      return Double.NaN;
    }
    // the first tile that contains the point provides the height
    for (ImageElevation tile : tiles) {
      // Unlike CompositeElevation, the first tile that contains the point answers even when it
      // yields NaN, and later tiles are not tried.
      if (tile.containsPoint(aPoint)) {
        return tile.heightAt(aPoint);
      }
    }
    return Double.NaN;
  }
}
