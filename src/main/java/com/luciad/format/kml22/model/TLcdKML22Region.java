/*
 * Holds a KML region's box and level-of-detail range, and decides whether a given on-screen pixel
 * size falls within that range.
 */
package com.luciad.format.kml22.model;

import com.luciad.shape.ILcdBounds;

/**
 * A KML Region: a longitude-latitude box and the range of its size on screen (in pixels, its level of
 * detail) in which the feature that has it is active. A maximum of -1 means no upper limit.
 */
public class TLcdKML22Region {

  private final ILcdBounds fLatLonAltBox;
  private final double fMinLodPixels;
  private final double fMaxLodPixels;

  public TLcdKML22Region(ILcdBounds aLatLonAltBox, double aMinLodPixels, double aMaxLodPixels) {
    fLatLonAltBox = aLatLonAltBox;
    fMinLodPixels = aMinLodPixels;
    fMaxLodPixels = aMaxLodPixels;
  }

  public ILcdBounds getLatLonAltBox() {
    return fLatLonAltBox;
  }

  /**
   * @return whether a region whose box shows over the given number of pixels (the square root of its
   * area on screen) is active
   */
  public boolean isActiveAtPixelSize(double aPixelSize) {
    // Both limits are inclusive, and any negative maximum, not just -1, removes the upper limit.
    // For example, min 128 and max 512 accept 128 and 512 but reject 127 and 513.
    return aPixelSize >= fMinLodPixels && (fMaxLodPixels < 0 || aPixelSize <= fMaxLodPixels);
  }
}
