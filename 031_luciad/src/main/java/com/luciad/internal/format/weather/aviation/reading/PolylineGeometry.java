package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.MutablePoint;
import com.luciad.shape.shape2D.LonLatPolyline;

/**
 * Geometry whose focus point lies halfway along the geometry
 */
class PolylineGeometry extends LonLatPolyline {

  /**
   * Computed on first use and never recomputed in this class, even if points are inserted
   * afterwards.
   */
  private MutablePoint focusPoint;

  @Override
  public ILcdPoint getFocusPoint() {
    if (null == focusPoint) {
      // lazily compute the point halfway along the geometry
      focusPoint = new MutablePoint();
      computePointSFCT(0.5, focusPoint);
    }
    return focusPoint;
  }
}
