package com.luciad.shape.shape2D;

/**
 * Defines a 2D open polyline shape that is composed of one or more line segments.
 */
public class Polyline2D2 extends AbstractPointListShape2D implements com.luciad.shape.ILcdCurve, MutablePolygon2D {

  static final long serialVersionUID = -5608343784362063889L;

  public Polyline2D2() {
  }

  public Polyline2D2(MutablePointSequence2D aPointList2D) {
    super(aPointList2D);
  }

  /**
   * Constructor that creates a polyline from the point list of another polyline.
   *
   * <p>Note that the point list of <code>aPolyline2D</code> is either cloned or shared.</p>
   *
   * @param aPolyline2D The polyline whose point list is used.
   * @param aComplete   If the value is <code>true</code> and the point list can be cloned, a clone of
   *                    the point list is used; otherwise the point list of <code>aPolyline2D</code> is shared.
   */
  public Polyline2D2(Polyline2D2 aPolyline2D, boolean aComplete) {
    // Only a Buffer3 list can be cloned. Any other list is shared between both polylines.
    if (aComplete && aPolyline2D.get2DEditablePointList() instanceof com.luciad.util.Buffer3) {
      set2DEditablePointList((MutablePointSequence2D) ((com.luciad.util.Buffer3) aPolyline2D.get2DEditablePointList()).clone());
    } else {
      set2DEditablePointList(aPolyline2D.get2DEditablePointList());
    }
  }

  /**
   * Uses exact tests only, with no tolerance. The first point is compared by equality, and each
   * segment is checked with isPointOnSegment.
   */
  public boolean contains2D(double x, double y) {
    boolean contains = false;

    if (getPointCount() > 0) {
      com.luciad.shape.ILcdPoint p = getPoint(0);
      contains = p.getX() == x && p.getY() == y;

      // The loop stops at the first segment that contains the point. With a single point, only the
      // equality test applies. Unlike the polygon, no closing segment is tested.
      for (int i = 1; i < getPointCount() && !contains; i++) {
        p = getPoint(i - 1);
        com.luciad.shape.ILcdPoint p1 = getPoint(i);
        contains = com.luciad.geometry.cartesian.TLcdCartesian.contains2D(p.getX(), p.getY(), p1.getX(),
                p1.getY(), x, y);
      }
    }

    return contains;
  }

  private com.luciad.internal.shape.TLinPointListCurveSupport delegate = null;

  private com.luciad.internal.shape.TLinPointListCurveSupport getDelegate() {
    com.luciad.internal.shape.TLinPointListCurveSupport delegate = this.delegate;
    if (delegate == null) {
      // The delegate is created lazily and may be created twice under concurrency. Either instance
      // is usable.
      delegate = com.luciad.internal.shape.TLinPointListCurveSupport.createCartesianSupport(this, false, false);
      this.delegate = delegate;
    }
    return delegate;
  }

  //
  // Delegated methods for linear lines.
  //
  public void computePointSFCT(double s, com.luciad.shape.shape3D.ILcd3DEditablePoint p) {
    getDelegate().computePointSFCT(s, p);
  }

  public com.luciad.shape.ILcdPoint getEndPoint() {
    return getDelegate().getEndPoint();
  }

  public double getEndTangent2D() {
    return getDelegate().getEndTangent2D();
  }


  public String getInterpolation() {
    return "linear";
  }

  public double getLength2D(double d1, double d2) {
    return getDelegate().getLength2D(d1, d2);
  }

  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint start, com.luciad.shape.ILcdPoint end) {
    return getDelegate().getLineSegmentIntersectionCount(start, end);

  }

  public com.luciad.shape.ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  public double getTangent2D(double d1) {
    return getDelegate().getTangent2D(d1);
  }

  public Object clone() {
    Object clone = super.clone();
    ((Polyline2D2) clone).delegate = null;
    return clone;
  }
}
