package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;

/**
 * Geometry whose focus point lies halfway along the geometry
 */
class PolygonGeometry extends TLcdLonLatPolygon {

  /**
   * Computed on first use and never recomputed in this class, even if points are inserted
   * afterwards.
   */
  private TLcdLonLatHeightPoint focusPoint;

  @Override
  public ILcdPoint getFocusPoint() {
    if (null == focusPoint) {
      // lazily compute the point halfway along the geometry
      focusPoint = new TLcdLonLatHeightPoint();
      computePointSFCT(0.5, focusPoint);
    }
    return focusPoint;
  }
}
