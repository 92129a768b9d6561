/*
 * Extends O with the curve queries of com.luciad.shape.K. Each one casts the inherited field DDK
 * to K and returns the wrapped shape's result unchanged. Cloning, equality, hashing and the cache
 * methods come from O.
 */
package com.luciad.internal.shape;

class Q extends O implements
    com.luciad.shape.K {

  public Q(com.luciad.shape.j shape) {
    // Any com.luciad.shape.j is accepted here, but every method below casts DDK to
    // com.luciad.shape.K. A shape of another type passes construction and throws
    // ClassCastException on the first curve query.
    super(shape);
  }

  @Override
  public com.luciad.shape.ILcdPoint getStartPoint() {
    return ( (com.luciad.shape.K) DDK).getStartPoint();
  }

  @Override
  public com.luciad.shape.ILcdPoint getEndPoint() {
    return ( (com.luciad.shape.K) DDK).getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return ( (com.luciad.shape.K) DDK).getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return ( (com.luciad.shape.K) DDK).getEndTangent2D();
  }

  @Override
  public double getTangent2D(final double param) {
    return ( (com.luciad.shape.K) DDK).getTangent2D(param);
  }

  @Override
  public double getLength2D(final double fromParam, final double toParam) {
    return ( (com.luciad.shape.K) DDK).getLength2D(fromParam,toParam);
  }

  /**
   *
   * @param param double
   * @param editablePoint3D x
   * @see com.luciad.shape.K#computePointSFCT(double, com.luciad.shape.b.x)
   */
  @Override
  public void computePointSFCT(final double param,
                               final com.luciad.shape.b.x editablePoint3D) {
    ( (com.luciad.shape.K) DDK).computePointSFCT(param, editablePoint3D);
  }

  @Override
  public String getInterpolation() {
    return ( (com.luciad.shape.K) DDK).getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(final com.luciad.shape.ILcdPoint segmentStart,
                                             final com.luciad.shape.ILcdPoint segmentEnd) {
    // The segment end points go to DDK unchanged, and the count is its answer.
    return ( (com.luciad.shape.K) DDK).getLineSegmentIntersectionCount(segmentStart,segmentEnd);
  }
}
