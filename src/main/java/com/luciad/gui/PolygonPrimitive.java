/*
 * Draws and hit-tests a polygon or polyline whose vertices xs/ys are relative to the drawing size.
 * paintShape converts the vertices to pixels and keeps x in pointTypes and y in partStarts,
 * recomputing them only when the target size changes. It then fills the shape, either solid or as
 * hatching made by fills clipped to thin bands. Finally it draws the outline: thin lines use
 * drawPolyline, and thick lines are built from filled quadrilaterals by fillSegment or
 * fillPolyline. containsPoint checks the bounding box and then counts edge crossings.
 */
package com.luciad.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

class PolygonPrimitive extends PolylinePrimitive {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PolygonPrimitive.class.getName());

  /**
   * Equals pointCount + 1 when closed, so the copy of the first vertex stored at index pointCount
   * is drawn and closes the outline.
   */
  int drawnPointCount;

  static final double HATCH_RATIO_FACTOR = 0.002;
  static final int MAX_HATCH_LINES = 8;
  static final int DASH_ON = 4;
  static final int DASH_OFF = 4;
  /**
   * Dashed outline stroke: width 1, with 4 pixels drawn and 4 skipped.
   */
  private static final Stroke dashedStroke = 
    new BasicStroke(1,
    BasicStroke.CAP_BUTT,
    BasicStroke.JOIN_BEVEL,
    1.0f, new float[]{DASH_ON, DASH_OFF}, 0f);
  /**
   * Holds the caller's stroke while the dashed stroke is active, so it can be put back after the
   * outline is drawn.
   */
  private Stroke fPreviousStroke;


  /**
   * The pixel arrays get one extra slot for the repeated first vertex that closes the shape.
   */
  PolygonPrimitive(int pnts, boolean isClosed) {
    int p1 = pnts + 1;
    xs = new double[pnts];
    ys = new double[pnts];
    pointTypes = new int[p1];
    partStarts = new int[p1];
    pointCount = pnts;
    closed = isClosed;
    drawnPointCount = isClosed ? p1 : pnts;
  }

  final void paintShape(Graphics aGraphics, double aWidth, double aHeight, boolean aIsFilled) {
        aHeight = aHeight - 1;
        aWidth = aWidth - 1;
        // The pixel cache is rebuilt only when the size differs from the last call. For example, a
        // 33 × 33 target gives 32 × 32, and a vertex at 0.25 maps to (int)(8 + 0.6) = 8.
        if (extentDelta != aWidth || cachedExtent != aHeight ) {
          for (int i = 0; i < pointCount; i++) {
            pointTypes[i] = (int) (xs[i] * aWidth + ROUNDING_OFFSET);
            partStarts[i] = (int) (ys[i] * aHeight + ROUNDING_OFFSET);
          }
          // Pixel line width; for example, fLineWidth 0.05 at aWidth 32 gives (int)(1.6 + 0.5) =
          // 2.
          lw = (int) (fLineWidth * aWidth + 0.5);
          // Repeats vertex 0 after the last vertex so that a closed shape drawn with pointCount +
          // 1 points ends where it starts.
          pointTypes[pointCount] = pointTypes[0];
          partStarts[pointCount] = partStarts[0];
          extentDelta = aWidth;
          cachedExtent = aHeight;
        }
        if (aIsFilled && fillStyle >= VectorPrimitive.FILL_SOLID) {
          aGraphics.setColor(fillColor);
          if (fillStyle == FILL_SOLID) {
            aGraphics.fillPolygon(pointTypes, partStarts, drawnPointCount);
          }
          else {
            // Fill styles 2, 3 and 6 use the full band fraction; styles 4, 5 and 7 and above use
            // half of it.
            double hw = fillStyle >= FILL_HATCH + 1 && fillStyle != FILL_HATCH + 3 ? HATCH_RATIO_FACTOR/2 : HATCH_RATIO_FACTOR;
            Shape clp = aGraphics.getClip();
            // Horizontal hatch lines, drawn by clipping the polygon fill to thin bands
            if (fillStyle == 2 || fillStyle == 4 || fillStyle >= 6) {
              int hh = (int) (hw * aHeight);
              // A band always has at least one pixel; at aHeight 499, 0.002 × 499 truncates to 0
              // and is raised to 1, so bands repeat every 5 pixels.
              if (hh == 0) {
                hh = 1;
              }
              int inc = hh * 5;
              // Rounds the start down to a multiple of inc so bands lie on a fixed pixel grid; for
              // example, fY 0.3 at height 99 gives 29, which becomes 25 when inc is 5.
              int yfro = (int) (fY  * aHeight)/inc*inc;
              int yto =  (int) ((fY + fHeight) * aHeight);
              int wl = (int) aWidth;
              for (int yl = yfro; yl <= yto; yl += inc) {
                // clipRect intersects with the current clip, so the clip must be reset to clp
                // after each band; without the reset, later bands would intersect to an empty
                // area.
                aGraphics.clipRect(0, yl, wl, hh);
                aGraphics.fillPolygon(pointTypes, partStarts, drawnPointCount);
                aGraphics.setClip(clp);
              }
            }
            // Vertical hatch lines
            if (fillStyle == 3 || fillStyle >= 5) {
              int hh = (int) (hw * aWidth);
              if (hh == 0) {
                hh = 1;
              }
              int inc = hh * 5;
              int xfro = (int) (fX * aWidth)/inc*inc;
              int xto =  (int) ((fX + fWidth) * aWidth);
              int hl = (int) aHeight;
              for (int xl = xfro; xl <= xto; xl += inc) {
                aGraphics.clipRect(xl, 0, hh, hl);
                aGraphics.fillPolygon(pointTypes, partStarts, drawnPointCount);
                aGraphics.setClip(clp);
              }
            }
          }
        }
        if (outlineColor != null) {
          aGraphics.setColor(outlineColor);
          if (lineStyle > 1 && aGraphics instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) aGraphics;
            fPreviousStroke = g2d.getStroke();
            g2d.setStroke( dashedStroke );
          }

          // Widths of 0 or 1 use the current stroke directly; wider outlines are painted as filled
          // shapes.
          if ( lw <= 1 ) {
            aGraphics.drawPolyline( pointTypes, partStarts, drawnPointCount );
          }
          else {
            // Two drawn points form a single segment, which is drawn as one rotated rectangle.
            if ( drawnPointCount == 2 ) {
              fillSegment( aGraphics, pointTypes[0], partStarts[0], pointTypes[1], partStarts[1], lw );
            }
            else {
              fillPolyline( aGraphics, pointTypes, partStarts, drawnPointCount, lw );
            }
          }
          if (lineStyle > 1 && aGraphics instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) aGraphics;
            g2d.setStroke(fPreviousStroke);
          }
        }
  }

  /**
   * Draws a segment lw pixels thick as a filled rectangle centred on the line. Vertical and
   * horizontal segments use fillRect, and if both endpoints are the same, nothing is drawn. For a
   * slanted segment, the perpendicular offset (xd, yd) comes from the angle. For example,
   * (0,0)–(10,10) with lw 4 gives xd = -3 and yd = 3, so xd2 = -2 (the shift rounds down) and yd2
   * = 1. The corners are then (2,-1), (12,9), (9,12) and (-1,2).
   */
  final static void fillSegment( Graphics g, int x1, int y1, int x2, int y2, int lw ) {
    int xd, yd;
    if (x1 == x2) {
      if ( y1 != y2)
        g.fillRect(x1 - (lw>>1), y1 < y2 ? y1 : y2, lw, y2 < y1 ? y1 - y2 : y2 - y1);
        return;
    }
    else {
      if (y1 == y2) {
        g.fillRect(x1 < x2 ? x1 : x2, y1 - (lw>>1), x2 < x1 ? x1 - x2 : x2 - x1, lw);
        return;
      }
    }
    double angle = Math.atan( ( double ) ( y2 - y1 ) / ( x2 - x1 ) );
    xd = -( int ) ( lw * Math.sin( angle ) + 0.5 );
    yd = ( int ) ( lw * Math.cos( angle ) + 0.5 );
    int xd2 = xd >> 1;
    int yd2 = yd >> 1;
    int[]
      xpoints =
    { x1 - xd2 , x2 - xd2, x2 + xd - xd2, x1 + xd - xd2 };
    int[] ypoints =
    { y1 - yd2 , y2 - yd2 , y2 + yd - yd2, y1 + yd - yd2 };
    g.fillPolygon( xpoints, ypoints, 4 );
  }

  /**
   * Thickens a polyline into one quadrilateral per segment, with mitred joins. Each segment's line
   * is written as A·x + B·y + C = 0. It is then offset by ±lw/2 by adding or subtracting W, which
   * is the segment length times lw/2, to C. The join corners are found by intersecting the offset
   * lines of consecutive segments with Cramer's rule. The first and last quadrilaterals end in
   * square caps that are perpendicular to the segment.
   */
  final static void fillPolyline( Graphics g, int[] x, int[] y, int points, int lw ) {
    int px1 = 0, px2 = 0, py1 = 0, py2 = 0;
    double A1 = 0.0, B1 = 0.0;
    double P1 = 0.0, Q1 = 0.0;
    double l2 = lw * HALF;
    int p1 = points - 1;

    int firstNode = 0;
    int lastNode = p1;
    int lastDone = 0;
    int init = -2;

    // If the first point equals the last, the path is closed; the loop then starts at -1 and runs
    // to points so that i0 wraps around and the shared vertex also gets a mitred join.
    if ( x[0] == x[p1] && y[0] == y[p1] ) {
      firstNode = -1;
      lastNode = points;
    }

    for ( int i = firstNode; i < lastNode; i++ ) {
      int i0 = i < 0 ? points - 2 : i == p1 ? 0 : i;
      int i1 = i0 + 1;
      double A2 = y[i1] - y[i0];
      double B2 = x[i0] - x[i1];
      double W, P2, Q2;
      // Only the first pass enters this branch; it sets the start cap corners (px1,py1)-(px2,py2)
      // perpendicular to the first segment at its start vertex.
      if (init < firstNode) {
        A1 =  A2;
        B1 =  -B2;
        init = i;
        int yd, xd;
        if (B1 == 0) {
          xd = A1 < 0 ?  -lw : lw;
          yd = 0;
        } 
        else {
          double C1 = Math.atan( A1 / B1 );
          xd = ( int ) ( lw * Math.sin( C1 ) + HALF );
          yd = ( int ) ( lw * Math.cos( C1 ) + HALF );
          if (A1 >= 0 && B1 < 0) {
            xd = -xd;
          }
          if ( B1 > 0 ) {
              yd = -yd;
          }
        }
        int xd2 = xd >> 1;
        int yd2 = yd >> 1;
        px1 = x[i0] -  xd2;
        py1 = y[i0] -  yd2;
        px2 = x[i0] + xd - xd2;
        py2 = y[i0] + yd - yd2;
        }
        double C2 = x[i1] * y[i0] - y[i1] * x[i0];
        W = Math.sqrt( A2 * A2 + B2 * B2 ) * l2;
        P2 = C2 + W;
        Q2 = C2 - W;
      if ( A1 != 0 || B1 != 0 ) {
        W = ( A1 * B2 - A2 * B1 );
        // A zero determinant means the two segments are parallel; no join is computed and the
        // previous corners carry forward.
        if ( W != 0 ) {
          // Remembers the last vertex that got a join; the end cap below measures its direction
          // from there to the last point.
          lastDone = i;
          int px3 = ( int ) ( ( P2 * B1 - P1 * B2 ) / W + HALF  ),
              py3 = ( int ) ( ( P1 * A2 - P2 * A1 ) / W + HALF  );
          int px4 = ( int ) ( ( Q2 * B1 - Q1 * B2 ) / W + HALF  ),
              py4 = ( int ) ( ( Q1 * A2 - Q2 * A1 ) / W + HALF  );
          // Quadrilaterals are drawn only from pass 1 onward; earlier passes only set up corners.
          if ( i > 0 && i < points ) {
            int[] xpoints =   {
                px1, px3, px4, px2 };
            int[] ypoints =   {
                py1, py3, py4, py2 };
            g.fillPolygon( xpoints, ypoints, 4 );
          }
          if (i > init) {
            px1 = px3;
            py1 = py3;
            px2 = px4;
            py2 = py4;
          }
        }
      }
      A1 = A2;
      B1 = B2;
      P1 = P2;
      Q1 = Q2;
    }
    // End cap: the direction from lastDone to the last point sets the perpendicular ends of the
    // final quadrilateral. If the two points coincide, nothing is drawn.
    A1 = ( double ) ( y[lastDone] -  y[p1] ) ;
    B1 = ( double ) ( x[lastDone] -  x[p1] ) ;
    if ( A1 != 0 || B1 != 0 ) {
      int yd, xd;
      if (B1 == 0) {
        xd = A1 < 0 ? lw : -lw;
        yd = 0;
      } 
      else {
        double C1 = Math.atan( A1 / B1 );
        xd = ( int ) ( lw * Math.sin( C1 ) + HALF );
        yd = ( int ) ( lw * Math.cos( C1 ) + HALF );
        if (A1 < 0 && B1 > 0) {
          xd = -xd;
        }
        if ( B1 < 0 ) {
            yd = -yd;
        }
      }
      int xd2 = xd >> 1;
      int yd2 = yd >> 1;
      int px3 = x[p1] -  xd2;
      int py3 = y[p1] -  yd2;
      int px4 = x[p1] + xd - xd2;
      int py4 = y[p1] + yd - yd2;
      int[] xpoints = 
      { px1, px3, px4, px2};
      int[] ypoints =
       { py1, py3, py4, py2};
      g.fillPolygon( xpoints, ypoints, 4 );
    }
  }

  /**
   * Only a visible, filled and closed shape can contain a point, and the point must lie inside the
   * box fX..fX+fWidth, fY..fY+fHeight.
   */
  final boolean containsPoint( double aX, double aY){
    if (opacity == 0 || fillStyle < FILL_SOLID ||
        !closed || !(aX >= fX && aY >= fY && aX <= fX + fWidth && aY <= fY + fHeight))
     {
        return false;
    }
    // Even-odd rule: count the edges crossed by a ray from the point
    double x1 = xs[0];
    double y1 = ys[0];
    int crossings = 0;
    // Each edge with a vertical extent is crossed at parameter s; a crossing counts when the edge
    // lies at or right of aX at that height. For example, in the unit square the point (0.5, 0.5)
    // crosses only the right edge, so the count is 1 (odd) and the point is inside.
    for (int i1 = 1; i1 <= pointCount; i1++) {
      double x2, y2;
      if (i1 < pointCount) {
        x2 = xs[i1];
        y2 = ys[i1];
      }
      else {
        x2 = xs[0];
        y2 = ys[0];
      }
      if (y2 - y1 != 0.0) {
        double s = (aY - y1)/(y2 - y1);
        if ((s >= 0.0) && (s <= 1.0)) {
          if ((x2 - x1) * s  >= aX - x1) crossings++;
        }
      }
      x1 = x2;
      y1 = y2;
    }
    return (crossings & 1) != 0;
  }

  final void setClosed() {
    // Adds the closing vertex only once; calling this on a shape that is already closed changes
    // nothing.
    if (!closed) {
      drawnPointCount ++;
    }
    closed = true;
  }
}
