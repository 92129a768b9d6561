package com.luciad.shape.shape2D;

/**
 * Defines a line segment in a 2D space.
 */
public class LineSegment2D extends TwoPointShape implements com.luciad.shape.ILcdCurve, MutablePolygon2D, com.luciad.util.LineSegmentTag {

  static final long serialVersionUID = -1085317621381560565L;

  public LineSegment2D(ILcd2DEditablePoint aEditablePoint1, ILcd2DEditablePoint aEditablePoint2) {
    super(aEditablePoint1, aEditablePoint2);
  }

  /**
   * The bounds object reads the segment's points on every call, so it follows later point moves
   * without being recalculated.
   */
  protected void calculateBounds() {
    fBounds = new SegmentBounds2D(this);
  }

  /**
   * Overwrites the <code>clone</code> method of the <code>TwoPointShape</code> class. This method clones the
   * shape and uses a separate 2D editable point for the starting point and another separate 2D editable point for the ending point.
   *
   * @return A clone of this 2D shape.
   */
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so both endpoints are cloned below. Otherwise moving
      // a point of the copy would also move the original.
      LineSegment2D copy = (LineSegment2D) super.clone();
      if (fPoint1 != null) {
        copy.fPoint1 = (ILcd2DEditablePoint) fPoint1.clone();
      }
      if (fPoint2 != null) {
        copy.fPoint2 = (ILcd2DEditablePoint) fPoint2.clone();
      }
      // The cached delegate was created for this instance. The copy must build its own, or its
      // curve queries would read the original's points.
      copy.delegate = null;
      return copy;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }


  //
  // Delegated methods for linear lines.
  //
  private com.luciad.internal.shape.LinearCurveSupport delegate = null;

  private com.luciad.internal.shape.LinearCurveSupport getDelegate() {
    // The field is read once into a local, so a concurrent reset cannot make this return null.
    // Without a lock, two threads may each create a delegate. Either one is usable.
    com.luciad.internal.shape.LinearCurveSupport delegate = this.delegate;
    if (delegate == null) {
      // This passes false for the second flag, as the open polyline does; the polygon passes true.
      delegate = com.luciad.internal.shape.LinearCurveSupport.create(this, false, false);
      this.delegate = delegate;
    }
    return delegate;
  }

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


  public double getLength2D(double aPrecision, double aP1) {
    return getDelegate().getLength2D(aPrecision, aP1);
  }

  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint aStart, com.luciad.shape.ILcdPoint aEnd) {
    return getDelegate().getLineSegmentIntersectionCount(aStart, aEnd);

  }

  public com.luciad.shape.ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  public double getTangent2D(double aSFCT) {
    return getDelegate().getTangent2D(aSFCT);
  }

  // Rethrows the given throwable unchanged, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
