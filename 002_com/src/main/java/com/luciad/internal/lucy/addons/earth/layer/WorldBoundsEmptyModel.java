package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.reference.TLcdGeodeticReference;

/**
 * An empty model that covers the world. It is used when there are no tile set layers.
 */
class WorldBoundsEmptyModel extends com.luciad.earth.util.a implements com.luciad.shape.h {
  private TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new com.luciad.geodesy.TLcdGeodeticDatum());
  /**
   * Read as corner plus width and height, this spans longitudes -180 to 180 and latitudes -90 to
   * 90.
   */
  private com.luciad.shape.shape2D.TLcdLonLatBounds worldBounds = new com.luciad.shape.shape2D.TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0);

  public double a(com.luciad.shape.ILcdPoint point, com.luciad.reference.ILcdGeoReference reference) {
    // Returns 0.0 for every point and reference.
    return 0.0;
  }

  public com.luciad.reference.ILcdGeoReference hL() {
    return geodeticReference;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return worldBounds;
  }
}
