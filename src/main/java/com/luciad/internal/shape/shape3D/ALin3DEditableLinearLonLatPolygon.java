package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geodesy.TLinEllipsoidLinearInterpolationUtil;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;

/**
 * Polygon whose edges run straight in lon/lat space between vertices, not along geodesics, so
 * containment and orientation work on raw coordinates.
 */
public abstract class ALin3DEditableLinearLonLatPolygon extends ALin3DEditableLinearShape implements ILcdRing, ILcd3DEditablePolygon {

  /**
   * -1 means the orientation is not cached yet. Any other value is returned as is until a vertex
   * moves or setOrientation is called.
   */
  private int fOrientation = -1;

  public ALin3DEditableLinearLonLatPolygon() {
  }

  public ALin3DEditableLinearLonLatPolygon(ILcdEllipsoid aEllipsoid) {
    super(aEllipsoid);
  }

  /**
   * Calculates the orientation of the polygon.
   */
  protected void calculateOrientation() {
    fOrientation = TLinEllipsoidLinearInterpolationUtil.orientation2D(this);
  }

  @Override
  public final synchronized int getOrientation() {
    // Computed lazily; the method is synchronized so concurrent callers see one computed value.
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }

  /**
   * <p>Sets the orientation of the polygon.</p>
   * <p>Masks the calculated orientation.</p>
   *
   * @param aOrientation the orientation to use, or -1
   *                     to switch back to recalculating the orientation.
   */
  public final void setOrientation(int aOrientation) {
    fOrientation = aOrientation;
  }

  /**
   * Invalidate the orientation of this polygon. It will be recalculated the next time the
   * orientation is requested.
   */
  private void invalidateOrientation() {
    fOrientation = -1;
  }

  @Override
  boolean isRing() {
    return true;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Crossing-number point in polygon test
    int npoints = getPointCount();
    // Fewer than three points cannot enclose an area. Points outside the bounds are rejected
    // before walking the edges.
    if (npoints > 2 && this.getBounds().contains2D(aX, aY)) {
      int hits = 0;
      // Starting from the last vertex makes the first edge the closing edge from the last point
      // back to point 0.
      double lastx = this.getPoint(npoints - 1).getX();
      double lasty = this.getPoint(npoints - 1).getY();
      double curx;
      double cury;

      // Walk the edges of the polygon
      for (int i = 0; i < npoints; lastx = curx, lasty = cury, i++) {
        curx = this.getPoint(i).getX();
        cury = this.getPoint(i).getY();

        // A point lying exactly on an edge counts as inside, whatever the crossing count would
        // say.
        if (TLinEllipsoidLinearInterpolationUtil.contains2D(lastx, lasty, curx, cury, aX, aY)) {
          return true;
        }

        // An edge jumping more than 180 degrees in longitude is taken to cross the anti-meridian.
        // For example, lastx 170 and curx -170 become lastx 170 and curx 190.
        if (Math.abs(curx - lastx) > 180.0) {
          // line crosses the anti-meridian
          // reposition the points
          if (curx > lastx) {
            curx -= 360;
          } else {
            curx += 360;
          }
        }

        // Horizontal edges never cross the horizontal ray and are skipped.
        if (cury == lasty) {
          continue;
        }
        double leftx;
        // Only edges with some part to the right of the test point can be crossed by the ray cast
        // toward positive x.
        if (curx < lastx) {
          if (aX >= lastx) {
            continue;
          }
          leftx = curx;
        } else {
          if (aX >= curx) {
            continue;
          }
          leftx = lastx;
        }

        double test1;
        double test2;
        if (cury < lasty) {
          // The half-open range, lower end included and upper end excluded, stops a vertex shared
          // by two edges from being counted twice.
          if (aY < cury || aY >= lasty) {
            continue;
          }
          if (aX < leftx) {
            hits++;
            continue;
          }
          test1 = aX - curx;
          test2 = aY - cury;
        } else {
          if (aY < lasty || aY >= cury) {
            continue;
          }
          if (aX < leftx) {
            hits++;
            continue;
          }
          test1 = aX - lastx;
          test2 = aY - lasty;
        }

        // Compares the test point with the x of the edge at height aY, measured from the lower
        // endpoint. The hit counts when the point lies left of the edge.
        if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
          hits++;
        }
      }

      // An odd number of crossings means inside.
      return ((hits & 1) != 0);
    }
    return false;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    super.move2DPoint(aIndex, aX, aY);
    invalidateOrientation(); // invalidate the cached orientation
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    super.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    invalidateOrientation(); // invalidate the cached orientation
  }
}
