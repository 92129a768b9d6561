/*
 * Turns a stream of lon/lat/height contour points into a PathBuffer path whose segments are split
 * wherever they cross a line of the 2-degree lon/lat grid. Each contour starts with a moveTo on
 * its first point and continues with lineTo calls, one per grid crossing plus one at the segment
 * end. endContour closes the polygon only for closed contours. Every emitted point is converted to
 * geocentric XYZ through the ellipsoid when outputGeocentric is set, and copied unchanged
 * otherwise.
 */
package com.luciad.internal.lightspeed.view.geometry;

import static java.lang.Math.abs;
import static java.lang.Math.floor;
import static java.lang.Math.min;
import static java.lang.Math.sqrt;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.geometry.generalpath.ContourBuilder;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class GridClippedPathOutput extends ContourBuilder {
  // The Lon/Lat grid is a regular lattice of 2x2 tiles
  private static final int TILE_SIZE = 2;

  // Cell edges: LEFT is at xmin, BOTTOM at ymax, RIGHT at xmax, TOP at ymin
  private static final int LEFT = 0;
  private static final int BOTTOM = 1;
  private static final int RIGHT = 2;
  private static final int TOP = 3;

  private final PathBuffer outputPath;
  private final ILcdEllipsoid fEllipsoid;
  /**
   * Set by beginContour and cleared after the first addPoint, so the first point of each contour
   * starts a new subpath with moveTo instead of lineTo.
   */
  private boolean firstPoint;
  private boolean outputGeocentric;

  /**
   * Last input point exactly as received, before any ±360 adjustment; the next segment starts from
   * it.
   */
  private TLcdXYZPoint previousPoint;
  private TLcdXYZPoint inputPoint;
  private TLcdXYZPoint outputPoint;

  public GridClippedPathOutput(PathBuffer aOutputPath, ILcdEllipsoid aEllipsoid,
                               boolean aOutputGeocentric) {
    outputPath = aOutputPath;
    fEllipsoid = aEllipsoid;
    outputGeocentric = aOutputGeocentric;
    firstPoint = true;
    inputPoint = new TLcdXYZPoint();
    outputPoint = new TLcdXYZPoint();
    previousPoint = new TLcdXYZPoint();
  }

  @Override
  protected void beginContour() {
    firstPoint = true;
  }

  @Override
  protected void endContour(boolean aClosed) {
    if (aClosed) {
      outputPath.closePolygon();
    }
  }

  @Override
  protected void addPoint(double aX, double aY, double aZ) {
    if (firstPoint) {
      // input is LLH
      inputPoint.move3D(aX, aY, aZ);
      if (outputGeocentric) {
        fEllipsoid.llh2geocSFCT(inputPoint, outputPoint);
      } else {
        outputPoint.move3D(inputPoint);
      }
      outputPath.moveTo(outputPoint.getX(), outputPoint.getY(), outputPoint.getZ());
      previousPoint.move3D(aX, aY, aZ);
    } else {
      double xa = previousPoint.getX();
      double ya = previousPoint.getY();
      double za = previousPoint.getZ();
      double xb = aX;
      double yb = aY;
      double zb = aZ;
      // Moves the end longitude by 360 when that brings it closer to the start, so a segment over
      // the antimeridian takes the short way; e.g. xa=179, aX=-179 gives xb=181.
      if (abs(xb + 360 - xa) < abs(xb - xa)) {
        xb += 360;
      } else if (abs(xb - 360 - xa) < abs(xb - xa)) {
        xb -= 360;
      }

      // Corner of the 2-degree cell holding each endpoint; floor keeps negative values in the
      // right cell, e.g. -0.5 maps to -2, not 0.
      int gxa = (int) (TILE_SIZE * floor(xa / TILE_SIZE));
      int gya = (int) (TILE_SIZE * floor(ya / TILE_SIZE));
      int gxb = (int) (TILE_SIZE * floor(xb / TILE_SIZE));
      int gyb = (int) (TILE_SIZE * floor(yb / TILE_SIZE));
      if (gxa == gxb && gya == gyb) {
        // Segment endpoints lie in the same grid cell
        inputPoint.move3D(aX, aY, aZ);
        if (outputGeocentric) {
          fEllipsoid.llh2geocSFCT(inputPoint, outputPoint);
        } else {
          outputPoint.move3D(inputPoint);
        }
        outputPath.lineTo(outputPoint.getX(), outputPoint.getY(), outputPoint.getZ());
      } else {
        // Split the segment at the grid crossings in the input space, then project them to the output space
        emitGridCrossings(xa, ya, za, xb, yb, zb);
      }
      previousPoint.move3D(aX, aY, aZ);
    }
    firstPoint = false;
  }

  /**
   * Walks the cells the segment passes through, emitting a lineTo where it leaves each cell and a
   * last one at the endpoint. Each step takes the smaller of the fractions to the horizontal and
   * vertical exit edges and moves the cell one tile across that edge. Example: (1,1) to (5,1)
   * gives 0.25, 0.75, then 1.25 clamped to 1, emitting x=2, 4 and 5.
   */
  private void emitGridCrossings(double aX0, double aY0, double aZ0, double aX1, double aY1, double aZ1) {
    int horizontal_exit = aX1 >= aX0 ? RIGHT : LEFT;
    int vertical_exit = aY1 >= aY0 ? BOTTOM : TOP;

    int gridX = (int) floor(aX0 / TILE_SIZE);
    int gridY = (int) floor(aY0 / TILE_SIZE);
    double bx0 = gridX * TILE_SIZE;
    double by0 = gridY * TILE_SIZE;
    double bx1 = bx0 + TILE_SIZE;
    double by1 = by0 + TILE_SIZE;
    double dx = aX1 - aX0;
    double dy = aY1 - aY0;
    double dz = aZ1 - aZ0;
    double t;
    do {
      double tx = edgeIntersectionParam(aX0, aY0, aX1, aY1, bx0, by0, bx1, by1, horizontal_exit);
      double ty = edgeIntersectionParam(aX0, aY0, aX1, aY1, bx0, by0, bx1, by1, vertical_exit);
      if (tx < ty) {
        t = tx;
        if (horizontal_exit == RIGHT) {
          ++gridX;
          bx0 += TILE_SIZE;
          bx1 += TILE_SIZE;
        } else {
          --gridX;
          bx0 -= TILE_SIZE;
          bx1 -= TILE_SIZE;
        }
      } else {
        t = ty;
        if (vertical_exit == BOTTOM) {
          ++gridY;
          by0 += TILE_SIZE;
          by1 += TILE_SIZE;
        } else {
          --gridY;
          by0 -= TILE_SIZE;
          by1 -= TILE_SIZE;
        }
      }
      // Clamping to 1 makes the last step emit the segment end and stop the loop even when the
      // next cell edge lies beyond it; height is interpolated with the same fraction.
      t = min(t, 1);
      inputPoint.move3D(aX0 + t * dx, aY0 + t * dy, aZ0 + t * dz);
      if (outputGeocentric) {
        fEllipsoid.llh2geocSFCT(inputPoint, outputPoint);
      } else {
        outputPoint.move3D(inputPoint);
      }
      outputPath.lineTo(outputPoint.getX(), outputPoint.getY(), outputPoint.getZ());
    } while (t < 1);
  }

  /**
   * Intersects the line through the segment with one cell edge. A horizontal segment has slope 0,
   * so BOTTOM or TOP yield an infinite x and an infinite fraction; a vertical segment makes LEFT
   * or RIGHT infinite, so the other edge wins.
   */
  private static double edgeIntersectionParam(double x0, double y0,
                                              double x1, double y1,
                                              double xmin, double ymin,
                                              double xmax, double ymax,
                                              int aEdge) {
    double slope = (y1 - y0) / (x1 - x0);
    double ix = 0;
    double iy = 0;
    switch (aEdge) {
      case LEFT:
        ix = xmin;
        iy = slope * (xmin - x0) + y0;
        break;
      case RIGHT:
        ix = xmax;
        iy = slope * (xmax - x0) + y0;
        break;
      case BOTTOM:
        ix = x0 + (ymax - y0) / slope;
        iy = ymax;
        break;
      case TOP:
        ix = x0 + (ymin - y0) / slope;
        iy = ymin;
        break;
    }
    return segmentFraction(x0, y0, x1, y1, ix, iy);
  }

  /**
   * Distance to the intersection divided by the segment length, from squared lengths and one sqrt;
   * it is never negative, so the exit edge must lie in the direction of travel.
   */
  private static double segmentFraction(double x0, double y0,
                                        double x1, double y1,
                                        double xi, double yi) {
    double dx1 = x1 - x0;
    double dy1 = y1 - y0;
    double d1 = dx1 * dx1 + dy1 * dy1;
    double dxi = xi - x0;
    double dyi = yi - y0;
    double di = dxi * dxi + dyi * dyi;
    return sqrt(di / d1);
  }
}
