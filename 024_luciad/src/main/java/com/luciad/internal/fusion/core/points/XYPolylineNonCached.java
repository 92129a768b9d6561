/*
 * Polyline over a PointList that recomputes its bounds and focus point on every call instead of
 * caching them. Copies keep this class by overriding copy and clone.
 */
package com.luciad.internal.fusion.core.points;

/**
 * A non-cached variant of <code>XYPolyline</code>.
 */
class XYPolylineNonCached extends XYPolyline {

  XYPolylineNonCached(PointList aDelegate) {
    super(aDelegate);
  }

  /**
   * Focus points are computed through FocusPointHelper in getFocusPoint, so this hook is never
   * expected to run.
   */
  protected void calculateFocusPoint() {
    throw new UnsupportedOperationException();
  }

  @Override
  public synchronized com.luciad.shape.i getBounds() {
    return calculateBounds();
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return FocusPointHelper.centerOf(this);
  }

  public XYPolylineNonCached copyNonCached() {
    // Calls XYPolyline.copy directly, so it does not re-enter the overridden copy; calling copy()
    // here would recurse forever. The cast assumes that method keeps the runtime class.
    return (XYPolylineNonCached) super.copy();
  }

  @Override
  public String toString() {
    return AbstractShapeBuilder.describe("XYPolylineNonCached", this);
  }

  @Override
  public XYPolyline copy() {
    return copyNonCached();
  }

  @Override
  public Object clone() {
    return copyNonCached();
  }
}
