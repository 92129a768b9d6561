/*
 * An open polyline over a PointListShape2 point list whose hit tests check whether the query lies
 * on the line. The first vertex is tested by its own contains2D or contains3D, then each
 * consecutive segment in turn until one hits. Bounds grow from the first point over all later
 * ones, and curve queries go to a lazily built linear InterpolatedPath that clone drops so the
 * copy builds its own.
 */
package com.luciad.shape.geodesic;


import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.geometry.cartesian.CartesianUtil;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.MutablePolygon2D;

public class Polyline3D extends PointListShape2 implements PointPairShape, ILcdCurve, MutablePolygon2D {

  static final long serialVersionUID = -600065663516382457L;

  public Polyline3D() {
  }

  public Polyline3D(PointList aPointList) {
    super(aPointList);
  }

  /**
   * After the implicit no-argument super constructor, this copies the points through the
   * PointListShape2 setter, passing aReferencePointIncluded through.
   */
  public Polyline3D(Polyline3D aList, boolean aReferencePointIncluded) {
    super.set3DEditablePointList(aList, aReferencePointIncluded);
  }

  public Polyline3D(Polyline3D aList) {
    super(aList);
  }

  protected EditableBounds calculateBounds() {
    // An empty list gets a fresh BoundingBox3D. For points (0,0,5) and (3,-1,2) the box spans x
    // 0..3, y -1..0, z 2..5.
    EditableBounds bbox = getPointCount() > 0 ? getPoint(0).getBounds().cloneAs3DEditableBounds() : new BoundingBox3D();
    if (getPointCount() > 0) {
      bbox.move3D(getPoint(0));
      for (int i = 1; i < getPointCount(); i++) {
        bbox.include(getPoint(i));
      }
    }
    return bbox;
  }

  public boolean contains2D(com.luciad.shape.ILcdPoint aPoint2) {
    return contains2D(aPoint2.getX(), aPoint2.getY());
  }

  public boolean contains2D(double aX, double aY) {
    int point_count = getPointCount();
    if (point_count > 0) {
      // Testing vertex 0 first covers a single-point list, which has no segment to test.
      boolean hit = getPoint(0).contains2D(aX, aY);
      for (int i = 1; i < point_count && !hit; i++) {
        // Segment i joins vertex i - 1 and vertex i, and the loop ends at the first hit.
        hit |= TLcdCartesian.contains2D(getPoint(i - 1).getX(), getPoint(i - 1).getY(), getPoint(i).getX(), getPoint(i).getY(), aX, aY);
      }
      return hit;
    }
    else {
      return false;
    }
  }

  public boolean contains3D(com.luciad.shape.ILcdPoint aPoint2) {
    return contains3D(aPoint2.getX(), aPoint2.getY(), aPoint2.getZ());
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    int point_count = getPointCount();
    if (point_count > 0) {
      boolean hit = getPoint(0).contains3D(aX, aY, aZ);
      for (int i = 1; i < point_count && !hit; i++) {
        com.luciad.shape.ILcdPoint p1 = getPoint(i - 1);
        com.luciad.shape.ILcdPoint p2 = getPoint(i);
        // Unlike Polyline2D.contains3D, the segment test here is CartesianUtil.isPointOnSegment3D.
        hit |= CartesianUtil.isPointOnSegment3D(p1.getX(), p1.getY(), p1.getZ(), p2.getX(), p2.getY(), p2.getZ(), aX, aY, aZ);
      }
      return hit;
    }
    else {
      return false;
    }
  }

  public Object clone() {
    Polyline3D clone = (Polyline3D) super.clone();
    clone.curveHelper = null;
    return clone;
  }
  
  private InterpolatedPath curveHelper = null;

  private InterpolatedPath getCurveHelper() {
    if (curveHelper == null) {
      // The first argument, false, matches Polyline2D and differs from the polygons' true.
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
