/*
 * A closed ribbon shape whose orientation is computed lazily through GeodesicPaths. Its point test
 * counts, even-odd, how many edges a ray from the point crosses, first unwrapping longitude jumps
 * of more than 180 degrees. A point on an edge counts as inside, and 2D point moves reset the
 * orientation.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.circle.GeodesicPaths;
import com.luciad.shape.AreaShape;
import com.luciad.shape.geodesic.Oriented;

public abstract class PlanarPolygon extends AbstractRibbonShape implements AreaShape, Oriented {

  private int fOrientation = -1;

  public PlanarPolygon() {
  }

  public PlanarPolygon(Ellipsoid fEllipsoid) {
    super(fEllipsoid);
  }

  protected void calculateOrientation() {
    fOrientation = GeodesicPaths.hasPositiveLength(this);
  }

  @Override
  public final synchronized int getOrientation() {
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }

  public final void setOrientation(int orientation) {
    fOrientation = orientation;
  }

  private void invalidateOrientation() {
    fOrientation = -1;
  }

  @Override
  boolean isClosed() {
    return true;
  }

  @Override
  public boolean contains2D(double x, double y) {
    int iCount = getPointCount();
    // Fewer than three vertices enclose no area, and the bounds check rejects outside points
    // before any edge is visited.
    if (iCount <= 2 || !getBounds().contains2D(x, y)) {
      return false;
    }
    int nCrossing = 0;
    // The scan starts with the edge from the last vertex back to the first, which closes the ring.
    double prevX = getPointAt(iCount - 1).getX();
    double prevY = getPointAt(iCount - 1).getY();
    for (int i = 0; i < iCount; i++) {
      double currX = getPointAt(i).getX();
      double currY = getPointAt(i).getY();
      // A point lying on an edge is reported as inside at once.
      if (GeodesicPaths.wrappedRangeIntersects(prevX, prevY, currX, currY, x, y)) {
        return true;
      }
      // An edge spanning more than 180 degrees of longitude is taken the short way; for example,
      // prev 170 and curr -170 give curr 190, an edge 20 degrees wide.
      if (Math.abs(currX - prevX) > 180) {
        if (currX > prevX) {
          currX -= 360;
        } else {
          currX += 360;
        }
      }
      // Horizontal edges never cross the horizontal ray, so they are skipped.
      if (currY != prevY) {
        double minX;
        if (currX < prevX) {
          // The ray runs from the test point toward increasing x, so an edge whose larger x is at
          // or left of the point cannot cross it.
          if (x >= prevX) {
            prevX = currX;
            prevY = currY;
            continue;
          }
          minX = currX;
        } else {
          if (x >= currX) {
            prevX = currX;
            prevY = currY;
            continue;
          }
          minX = prevX;
        }
        double dx;
        double dy;
        if (currY < prevY) {
          // The y range is half-open (lower included, upper excluded), so a vertex shared by two
          // edges is counted only once.
          if (y < currY || y >= prevY) {
            prevX = currX;
            prevY = currY;
            continue;
          }
          // An edge entirely to the right of the point within its y range is crossed without
          // computing the intersection.
          if (x < minX) {
            nCrossing++;
            prevX = currX;
            prevY = currY;
            continue;
          }
          dx = x - currX;
          dy = y - currY;
        } else {
          if (y < prevY || y >= currY) {
            prevX = currX;
            prevY = currY;
            continue;
          }
          if (x < minX) {
            nCrossing++;
            prevX = currX;
            prevY = currY;
            continue;
          }
          dx = x - prevX;
          dy = y - prevY;
        }
        // This compares the point's x offset from the edge's lower end with the edge's own x
        // offset at the same height. For example, edge (0,0)–(4,4) and point (1,2) give 1 < 2,
        // which counts as a crossing.
        if (dx < (dy / (prevY - currY)) * (prevX - currX)) {
          nCrossing++;
        }
      }
      // The unwrapped x is carried forward, so the next edge is measured against the shifted
      // longitude.
      prevX = currX;
      prevY = currY;
    }
    // An odd number of crossings means the point is inside.
    return (nCrossing & 1) != 0;
  }

  @Override
  public void move2DPoint(int iIndex, double fX, double fY) {
    super.move2DPoint(iIndex, fX, fY);
    invalidateOrientation();
  }

  @Override
  public void translate2DPoint(int iIndex, double fX, double fY) {
    super.translate2DPoint(iIndex, fX, fY);
    invalidateOrientation();
  }
}
