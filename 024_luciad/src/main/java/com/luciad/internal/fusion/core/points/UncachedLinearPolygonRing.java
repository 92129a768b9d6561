/*
 * Linear geodetic ring that recomputes its bounds and focus point on each request rather than
 * using the superclass cache. createPolygon chooses it when cached is false; the point list
 * handling is inherited.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

class UncachedLinearPolygonRing extends LinearPolygonRing {

  UncachedLinearPolygonRing(ILcdGeoReference aGeoReference, PointList points) {
    super(aGeoReference, points);
  }

  protected void calculateFocusPoint() {
    //not used: the focus point is computed on demand
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcdBounds getBounds() {
    //don't use the cache here
    return calculateBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    //don't use the cache here
    return FocusPointHelper.computeFocusPoint(this);
  }

  /**
   * Must call super.cloneLinearRing: calling the overridden cloneLinearRing here would recurse
   * back into this method. The cast relies on the superclass clone keeping the runtime class.
   */
  public UncachedLinearPolygonRing copyUncachedLinearRing() {
    return (UncachedLinearPolygonRing) super.cloneLinearRing();
  }

  @Override
  public String toString() {
    return AbstractShapeBuilder.describe("LonLatLinearPolygonRingNonCached", this);
  }

  @Override
  public LinearPolygonRing cloneLinearRing() {
    return copyUncachedLinearRing();
  }

  @Override
  public Object clone() {
    return copyUncachedLinearRing();
  }
}
