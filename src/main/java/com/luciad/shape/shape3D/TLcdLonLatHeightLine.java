/*
 * A straight segment between two lon/lat/height points, with geodesic curve behaviour. The bounds
 * cover only the box spanned by the two end points. Every curve query goes to a geodesic support
 * object, built lazily on the first query over this line and a newly created ellipsoid. Clones
 * drop that support object so that they build their own over their own points.
 */
package com.luciad.shape.shape3D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;

/**
 * TLcdLonLatHeightLine is a specialization of ALcd3DEditableLine, which can be used to represent a line segment.
 * It contains a geodetic computation logic to compute the geodetic connection between two points.
 */
public class TLcdLonLatHeightLine extends ALcd3DEditableLine implements ILcdCurve {

  static final long serialVersionUID = -7187145909542055036L;

  public TLcdLonLatHeightLine(ILcd3DEditablePoint aPoint1, ILcd3DEditablePoint aPoint2) {
    super(aPoint1, aPoint2);
  }

  @Override
  protected void calculateBounds() {
    // The bounds start as a zero-size box at the first point and are then grown to include the
    // second point.
    TLcdLonLatHeightBounds bounds = new TLcdLonLatHeightBounds(fPoint1, 0, 0, 0);
    bounds.setToIncludePoint3D(fPoint2);
    fBounds = bounds;
  }

  @Override
  public Object clone() {
    // Clone the shape and its end points.
    TLcdLonLatHeightLine line = (TLcdLonLatHeightLine) super.clone();
    if (fPoint1 != null) {
      // The end points are cloned so that moving a point of the copy does not move the original
      // line.
      line.fPoint1 = (ILcd3DEditablePoint) fPoint1.clone();
    }
    if (fPoint2 != null) {
      line.fPoint2 = (ILcd3DEditablePoint) fPoint2.clone();
    }

    // The support was built over the original line, so the copy must not reuse it; it is recreated
    // on the copy's first curve query.
    line.curveSupport = null;
    return line;
  }

  /// Implementations for ILcdCurve interface ///

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    // The field is read once into a local variable, and the support is created only when none
    // exists yet.
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // Each creation uses a new default ellipsoid, not one chosen by the caller.
      support = TLinPointListCurveSupport.createGeodesicSupport(this, new TLcdEllipsoid(), false, true);
      curveSupport = support;
    }
    return support;
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }
}
