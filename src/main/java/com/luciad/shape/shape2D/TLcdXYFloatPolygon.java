package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * General-purpose implementation of a 2D editable polygon with a ring stored using float point rather than double.
 */
public class TLcdXYFloatPolygon extends ALcd2DEditableFloatPolypoint implements ILcdRing, ILcd2DEditablePolygon {

  /**
   * Uniquely identifies a serialized version of this class. Do not modify!
   */
  static final long serialVersionUID = -9174448523193627534L;

  // -1 marks an orientation that still has to be computed.
  private int fOrientation = -1;

  /**
   * Creates a new empty <code>TLcdXYFloatPolygon</code> instance.
   */
  public TLcdXYFloatPolygon() {
    this(new float[0], false, false, false);
  }

  /**
   * Creates a new polygon that gets its points from an array of float coordinates.
   */
  public TLcdXYFloatPolygon(float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone) {
    super(aPoints, aHasBounds, aBoundsInitialized, aClone);
  }

  /**
   * Creates a new polygon from the given one, also copying its orientation.
   *
   * @param aXYFloatPolygon the polygon to copy.
   */
  public TLcdXYFloatPolygon(TLcdXYFloatPolygon aXYFloatPolygon) {
    super(aXYFloatPolygon);
    // The orientation is copied as well, so a value set by hand with setOrientation survives the
    // copy.
    fOrientation = aXYFloatPolygon.fOrientation;
  }

  /**
   * Every geometry change resets the orientation to -1 so it is worked out again when next asked.
   */
  protected void invalidate() {
    super.invalidate();
    fOrientation = -1;
  }

  public void setOrientation(int aOrientation) {
    // The value is stored without any check and is returned as is until the next invalidate.
    fOrientation = aOrientation;
  }

  public int getOrientation() {
    // -1 is the marker for an orientation not yet computed, so it must never be a valid
    // orientation value.
    if (fOrientation == -1) {
      fOrientation = TLcdCartesian.orientation2D(this);
    }
    return fOrientation;
  }

  /**
   * Returns whether the x,y coordinates are located in the polygon or not, by counting the
   * crossings of a horizontal test ray with the polygon's edges.
   *
   * @param aX x-coordinate
   * @param aY y-coordinate
   * @return true when the given coordinates are located within the polygon.
   */
  public boolean contains2D(double aX, double aY) {
    // Even-odd rule: a horizontal ray is cast from the point towards +x, and an odd number of edge
    // crossings means inside.
    int hits = 0; // number of intersections with test ray.
    int npoints = getPointCount();
    // A polygon with two or fewer points has no area, so nothing is contained.
    if (npoints <= 2) {
      return false;
    }
    // The bounds check is a cheap early exit before walking all edges.
    if (!getBounds().contains2D(aX, aY)) {
      return false;
    }

    // Starting from the last point closes the ring, so the edge from the last point back to the
    // first is tested as well.
    double lastx = getPoint(npoints - 1).getX();
    double lasty = getPoint(npoints - 1).getY();
    double curx, cury;

    for (int i = 0; i < npoints; i++) {
      curx = getPoint(i).getX();
      cury = getPoint(i).getY();

      if (cury == lasty) {
        // the horizontal test ray never crosses a horizontal edge
        lastx = curx;
        lasty = cury;
        continue;
      }

      double leftx;
      if (curx < lastx) {
        // Edges lying wholly to the left of or at aX cannot be crossed by a ray going towards +x.
        if (aX >= lastx) {
          lastx = curx;
          lasty = cury;
          continue;
        }
        leftx = curx;
      } else {
        if (aX >= curx) {
          lastx = curx;
          lasty = cury;
          continue;
        }
        leftx = lastx;
      }

      double test1, test2;
      if (cury < lasty) {
        // The half-open y range counts a shared vertex for only one of its two edges, so a ray
        // through a vertex is not counted twice.
        if (aY < cury || aY >= lasty) {
          lastx = curx; // skip edges the ray does not cross
          lasty = cury;
          continue;
        }
        // The edge lies wholly to the right of the point, so it is crossed without a slope test.
        if (aX < leftx) {
          hits++;
          lastx = curx;
          lasty = cury;
          continue;
        }
        test1 = aX - curx;
        test2 = aY - cury;
      } else {
        if (aY < lasty || aY >= cury) {
          // skip edges the ray does not cross
          lastx = curx;
          lasty = cury;
          continue;
        }
        if (aX < leftx) {
          hits++;
          lastx = curx;
          lasty = cury;
          continue;
        }
        test1 = aX - lastx;
        test2 = aY - lasty;
      }

      // Find slope of edge and compare that with the ray's slope.
      if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
        hits++;
      }

      lastx = curx;
      lasty = cury;
    }

