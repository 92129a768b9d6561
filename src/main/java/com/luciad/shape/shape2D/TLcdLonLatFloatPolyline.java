package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>A polyline in the spherical geographic reference that stores points internally as float[] coordinates.</p>
 *
 * @see ALcd2DEditableFloatPolypoint
 */
public class TLcdLonLatFloatPolyline extends ALcd2DEditableFloatPolypoint
  implements ILcdCurve, ILcd2DEditablePolyline {

  static final long serialVersionUID = -2085498376489665144L;

  public TLcdLonLatFloatPolyline() {
    this( new float[0], false, false, false );
  }

  public TLcdLonLatFloatPolyline( float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone ) {
    super( aPoints, aHasBounds, aBoundsInitialized, aClone );
  }

  public TLcdLonLatFloatPolyline(TLcdLonLatFloatPolyline aLonLatFloatPolyline) {
    super(aLonLatFloatPolyline);
  }

  /**
   * Method for adding an arc to the polyline's bounding box
   *
   * @param aPoint1       start of the arc to be added.
   * @param aPoint2       end of the arc to be added.
   * @param aTempPoint    temporarily used for calculating points on the arc.
   * @param aBoundsSFCT adapted so that it (also) contains the given connection between 2 points.
   */
  private void includeArcPoints(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcd2DEditablePoint aTempPoint, ILcd2DEditableBounds aBoundsSFCT) {
    // Same sampling rules as the polygon; only the pairs of consecutive points are joined here.
    int i;
    double arc_distance;
    // Points closer than 1.4 degrees in both lon and lat skip the great circle computation, and
    // the fixed 1.0 always falls in the lowest sampling band.
    if ((Math.abs(aPoint2.getX() - aPoint1.getX()) < 1.4) && (Math.abs(aPoint2.getY() - aPoint1.getY()) < 1.4)) {
      arc_distance = 1.0; // no need for exact distance here, just low res distance is ok (on degree grid)
    } else {
      arc_distance = TLcdSphereUtil.greatCircleDistance(aPoint1, aPoint2);
    }
    // the longer the arc, the more intermediate points are sampled
    double npoints;
    if (arc_distance < 1.7966691600213962) {
      npoints = 2;
    } else if (arc_distance < 17.966691600213963) {
      npoints = 4;
    } else {
      npoints = 6;
    }
    // npoints counts both end points: 2 samples nothing, 4 samples fractions 1/3 and 2/3, 6 samples
    // 1/5 up to 4/5.
    for (i = 1; i < npoints - 1; i++) {
      TLcdSphereUtil.greatCirclePointSFCT(aPoint1, aPoint2, i / (npoints - 1), aTempPoint);
      aBoundsSFCT.setToIncludePoint2D(aTempPoint);
    }
  }

  protected void calculateBounds(ILcd2DEditableBounds aBoundsSFCT) {
    // An empty polyline leaves the given bounds untouched.
    if (getPointCount() <= 0) {
      return;
    }

    // This point is used by includeArcPoints:
    final TLcdLonLatPoint llp = new TLcdLonLatPoint();
    //initialize with first point, adjust later:
    aBoundsSFCT.move2D(getPoint(0));
    aBoundsSFCT.setWidth(0.0);
    aBoundsSFCT.setHeight(0.0);
    int np = getPointCount(), index;
    //make sure the other points are also included in the bounds:
    for (index = 1; index < np; index++) {
      aBoundsSFCT.setToIncludePoint2D(getPoint(index));
    }
    //make sure the great circle arcs between the points are also included in the bounds:
    for (index = 0; index < np - 1; index++) {
      includeArcPoints(getPoint(index), getPoint(index + 1), llp, aBoundsSFCT);
    }

    // The sampled arcs may still bulge outside the box, so extend the box by a fraction
    // of its height at the bottom and at the top.
    final double min_lon = aBoundsSFCT.getLocation().getX();
    final double min_lat = aBoundsSFCT.getLocation().getY();
    double height = aBoundsSFCT.getHeight();
    double f = 0.04; // heuristic margin
    // Moves the bottom down by 4% of the height; with the next line the top rises by the same
    // amount, e.g. height 20 becomes 21.6.
    llp.move2D(min_lon, min_lat - f * height);
    aBoundsSFCT.setToIncludePoint2D(llp);
    // Must follow the include above, which has already lowered the location.
    aBoundsSFCT.setHeight((1.0 + 2.0 * f) * height);

  }

  public boolean contains2D(ILcdPoint aPoint) {
    final int n = getPointCount();
    if (n > 0) {
      // A single-point polyline contains only that point; otherwise each segment is tested in turn
      // until one matches.
      boolean contains = (getPoint(0)).contains2D(aPoint);
      for (int i = 1; !contains && (i < n); i++) {
        contains = TLcdSphereUtil.contains2D(getPoint(i - 1), getPoint(i), aPoint);
      }
      return contains;
    } else {
      return false;
    }
  }

  public boolean contains2D(double x, double y) {
    // A fresh point per call, so this method keeps no shared scratch state.
    final TLcdLonLatPoint llp = new TLcdLonLatPoint(x, y);
    return contains2D(llp);
  }

  protected ILcd2DEditablePoint createPoint() {
    return new TLcdLonLatFloatPoint();
  }

  protected ILcd2DEditableBounds createBounds() {
    return new TLcdLonLatFloatBounds();
  }

  public Object clone() {
    TLcdLonLatFloatPolyline cloned = (TLcdLonLatFloatPolyline) super.clone();
    // Force re-calculation of curve support
    cloned.curveSupport = null;
    return cloned;
  }

  // ILcdCurve implementation
  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The false flag makes this an open curve, unlike the closed polygon.
      support = TLinPointListCurveSupport.createGeodesicSphericalSupport(this, false,  false);
      curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public double getLength2D( double aParam1, double aParam2 ) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D( double aParam ) {
    return getCurveSupport().getTangent2D(aParam);
  }

}
