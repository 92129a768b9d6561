/*
 * Holds two corner positions and exposes them through ILcdBounded as TLcdLonLatBounds, so the box
 * can be used wherever a bounded object is expected.
 */
package com.luciad.ogc.ows.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * A bounding box in WGS 84 longitude/latitude: its lower (south-west) and upper (north-east)
 * corners, longitude first.
 */
public class TLcdOWSWGS84BoundingBox implements ILcdBounded {

  private final TLcdOWSPosition lowerCorner;
  private final TLcdOWSPosition upperCorner;

  public TLcdOWSWGS84BoundingBox(TLcdOWSPosition aLowerCorner, TLcdOWSPosition aUpperCorner) {
    lowerCorner = aLowerCorner;
    upperCorner = aUpperCorner;
  }

  public TLcdOWSPosition getLowerCorner() {
    return lowerCorner;
  }

  public TLcdOWSPosition getUpperCorner() {
    return upperCorner;
  }

  /**
   * The longitude/latitude bounds between the two corners.
   */
  @Override
  public ILcdBounds getBounds() {
    double lon = lowerCorner.getCoordinate(0);
    double lat = lowerCorner.getCoordinate(1);
    // Converts the corners to an origin plus a width and a height. Lower (10, 40) and upper (15,
    // 45) give lon 10, lat 40, width 5 and height 5. Only the first two coordinates of each corner
    // are read, and a corner with fewer throws ArrayIndexOutOfBoundsException.
    return new TLcdLonLatBounds(lon, lat, upperCorner.getCoordinate(0) - lon, upperCorner.getCoordinate(1) - lat);
  }
}