    // An odd count means inside; for example a ray from inside a square crosses exactly one edge.
    return (hits & 1) != 0;
  }

  protected ILcd2DEditablePoint createPoint() {
    return new TLcdXYFloatPoint();
  }

  protected ILcd2DEditableBounds createBounds() {
    return new TLcdXYFloatBounds();
  }

  public Object clone() {
    Object clone = super.clone();
    ((TLcdXYFloatPolygon) clone).curveSupport = null;
    return clone;
  }

  private TLinPointListCurveSupport curveSupport = null;

  /**
   * Returns the {@link TLinPointListCurveSupport} used by this class to handle the
   * curve behavior, creating it on first use.
   *
   * @return the {@link TLinPointListCurveSupport} used by this class.
   */
  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The first flag is true here, unlike for the polyline and the line, so the support treats
      // the points as a closed ring.
      support = TLinPointListCurveSupport.createCartesianSupport(this, true, false);
      curveSupport = support;
    }
    return support;
  }

  /**
   * Computes and sets the point of the SFCT for a given parameter.
   *
   * @param aGeoParam the parameter on the curve.
   * @param aPoint    the SFCT of which the point must be set.
   */
  public void computePointSFCT(double aGeoParam, ILcd3DEditablePoint aPoint) {
    getCurveSupport().computePointSFCT(aGeoParam, aPoint);
  }

  /**
   * Returns a point containing the coordinates of the end point of this curve.
   *
   * @return a point with the coordinates of the end point of this curve.
   */
  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  /**
   * Returns the tangent direction at the end point of the curve.
   *
   * @return the tangent direction at the end point.
   */
  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  /**
   * Returns the interpolation type of the curve.
   *
   * @return the interpolation type of the curve.
   */
  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  /**
   * Returns the length (on the 2D plane) of the part of the curve between aStartParam and
   * aEndParam.
   *
   * @param aStartParam the parameter defining the start point of the segment.
   * @param aEndParam   the parameter defining the end point of the segment.
   * @return the length of the segment on the 2D plane.
   */
  public double getLength2D(double aStartParam, double aEndParam) {
    return getCurveSupport().getLength2D(aStartParam, aEndParam);
  }

  /**
   * Returns the number of times the curve intersects the line segment defined by the given points
   * p1 and p2.
   *
   * @param p1 the first point of the line segment.
   * @param p2 the second point of the line segment.
   * @return the number of intersection points.
   */
  public int getLineSegmentIntersectionCount(ILcdPoint p1, ILcdPoint p2) {
    return getCurveSupport().getLineSegmentIntersectionCount(p1, p2);
  }

  /**
   * Returns a point containing the coordinates of the start point of this curve.
   *
   * @return a point with the coordinates of the start point of this curve.
   */
  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  /**
   * Returns the tangent direction at the start point of the curve.
   *
   * @return the tangent direction at the start point.
   */
  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  /**
   * Returns the tangent direction of the curve at the given parameter.
   *
   * @param aGeoParam the parameter on the curve.
   * @return the tangent direction of the curve at the given parameter.
   */
  public double getTangent2D(double aGeoParam) {
    return getCurveSupport().getTangent2D(aGeoParam);
  }

}
