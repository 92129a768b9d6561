/*
 * A polygon over a point sequence built from a float array. It caches its orientation until the
 * point data is invalidated and answers point-in-polygon queries with a ray crossing count. Curve
 * queries such as points at a parameter, tangents, lengths and segment intersections go to a
 * lazily built linear InterpolatedPath over this instance. That helper is dropped on clone, so the
 * copy builds one over its own points.
 */
package com.luciad.shape.geodesic;


import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.AreaShape;

public class Polygon2D extends AbstractPointSequence implements AreaShape, Oriented {

  static final long serialVersionUID = -807246588864401651L;

  /**
   * -1 means not yet computed: getOrientation fills it from TLcdCartesian.orientation2D, and
   * invalidate() puts -1 back.
   */
  private int fOrientation = -1;

  public Polygon2D() {
    this(new float[0], false, false, false);
  }

  public Polygon2D(float[] aPoints, boolean aRegular, boolean aStrictly2D, boolean aReferencePointIncluded) {
    super(aPoints, aRegular, aStrictly2D, aReferencePointIncluded);
  }

  public Polygon2D(Polygon2D aPolygon2D) {
    super(aPolygon2D);
    fOrientation = aPolygon2D.fOrientation;
  }

  protected void invalidate() {
    super.invalidate();
    fOrientation = -1;
  }


  /**
   * The stored value is returned by getOrientation without recomputing until the next
   * invalidate(), unless it is -1.
   */
  public void setOrientation(int aOrientation) {
    fOrientation = aOrientation;
  }

  public int getOrientation() {
    if (fOrientation == -1) {
      fOrientation = TLcdCartesian.orientation2D(this);
    }
    return fOrientation;
  }

  public boolean contains2D(double aX, double aY) {
    if (getBounds().contains2D(aX, aY)) {
      int point_count = getPointCount();
      int wind_count = 0; // crossing counter
      // kept across edges
      double ylimit = 0;
      // find a first point that has a different y-value than the query point
      int k = 0;
      // The walk begins at a vertex off the query's horizontal line, so it does not start in the
      // middle of a run of vertices lying on that line. If no vertex qualifies, k ends at
      // point_count.
      for (; k < point_count && getPoint(k).getY() == aY; k++) ;
      //   loop through all edges of the polygon 
      for (int i = 0; i < point_count; i++) { // edge from vertex k to vertex k + 1
        int k1 = (k + 1) % point_count;     // wrap-around for polygon
        double dpx = getPoint(k1).getX() - getPoint(k).getX();
        double dpy = getPoint(k1).getY() - getPoint(k).getY();
        // ignore horizontal edges
        if (dpy != 0) {
          double fx = aX - getPoint(k).getX();
          double fy = aY - getPoint(k).getY();
          // clip at some edge cases
          if (getPoint(k1).getY() == aY && getPoint(k1).getX() >= aX)
            ylimit = getPoint(k).getY();
          // A vertex on the ray at or right of the query is counted twice, once at t = 1 on the
          // edge ending there and once at t = 0 on the edge leaving it. ylimit holds the y the ray
          // came from. If the path crosses to the other side, one count is taken back; if it
          // touches and returns, both counts stay and cancel in the parity.
          if (getPoint(k).getY() == aY && getPoint(k).getX() >= aX && (ylimit > aY) != (getPoint(k1).getY() > aY))
            wind_count--;
          // if the edge (0 <= t <= 1) intersects the horizontal ray to the right of the query point then increment the counter
          double t = fy / dpy;
          // For the square (0,0),(2,0),(2,2),(0,2) and query (1,1), the right edge gives t = 0.5
          // and 0 >= -1, and the left edge gives 0 >= 1, which is false. The count is 1, so the
          // point is inside.
          if (t >= 0 && t <= 1 && (t * dpx) >= fx) {
            wind_count++;
          }
        }
        k = k1; // next point pair
      }
      // Inside only if the crossing count is odd
      return wind_count % 2 != 0;

    }
    else {
      return false;
    }
  }

  public Object clone() {
    Polygon2D clone = (Polygon2D) super.clone();
    clone.curveHelper = null;
    return clone;
  }

  protected ILcd3DEditablePoint createPoint() {
    return new MutablePoint3D();
  }

  protected EditableBounds createBounds() {
    return new BoundsImpl();
  }

  private InterpolatedPath curveHelper = null;

  private InterpolatedPath getCurveHelper() {
    if (curveHelper == null) {
      curveHelper = InterpolatedPath.createLinear(this, true, true);
    }
    return curveHelper;
  }

  public void computePointSFCT(double m, ILcd3DEditablePoint aResultPt) {
    getCurveHelper().computePointSFCT(m, aResultPt);
  }

  public com.luciad.shape.ILcdPoint getEndPoint() {
    return getCurveHelper().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveHelper().getEndTangent2D();
  }

  public String getInterpolation() {
    return "linear";
  }

  public double getLength2D(double startM, double endM) {
    return getCurveHelper().getLength2D(startM, endM);
  }

  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint aStart, com.luciad.shape.ILcdPoint aEnd) {
    return getCurveHelper().getLineSegmentIntersectionCount(aStart, aEnd);
  }

  public com.luciad.shape.ILcdPoint getStartPoint() {
    return getCurveHelper().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveHelper().getStartTangent2D();
  }

  public double getTangent2D(double m) {
    return getCurveHelper().getTangent2D(m);
  }

}
