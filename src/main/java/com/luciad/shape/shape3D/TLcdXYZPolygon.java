package com.luciad.shape.shape3D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;

/**
 * <p>
 * A geometric polygon implementation whose points are stored in an
 * {@link ILcd3DEditablePointList}.
 * </p>
 * <p>
 * The <code>clone</code> method creates a copy of this polygon.
 * </p>
 * <p>
 * The bounds of this object are lazily evaluated.
 * </p>
 * <a name="z"><h3>TLcdXYZPolygon 3D behavior</h3></a>
 * <p>
 * The {@link #contains3D(double, double, double) contains3D} method returns
 * <code>true</code> when the XY position of the point is inside this polygon, and the Z
 * value is contained between the minZ and maxZ bounds. Otherwise it returns false.
 * </p>
 */
public class TLcdXYZPolygon extends TLcdXYZPolypoint implements ILcdRing, ILcd2DEditablePolygon, ILcd3DEditablePolygon {

  /**
   * Fixed serialization id; changing it breaks reading instances serialized with the current class
   * layout.
   */
  static final long serialVersionUID = -2573672969939835845L;

  /**
   * The orientation of the polygon, -1 while it has not been calculated.
   */
  private int fOrientation = -1;

  // Constructors.

  /**
   * Creates a polygon with a default, empty point list.
   */
  public TLcdXYZPolygon() {
    /*empty*/
  }

  /**
   * Creates a polygon with the point list given.
   *
   * @param a3DEditablePointList the ILcd3DEditablePointList containing the points of the polygon.
   */
  public TLcdXYZPolygon(ILcd3DEditablePointList a3DEditablePointList) {
    super(a3DEditablePointList);
  }

  /**
   * Copy constructor.
   *
   * @param aXYZPolyline The TLcdXYZPolygon to be copied.
   * @param aDeepCopy    can be <code>true</code> or <code>false</code>.
   *                     <p><code>true</code>: a completely new point list is created.</p>
   *                     <p><code>false</code>: a point list is shared with the original object.</p>
   * @see #set3DEditablePointList(ILcd3DEditablePointList)
   */
  public TLcdXYZPolygon(TLcdXYZPolygon aXYZPolyline, boolean aDeepCopy) {
    // The deep-copy flag decides whether the point list is shared; the orientation is not copied
    // and is computed again on demand.
    super.set3DEditablePointList(aXYZPolyline, aDeepCopy);
  }

  /**
   * Returns a copy of the given TLcdXYZPolygon.
   *
   * @param aXYZPolyline The TLcdXYZPolygon to be copied.
   * @see #clone()
   */
  public TLcdXYZPolygon(TLcdXYZPolygon aXYZPolyline) {
    super(aXYZPolyline);
  }

  /**
   * Returns the orientation of this TLcdXYZPolygon.
   * Since the orientation of a polygon can be expensive to calculate,
   * it is calculated only when <code>getOrientation()</code> is called and no orientation is known yet.
   *
   * @return the orientation of this polygon
   * @see #setOrientation
   */
  @Override
  public synchronized int getOrientation() {
    // Lazily cached. The method is synchronized so concurrent callers compute the orientation
    // once, but setOrientation is not synchronized.
    if (fOrientation == -1) {
      fOrientation = TLcdCartesian.orientation2D(this);
    }
    return fOrientation;
  }

  /**
   * Sets the orientation of this TLcdXYZPolygon.
   * In cases where you know the orientation, use <code>setOrientation()</code> so that no unnecessary calculation
   * is performed.
   */
  @Override
  public void setOrientation(int aOrientation) {
    fOrientation = aOrientation;
  }

  // Implementations of / overrides for ALcd3DEditablePointList methods.

  @Override
  protected ILcd3DEditableBounds calculateBounds() {
    // An empty polygon yields default bounds; otherwise the bounds start from a copy of the first
    // point's bounds.
    ILcd3DEditableBounds bounds = getPointCount() > 0 ? getPoint(0).getBounds().cloneAs3DEditableBounds() : new TLcdXYZBounds();
    for (int index = 0; index < getPointCount(); index++) {
      if (index == 0) {
        // The first point repositions the bounds so that stale extent from the cloned bounds is
        // cleared.
        bounds.move3D(getPoint(index));
      } else {
        bounds.setToIncludePoint3D(getPoint(index));
      }
    }
    return bounds;
  }

