package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>
 * Default implementation of the <code>ILcd2DEditablePolygon</code> interface,
 * representing a connected series of points. This polygon always represents a
 * closed polygon, i.e., it is treated as if the first point is also the last.</p>
 */
public class TLcdXYPolygon extends TLcdXYPolypoint implements ILcdRing, ILcd2DEditablePolygon {
  static final long serialVersionUID = -3870686238237161682L;

  // -1 means the orientation still has to be calculated.
  private int fOrientation = -1;

  /**
   * Creates a new <code>TLcdXYPolygon</code> instance.
   */
  public TLcdXYPolygon() {
  }

  /**
   * Creates a new <code>TLcdXYPolygon</code> instance.
   *
   * @param aPointListXY the <code>ILcd2DEditablePointList</code> with the coordinates
   *                     of the points that define this polygon.
   */
  public TLcdXYPolygon(ILcd2DEditablePointList aPointListXY) {
    super(aPointListXY);
  }

  /**
   * Calculates the orientation of the polygon.
   * @see com.luciad.geometry.cartesian.TLcdCartesian#orientation2D
   */
  protected void calculateOrientation() {
    fOrientation = TLcdCartesian.orientation2D(this);
  }

  /**
   * Returns the orientation.
   *
   * @return the orientation. If the orientation has not been set, it is calculated first.
   */
  public final synchronized int getOrientation() {
    // A value of -1 marks the orientation as not yet calculated; this method is synchronized so
    // the check and the calculation happen together.
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }

  /**
   * Sets the orientation.
   *
   * @param aOrientation the orientation.
   */
  public final void setOrientation(int aOrientation) {
    // The value is stored as given, so any later edit to the points replaces it with -1 again.
    fOrientation = aOrientation;
  }


  private void invalidateOrientation() {
    fOrientation = -1;
  }

  /**
   * <p>Returns true if and only if this polygon contains point (aX, aY).
   * A polygon at least contains all its vertices.
   * Furthermore, all points are considered to be inside the polygon if the rule for
   * horizontal intersections (evenodd rule) is applicable.</p>
   *
   * @param aX the X coordinate of the location to be checked
   * @param aY the Y coordinate of the location to be checked
   * @return <code>true</code> if the polygon contains the specified location,
   *         <code>false</code> otherwise.
   */
  public boolean contains2D(double aX, double aY) {
    final int npoints = getPointCount();
    // Fewer than three points enclose no area, and a point outside the bounds cannot be inside, so
    // both cases return early without walking the edges.
    if (npoints <= 2 || !getBounds().contains2D(aX, aY)) {
      return false;
    }

    int point_count = getPointCount();
    double EPS = 1e-8;
    // Any vertex within 1e-8 of the query point counts as contained, even where the even-odd walk
    // below would fall on the boundary and miss it.
    for (int i = 0; i < point_count; i++) {
      ILcdPoint point = getPoint(i);

      double dx = aX - point.getX();
      double dy = aY - point.getY();
      double dist = dx * dx + dy * dy;
      if (dist < EPS * EPS) {
        return true;
      }
    }

    int hits = 0;

    // The walk starts with the last vertex as the previous point, so the closing edge from the
    // last point back to the first is tested too.
    double lastx = getPoint(npoints - 1).getX();
    double lasty = getPoint(npoints - 1).getY();
    double curx, cury;

    // Walk the edges of the polygon
    for (int i = 0; i < npoints; i++) {
      curx = getPoint(i).getX();
      cury = getPoint(i).getY();

      // Horizontal edges are skipped: they cannot cross a horizontal ray, and the slope test below
      // would divide by zero.
      if (cury == lasty) {
        lastx = curx;
        lasty = cury;
        continue;
      }

      double leftx;
      // If the query point lies at or right of both endpoints, the rightward ray from it cannot
      // cross this edge.
      if (curx < lastx) {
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
        // The lower endpoint is included and the upper one excluded, so a ray passing exactly
        // through a shared vertex is counted once, not twice.
        if (aY < cury || aY >= lasty) {
          lastx = curx;
          lasty = cury;
          continue;
        }
        // The query point is left of both endpoints, so the ray crosses the edge without needing
        // the slope test.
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

      // Compares the X offset from the lower endpoint with the edge's X at the query Y. For an
      // edge (0,0)-(2,4) and query (0.5,2), test2 is 2, the edge X is 1, and 0.5 <= 1 counts a
      // hit.
      if (test1 <= (test2 / (lasty - cury) * (lastx - curx))) {
        hits++;
      }

      lastx = curx;
      lasty = cury;
    }

    // Even-odd rule: an odd number of crossings means inside.
    return ((hits & 1) != 0);
  }

  /**
   * Built lazily from this polygon and not copied by clone, so each instance builds its own.
   */
  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      // The true flag makes the support treat the point list as closed, unlike the polyline which
      // passes false.
      support = TLinPointListCurveSupport.createCartesianSupport(this, true, false);
      curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return "linear";
  }

  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }


  public void set2DEditablePointList(ILcd2DEditablePointList aPointList) {
    super.set2DEditablePointList(aPointList);
    // Any change to the points makes the cached orientation stale, so it is reset and recalculated
    // on the next getOrientation call.
    invalidateOrientation();
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    super.move2DPoint(aIndex, aX, aY);
    invalidateOrientation();
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    super.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    invalidateOrientation();
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    super.insert2DPoint(aIndex, aX, aY);
    invalidateOrientation();
  }

  public void removePointAt(int aIndex) {
    super.removePointAt(aIndex);
    invalidateOrientation();
  }

  public Object clone() {
    Object clone = super.clone();
    ((TLcdXYPolygon) clone).curveSupport = null;
    return clone;
  }
}
