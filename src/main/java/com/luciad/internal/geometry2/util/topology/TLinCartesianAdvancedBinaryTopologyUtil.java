/*
 * Answers tolerance-based topology questions in a flat x/y plane, creating XY points and bounds
 * and measuring straight-line distance. The superclass constructor calls the overridden
 * setTolerance, so the cached squared tolerance is ready before any method runs. The
 * point-in-polygon test uses even-odd ray casting toward increasing x, and the inherited
 * polygon-in-polygon check relies on it.
 */
package com.luciad.internal.geometry2.util.topology;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Cartesian advanced binary topology computation utility. Computation tools essentially for internal purposes.
 *
 * <p>
 * <strong>Thread safety</strong>
 * By default, this class is not thread-safe, unless otherwise specified by a method or field.
 * </p>
 *
 */
public class TLinCartesianAdvancedBinaryTopologyUtil extends ALinAdvancedBinaryTopologyUtil implements ILinAdvancedBinaryTopologyUtil {

  /**
   * Kept equal to fTolerance squared by setTolerance, so equal2DTolerance can compare squared
   * distances without a square root; a tolerance of 0.5 stores 0.25.
   */
  private double toleranceSquared;

  /**
   * Constructor that initializes the tolerance.
   *
   * @param aTolerance tolerance.
   */
  public TLinCartesianAdvancedBinaryTopologyUtil(double aTolerance) {
    super(aTolerance);
  }

  @Override
  public void setTolerance(double aTolerance) {
    super.setTolerance(aTolerance);
    // Must come after the super call, because it reads the fTolerance value that call has just
    // written.
    toleranceSquared = fTolerance * fTolerance;
  }

  @Override
  public ILcd2DEditablePoint createNewPoint() {
    return new TLcdXYPoint();
  }

  @Override
  public ILcd2DEditableBounds createNewBounds(double aOriginX, double aOriginY, double aWidth, double aHeight) {
    return new TLcdXYBounds(aOriginX, aOriginY, aWidth, aHeight);
  }

  @Override
  public double computeDistance(ILcdPoint aP0, ILcdPoint aP1) {
    return TLcdCartesian.distance2D(aP0, aP1);
  }

  @Override
  public ILcdPoint computePoint(ILcdPoint aP0, ILcdPoint aP1, double aParameter) {
    // Linear interpolation; parameter 0.5 between (0,0) and (4,2) gives (2,1), and parameters
    // outside [0,1] extrapolate along the line.
    return new TLcdXYPoint(aP0.getX() + aParameter * (aP1.getX() - aP0.getX()), aP0.getY() + aParameter * (aP1.getY() - aP0.getY()));
  }

  @Override
  public boolean inside(ILcdPoint aPoint, ILcdPolygon aPolygon) {
    int npoints = aPolygon.getPointCount();
    double x = aPoint.getX();
    double y = aPoint.getY();
    int hits = 0;
    double lastx, lasty;
    // Starting from the last vertex makes the first edge run from the last point to the first,
    // closing the ring; an empty polygon fails here.
    lastx = aPolygon.getPoint(npoints - 1).getX();
    lasty = aPolygon.getPoint(npoints - 1).getY();
    double curx, cury;

    // Walk the edges of the polygon
    for (int i = 0; i < npoints; i++) {
      curx = aPolygon.getPoint(i).getX();
      cury = aPolygon.getPoint(i).getY();
      // A horizontal edge cannot cross the horizontal ray, so it adds no hit.
      if (cury == lasty) {
        lastx = curx;
        lasty = cury;
        continue;
      }

      double leftx;
      // An edge whose larger x is at or left of the point cannot be reached by a ray going toward
      // larger x; leftx keeps the edge's smaller x.
      if (curx < lastx) {
        if (x >= lastx) {
          lastx = curx;
          lasty = cury;
          continue;
        }
        leftx = curx;
      } else {
        if (x >= curx) {
          lastx = curx;
          lasty = cury;
          continue;
        }
        leftx = lastx;
      }

      double test1, test2;
      if (cury < lasty) {
        // The half-open latitude range counts a vertex shared by two edges only once.
        if (y < cury || y >= lasty) {
          lastx = curx;
          lasty = cury;
          continue;
        }
        // With the point left of both ends, the ray must cross the edge.
        if (x < leftx) {
          hits++;
          lastx = curx;
          lasty = cury;
          continue;
        }
        test1 = x - curx;
        test2 = y - cury;
      } else {
        if (y < lasty || y >= cury) {
          lastx = curx;
          lasty = cury;
          continue;
        }
        if (x < leftx) {
          hits++;
          lastx = curx;
          lasty = cury;
          continue;
        }
        test1 = x - lastx;
        test2 = y - lasty;
      }

      // Compares the point's x offset with the edge's x offset at height y, so a point on or left
      // of the edge counts as a crossing.
      if (test1 <= (test2 / (lasty - cury) * (lastx - curx))) {
        hits++;
      }

      lastx = curx;
      lasty = cury;
    }

    // An odd number of crossings means inside.
    return ((hits & 1) != 0);
  }

  @Override
  public ILcdBounds createBoundsTolerance(ILcdPoint point) {
    return createBoundsTolerance(point, fTolerance);
  }

  @Override
  public ILcdBounds createBoundsTolerance(ILcdPoint point, double epsilon) {
    // A square of side 2*epsilon centred on the point.
    return new TLcdXYBounds(point.getX() - epsilon, point.getY() - epsilon, 2 * epsilon, 2 * epsilon);
  }

  @Override
  public boolean intersectsTolerance(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    ILcdPoint location1 = aBounds1.getLocation();
    double x1 = location1.getX();
    double y1 = location1.getY();
    ILcdPoint location2 = aBounds2.getLocation();
    double x2 = location2.getX();
    double y2 = location2.getY();
    // Two bounds intersect unless a gap wider than the tolerance separates them on one axis; x
    // ranges [0,1] and [1.05,2] with tolerance 0.1 intersect.
    return !(((x1 + aBounds1.getWidth()) < (x2 - fTolerance)) ||
             ((x1) > (x2 + aBounds2.getWidth() + fTolerance)) ||
             ((y1 + aBounds1.getHeight()) < (y2 - fTolerance)) ||
             ((y1) > (y2 + aBounds2.getHeight() + fTolerance)));
  }

  @Override
  public ILcd2DEditableBounds extendBounds(ILcdBounds aBounds, double aEpsilon) {
    // Cloned so that translating it leaves the caller's bounds unchanged.
    ILcd2DEditablePoint location = aBounds.getLocation().cloneAs2DEditablePoint();
    location.translate2D(-aEpsilon, -aEpsilon);
    return new TLcdXYBounds(location,
                            aBounds.getWidth() + 2 * aEpsilon,
                            aBounds.getHeight() + 2 * aEpsilon);
  }

  @Override
  public boolean equal2DTolerance(ILcdPoint aP1, ILcdPoint aP2) {
    // Inclusive, so points exactly one tolerance apart count as equal.
    return TLcdCartesian.squaredDistance2D(aP1, aP2) <= toleranceSquared;
  }

}