  /**
   * Tests if a given ILcdPoint lies in this polygon.
   */
  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    // The XY test is combined with a Z range check; for example, with minZ 10 and depth 5, z must
    // lie between 10 and 15 inclusive.
    return contains2D(aX, aY) && getBounds().getLocation().getZ() <= aZ && getBounds().getLocation().getZ() + getBounds().getDepth() >= aZ;
  }

  /**
   * Checks whether the point given by its coordinates lies inside this 2D shape.
   *
   * @param aX the x-coordinate of the point to be tested.
   * @param aY the y-coordinate of the point to be tested.
   * @return <code>true</code> if the point lies inside the shape, <code>false</code> otherwise.
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    // ALGORITHM : Shoot a test ray along +X axis.  The strategy
    // is to compare vertex y values to the testing
    // point's y and quickly discard edges which are entirely to one
    // side of the test ray.

    int npoints = getPointCount();
    // Fewer than three points enclose no area.
    if (npoints <= 2) {
      return false;
    }

    // Get bounds
    ILcdBounds bounds = getBounds();

    if (!bounds.contains2D(aX, aY)) {
      return false;
    } else {
      // Walk the edges of the polygon
      int hits = 0;

      double lastx, lasty, curx, cury, x1;

      // The walk starts with the closing edge, from the last point to the first.
      lastx = getPoint(npoints - 1).getX();
      lasty = getPoint(npoints - 1).getY();
      curx = cury = 0.0;

      // lastx and lasty advance to the current point after each edge.
      for (int i = 0; i < npoints; i++, lastx = curx, lasty = cury) {
        curx = getPoint(i).getX();
        cury = getPoint(i).getY();

        // Horizontal edges never cross a horizontal ray, and skipping them also avoids division by
        // zero below.
        if (cury == lasty) {
          // Horizontal edges are discarded
          continue;
        }
        if (curx < lastx) {
          // The point is right of or on the edge's larger x, so the ray cannot cross the edge.
          if (aX >= lastx) {
            continue;
          }
          x1 = curx;
        } else {
          if (aX >= curx) {
            continue;
          }
          x1 = lastx;
        }

        if (cury < lasty) {
          // The half-open interval (lower y included, upper y excluded) counts a vertex on the ray
          // once across its two edges.
          if (aY < cury || aY >= lasty) {
            continue;
          }
          // The point lies left of the edge's smaller x, so the crossing is certain.
          if (aX < x1) {
            hits++;
            continue;
          }
        } else {
          if (aY < lasty || aY >= cury) {
            continue;
          }
          if (aX < x1) {
            hits++;
            continue;
          }
        }
        double test1, test2;
        if (cury < lasty) {
          // The offsets are measured from the edge's lower end.
          test1 = aX - curx;
          test2 = aY - cury;
        } else {
          test1 = aX - lastx;
          test2 = aY - lasty;
        }
        // The crossing counts if the point is left of the edge at height aY; the division is safe
        // because horizontal edges were skipped.
        if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
          hits++;
        }
      }
      return ((hits & 1) != 0);
    }
  }

  /**
   * Returns a copy of this shape.
   * This is a deep copy operation, so that no geometric information
   * is shared by the cloned shape.
   * Note: If you are only interested in a
   * shallow copy of this shape, you should make use of the copy
   * constructor: <code>new TLcdXYZPolygon(this, false)</code>.
   *
   * @return A deep copy of this shape.
   */
  @Override
  public Object clone() {
    Object clone = super.clone();
    ((TLcdXYZPolygon) clone).curveSupport = null;
    return clone;
  }


  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    if (curveSupport == null) {
      // The first argument true, unlike the polyline's false, makes the support treat the shape as
      // closed.
      curveSupport = TLinPointListCurveSupport.createCartesianSupport(this, true, true);
    }

    return curveSupport;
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
