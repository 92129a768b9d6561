/*
 * An open polyline over a point sequence built from a float array, whose hit tests look for the
 * query on the line itself rather than inside an area. contains2D and contains3D first compare the
 * query exactly with vertex 0, then test each consecutive segment and stop at the first hit. Curve
 * queries go to a lazily built linear InterpolatedPath, which clone drops.
 */
package com.luciad.shape.geodesic;


import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdCurve;

public class Polyline2D extends AbstractPointSequence implements PointPairShape, ILcdCurve {

  static final long serialVersionUID = -203780517241874619L;

  public Polyline2D() {
    this(new float[0], false, false, false);
  }

  public Polyline2D(float[] aPoints, boolean aRegular, boolean aStrictly2D, boolean aReferencePointIncluded) {
    super(aPoints, aRegular, aStrictly2D, aReferencePointIncluded);
  }

  public Polyline2D(Polyline2D aPolyline2D) {
    super(aPolyline2D);
  }

  public boolean contains2D(double aX, double aY) {
    boolean hit = false;
    int point_count = getPointCount();
    if (point_count > 0) {
      // Vertex 0 is checked on its own so that a one-point polyline, which has no segments, can
      // still be hit; the comparison is exact, with no tolerance.
      hit |= getPoint(0).getX() == aX && getPoint(0).getY() == aY;
      // Segment i runs from vertex i - 1 to vertex i, and the !hit condition ends the loop at the
      // first segment that contains the point.
      for (int i = 1; i < point_count && !hit; i++) hit |= TLcdCartesian.contains2D(getPoint(i - 1).getX(), getPoint(i - 1).getY(), getPoint(i).getX(), getPoint(i).getY(), aX, aY);
    }
    return hit;
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    boolean hit = false;
    int point_count = getPointCount();
    if (point_count > 0) {
      hit |= getPoint(0).getX() == aX && getPoint(0).getY() == aY && getPoint(0).getZ() == aZ;
      // Uses Intersections.intersects3D, which compares the query's per-axis offset ratios along
      // the segment.
      for (int i = 1; i < point_count && !hit; i++) hit |= Intersections.intersects3D(getPoint(i - 1).getX(), getPoint(i - 1).getY(), getPoint(i - 1).getZ(), getPoint(i).getX(), getPoint(i).getY(), getPoint(i).getZ(), aX, aY, aZ);
    }
    return hit;
  }

  public Object clone() {
    Polyline2D clone = (Polyline2D) super.clone();
    // The helper is reset so the clone's helper is built over the clone, not the original.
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
      // This helper matches the one in Polygon2D except that the first createLinear argument is
      // false.
      curveHelper = InterpolatedPath.createLinear(this, false, true);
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
