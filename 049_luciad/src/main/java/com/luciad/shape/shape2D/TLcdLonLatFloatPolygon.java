package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geodesy.TLinSphereUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>A polygon in the spherical geographic reference that stores points internally as float[] coordinates.
 * The last line segment is defined with the last and first point.</p>
 *
 * @see ALcd2DEditableFloatPolypoint
 */
public class TLcdLonLatFloatPolygon extends ALcd2DEditableFloatPolypoint
  implements ILcdRing, ILcd2DEditablePolygon {


  static final long serialVersionUID = 3267601857963286569L;

  /**
   * -1 means "not yet computed"; getOrientation recomputes lazily whenever it sees this value.
   */
  private int fOrientation = -1;

  public TLcdLonLatFloatPolygon(){
    this( new float[0], false, false, false );
  }

  public TLcdLonLatFloatPolygon( float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone ) {
    super( aPoints, aHasBounds, aBoundsInitialized, aClone );
  }

  public TLcdLonLatFloatPolygon(TLcdLonLatFloatPolygon aLonLatFloatPolygon) {
    super(aLonLatFloatPolygon);
    // Copying the cached orientation avoids recomputing it for an identical point list; -1 is
    // copied as is.
    fOrientation = aLonLatFloatPolygon.fOrientation;
  }

  /**
   * Invalidates the orientation of the polygon, when the internal geometry changes.
   */
  protected void invalidate() {
    super.invalidate();
    // After something is changed (points added, removed or point coordinates changed), the orientation needs
    // to be recalculated. Invalidate it.
    fOrientation = -1;
  }

  /**
   * The given value is kept until the geometry changes, so it overrides the computed orientation
   * only for the current points.
   */
  public void setOrientation(int aOrientation) {
    fOrientation = aOrientation;
  }

  public int getOrientation() {
    // Lazily computed and cached until the next geometry change resets it to -1 through
    // invalidate.
    if (fOrientation == -1) {
      fOrientation = TLcdSphereUtil.orientation2D(this);
    }
    return fOrientation;
  }

  /**
   * Method for adding an arc to the polygon's bounding box
   *
   * @param aP1       start of the arc to be added.
   * @param aP2       end of the arc to be added.
   * @param aTempPoint temporarily used while calculating points on the arc
   * @param aBoundsSFCT adapted so that it (also) contains the given connection between 2 points.
   */
  private void includeArcPoints(ILcdPoint aP1, ILcdPoint aP2, ILcd2DEditablePoint aTempPoint, ILcd2DEditableBounds aBoundsSFCT) {
    int i;
    double arc_distance;
    // Points closer than 1.4 degrees in both lon and lat skip the great circle computation, and
    // the fixed 1.0 always lands in the lowest sampling band.
    if ((Math.abs(aP2.getX() - aP1.getX()) < 1.4) && (Math.abs(aP2.getY() - aP1.getY()) < 1.4)) {
      arc_distance = 1.0;// no need for exact distance here, just low res distance is ok (on degree grid)
    } else {
      arc_distance = TLcdSphereUtil.greatCircleDistance(aP1, aP2);
    }
    // the longer the arc, the more intermediate points are sampled
    double npoints;
    // Arcs below the first threshold get npoints 2, so the loop below runs zero times and only the
    // end points count.
    if (arc_distance < 1.7966691600213962) {
      npoints = 2;
    } else if (arc_distance < 17.966691600213963) {
      npoints = 4;
    } else {
      npoints = 6;
    }
    // Samples interior fractions only, e.g. npoints 4 gives 1/3 and 2/3; the fraction i/(npoints - 1)
    // never reaches 1, so the end point is not resampled.
    for (i = 1; i < npoints - 1; i++) {
      TLcdSphereUtil.greatCirclePointSFCT(aP1, aP2, i / (npoints - 1), aTempPoint);
      aBoundsSFCT.setToIncludePoint2D(aTempPoint);
    }
  }

  protected void calculateBounds(ILcd2DEditableBounds aBoundsSFCT) {
    final int n = getPointCount();
    // An empty polygon leaves the given bounds untouched.
    if (n <= 0) {
      return;
    }
    //this point is used by includeArcPoints
    final TLcdLonLatPoint llp = new TLcdLonLatPoint();
    //initialize with first point, adjust later
    aBoundsSFCT.move2D(getPoint(0));
    // Starts as a degenerate box at the first point, so later includes only grow it from there.
    aBoundsSFCT.setWidth(0.0);
    aBoundsSFCT.setHeight(0.0);
    int index;
    //make sure the other points are also included in the bounds
    for (index = 1; index < n; index++) {
      aBoundsSFCT.setToIncludePoint2D(getPoint(index));
    }
    //make sure the great circle arcs between the points are also included in the bounds.
    for (index = 0; index < n - 1; index++) {
      includeArcPoints(getPoint(index), getPoint(index + 1), llp, aBoundsSFCT);
    }
    // With one or two points there is no closing arc; the edge from the last point back to the
    // first is sampled only for three or more points.
    if (n > 2) {// two points don't result in a closed planar ring, so we don't know where the proper arc would go!
      // let smallest possible circle connect the last and the first point
      includeArcPoints(getPoint(n - 1), getPoint(0), llp, aBoundsSFCT);
    }

    // The sampled arcs may still bulge outside the box, so extend the box by a fraction
    // of its height at the bottom and at the top.
    final double min_lon = aBoundsSFCT.getLocation().getX();
    final double min_lat = aBoundsSFCT.getLocation().getY();
    double height = aBoundsSFCT.getHeight();
    double f = .04; // heuristic margin
    // Pushes the bottom down by 4% of the height; e.g. height 10 moves the minimum lat down by
    // 0.4, and the next line sets height 10.8, so the top rises by 0.4 as well.
    llp.move2D(min_lon, min_lat - f * height);
    aBoundsSFCT.setToIncludePoint2D(llp);
    // Must follow the include above, which has already moved the location down; setting the height
    // first would leave the top short.
    aBoundsSFCT.setHeight((1 + 2 * f) * height);

    // for polygons that go over the poles we have to make a more drastic statement about lat closure
    if (aBoundsSFCT.getWidth() >= 180.0) {
      double double_height;
      // The south pole is tested only when the box already reaches below the equator, which avoids
      // the containment test otherwise.
      if (aBoundsSFCT.getLocation().getY() < 0.0 && TLinSphereUtil.polygonContains2D(this, 0.0, -90)) {
        // The new height runs from -90 up to the old top, e.g. top at -50 gives height 40.
        double_height = aBoundsSFCT.getLocation().getY() + aBoundsSFCT.getHeight() + 90.0;
        aBoundsSFCT.move2D(aBoundsSFCT.getLocation().getX(), -90.0);
        aBoundsSFCT.setWidth(360.0);
        aBoundsSFCT.setHeight(double_height);
      }

      // Reads the location as possibly updated by the south pole step, so both poles can be
      // included together.
      if (aBoundsSFCT.getLocation().getY() + aBoundsSFCT.getHeight() > 0.0 && TLinSphereUtil.polygonContains2D(this, 0, 90)) {
        // Keeps the current bottom and stretches the top to 90.
        double_height = 90.0 - aBoundsSFCT.getLocation().getY();
        aBoundsSFCT.setHeight(double_height);
        aBoundsSFCT.setWidth(360.0);
      }
    }
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return TLcdSphereUtil.polygonContains2D(this, aPoint);
  }

  public boolean contains2D(double aLon, double aLat) {
    return TLcdSphereUtil.polygonContains2D(this, aLon, aLat);
  }

  protected ILcd2DEditablePoint createPoint() {
    return new TLcdLonLatFloatPoint();
  }

  protected ILcd2DEditableBounds createBounds() {
    return new TLcdLonLatFloatBounds();
  }

  public Object clone() {
    TLcdLonLatFloatPolygon cloned = (TLcdLonLatFloatPolygon) super.clone();
    // Force re-calculation of curve support
    cloned.curveSupport = null;
    return cloned;
  }

  // ILcdCurve implementation
  private TLinPointListCurveSupport curveSupport = null;

  /**
   * Created lazily as a closed geodesic spherical curve; the true flag makes it closed, unlike the
   * polyline's.
   */
  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      support = TLinPointListCurveSupport.createGeodesicSphericalSupport(this, true,  false);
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
