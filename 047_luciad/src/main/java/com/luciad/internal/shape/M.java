/*
 * Adds the curve queries of com.luciad.shape.s on top of the superclass. Each call casts the
 * inherited field DwS to that type and returns the wrapped shape's answer unchanged.
 */
package com.luciad.internal.shape;

class M extends K implements com.luciad.shape.s {

  public M(com.luciad.shape.f shape) {
    // The superclass stores the shape. It must also be a com.luciad.shape.s, because every method
    // below casts DwS to that type, and any other shape makes the call throw ClassCastException.
    super(shape);
  }

  @Override
  public com.luciad.shape.ILcdPoint getStartPoint() {
    // The cast runs on each call, not at construction, so a shape of the wrong type is accepted
    // here and fails only when a curve query is made.
    return ( (com.luciad.shape.s) DwS ).getStartPoint();
  }

  @Override
  public com.luciad.shape.ILcdPoint getEndPoint() {
    return ( (com.luciad.shape.s) DwS ).getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return ( (com.luciad.shape.s) DwS ).getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return ( (com.luciad.shape.s) DwS ).getEndTangent2D();
  }

  @Override
  public double getTangent2D(final double param) {
    return ( (com.luciad.shape.s) DwS ).getTangent2D(param);
  }

  @Override
  public double getLength2D(final double fromParam, final double toParam) {
    return ( (com.luciad.shape.s) DwS ).getLength2D(fromParam, toParam);
  }

  /**
   * 
   * @param param double
   * @param editablePoint3D x
   * @see com.luciad.shape.s#computePointSFCT(double, com.luciad.shape.b.x)
   */
  @Override
  public void computePointSFCT(final double param, final com.luciad.shape.b.x editablePoint3D) {
    ( (com.luciad.shape.s) DwS ).computePointSFCT(param, editablePoint3D);
  }

  @Override
  public String getInterpolation() {
    return ( (com.luciad.shape.s) DwS ).getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(final com.luciad.shape.ILcdPoint segmentStart,
                                             final com.luciad.shape.ILcdPoint segmentEnd) {
    // The segment end points go to DwS as given, and the count is its answer.
    return ( (com.luciad.shape.s) DwS ).getLineSegmentIntersectionCount(segmentStart, segmentEnd);
  }
}
