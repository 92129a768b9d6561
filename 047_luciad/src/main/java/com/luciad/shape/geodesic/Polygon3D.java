/*
 * A polygon over a PointListShape2 point list that caches its orientation. It tests containment by
 * even-odd parity in 2D, adding a z-range check in 3D, and delegates curve queries to a lazily
 * built linear InterpolatedPath over itself. Both containment tests depend on the bounding box,
 * which calculateBounds grows from the first point over every later one.
 */
package com.luciad.shape.geodesic;


import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.AreaShape;
import com.luciad.shape.shape2D.MutableOrientedPointSequence2D;

public class Polygon3D extends PointListShape2 implements AreaShape, Oriented, MutableOrientedPointSequence2D {

  static final long serialVersionUID = -2573672969939835845L;

  /**
   * -1 marks an orientation not yet computed; setOrientation can store one directly.
   */
  private int fOrientation = -1;

  public Polygon3D() {
  }

  public Polygon3D(PointList aPointList) {
    super(aPointList);
  }

  public Polygon3D(Polygon3D aList, boolean aReferencePointIncluded) {
    super.set3DEditablePointList(aList, aReferencePointIncluded);
  }

  public Polygon3D(Polygon3D aList) {
    super(aList);
  }

  /**
   * The check and the fill run under the instance lock.
   */
  public synchronized int getOrientation() {
    if (fOrientation == -1) {
      fOrientation = TLcdCartesian.orientation2D(this);
    }
    return fOrientation;
  }

  public void setOrientation(int aOrientation) {
    fOrientation = aOrientation;
  }

  protected EditableBounds calculateBounds() {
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

  public boolean contains3D(com.luciad.shape.ILcdPoint aPoint2) {
    return contains3D(aPoint2.getX(), aPoint2.getY(), aPoint2.getZ());
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    // The z test uses the box from getBounds(). A point is inside in 3D when its x and y are
    // inside the outline and its z lies between minZ and minZ + depth inclusive.
    return contains2D(aX, aY) && getBounds().getMinZ() <= aZ && getBounds().getMinZ() + getBounds().getDepth() >= aZ;
  }

  // even-odd test on the edges crossed by a ray to the right of the point
  public boolean contains2D(double aX, double aY) {
    int point_count = getPointCount();
    // Fewer than three vertices enclose no area, so the result is false.
    if (point_count > 2) {
      if (getBounds().contains2D(aX, aY)) {
        // The walk starts with the closing edge from the last vertex to vertex 0, after which
        // px1/py1 trail one vertex behind px2/py2.
        double px1 = getPoint(point_count - 1).getX(), py1 = getPoint(point_count - 1).getY(), px2, py2;
        boolean parity = false;
        for (int i = 0; i < point_count; i++) {
          px2 = getPoint(i).getX();
          py2 = getPoint(i).getY();
          // Horizontal edges are skipped. Every other edge counts only when aY lies in its
          // half-open range [lower y, upper y), so a vertex shared by two edges that the ray
          // passes through toggles parity once.
          if (py2 != py1) {
            // Only edges whose right end lies right of aX can be crossed. A query left of both
            // ends toggles at once; otherwise aX is compared with the x where the edge meets y =
            // aY.
            if (px2 < px1) {
              if (aX < px1) {
                if (py2 < py1) {
                  if (py2 <= aY && aY < py1) {
                    if (aX < px2) {
                      parity = !parity;
                    }
                    else if (aX - px2 < (aY - py2) / (py1 - py2) * (px1 - px2)) {
                      parity = !parity;
                    }
                  }
                }
                else {
                  if (py1 <= aY && aY < py2) {
                    if (aX < px2) {
                      parity = !parity;
                    }
                    else if (aX - px1 < (aY - py1) / (py1 - py2) * (px1 - px2)) {
                      parity = !parity;
                    }
                  }
                }
              }
            }
            else {
              if (aX < px2) {
                if (py2 < py1) {
                  if (py2 <= aY && aY < py1) {
                    if (aX < px1) {
                      parity = !parity;
                    }
                    else if (aX - px2 < (aY - py2) / (py1 - py2) * (px1 - px2)) {
                      parity = !parity;
                    }
                  }
                }
                else {
                  if (py1 <= aY && aY < py2) {
                    if (aX < px1) {
                      parity = !parity;
                    }
                    else if (aX - px1 < (aY - py1) / (py1 - py2) * (px1 - px2)) {
                      parity = !parity;
                    }
                  }
                }
              }
            }
          }
          px1 = px2;
          py1 = py2;
        }
        // For the square (0,0),(2,0),(2,2),(0,2) and query (1,1), only the edge (2,0)-(2,2)
        // toggles, so the result is true.
        return parity;
      }
    }
    return false;
  }

  public Object clone() {
    Polygon3D clone = (Polygon3D) super.clone();
    // The helper is cleared so the copy builds one over itself instead of sharing the original's.
    clone.curveHelper = null;
    return clone;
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
