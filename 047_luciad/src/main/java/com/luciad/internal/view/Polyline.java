/*
 * Keeps a polyline as two parallel integer coordinate arrays with a separate point count, and
 * paints it with fill, partial fill, outline or selection styling. On the first paint it decides
 * whether the line is closed by comparing its end points, and builds its strokes. drawPath then
 * picks a polygon, a single line or an open polyline. Painting works over the full array lengths
 * while getBounds and toShape stop at pointCount, so the arrays and pointCount must be kept in
 * step.
 */
package com.luciad.internal.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * An open or closed polyline.
 */
public class Polyline extends StyledShape {

  /**
   * List of integer for x points.
   */
  private int[] xs;
  /**
   * List of integer for y points.
   */
  private int[] ys;
  /**
   * Whether this polyline is closed.
   */
  private boolean closed = false;
  /**
   * <code>int</code> that represents the number of valid points in the arrays.
   */
  private int pointCount;

  public Polyline() {
  }

  public Polyline(int segmentCount, boolean closed) {
    // Both arrays are sized to the count, and their entries stay 0 until set with setXAt and
    // setYAt.
    this.pointCount = segmentCount;
    this.closed = closed;
    xs = new int[pointCount];
    ys = new int[pointCount];
  }

  public boolean isClosed() {
    return closed;
  }

  public void setClosed(boolean closed) {
    this.closed = closed;
  }

  @Override
  protected void paint(Graphics g) {
    if (!initialized) {
      // Must run before drawing; it reads xs[0], so painting with empty arrays throws an
      // ArrayIndexOutOfBoundsException.
      updateClosed();
      initStrokes();
      initialized = true;
    }

    Graphics2D g2D = (Graphics2D) g;
    applyRenderingHints(g2D);
    Color color = getFillColor();
    // Do not fill a polyline that does not look like a polygon.
    if (shouldFill(color) && xs.length > 2) {
      g.setColor(color);
      if (getFillRatio() < 1) {
        Shape originalClip = g.getClip();
        g.clipRect((int) getX(), (int) getY() + (int) (getHeight() * (1.0 - getFillRatio())), (int) getWidth(), (int) getHeight());
        g.fillPolygon(xs, ys, xs.length);
        Color altColor = getUnfilledColor();
        if (altColor != null) {
          g.setColor(altColor);
          g.setClip(originalClip);
          g.clipRect((int) getX(), (int) getY(), (int) getWidth(), (int) (getHeight() * (1.0 - getFillRatio())));
          g.fillPolygon(xs, ys, xs.length);
        }
        g.setClip(originalClip);
      } else {
        g.fillPolygon(xs, ys, xs.length);
      }
    }
    if (selected) {
      g.setColor(Color.white);
      drawPath(g);
      ((Graphics2D) g).setStroke(selectionStroke);
      g.setColor(Color.black);
      drawPath(g);
    } else {
      color = getLineColor();
      if (color != null) {
        g.setColor(color);
        drawPath(g);
      }
    }
    restoreRenderingHints(g2D);
  }

  private void drawPath(Graphics g) {
    if (closed) {
      // A closed line is drawn as a polygon, which adds the edge from the last point back to the
      // first.
      g.drawPolygon(xs, ys, xs.length);
    } else if (xs.length == 2) {
      g.drawLine(xs[0], ys[0], xs[1], ys[1]);
    } else {
      g.drawPolyline(xs, ys, xs.length);
    }
  }

  private void initStrokes() {
    double baseWeight = getLineWidth() < 1 ? 1 : getLineWidth();
    fStroke = new BasicStroke((float) baseWeight * getStrokeWidthFactor(), BasicStroke.CAP_BUTT, 0, (float) baseWeight, getDashArray(), 0);
    selectionStroke = new BasicStroke((float) baseWeight * getStrokeWidthFactor(), BasicStroke.CAP_BUTT, 0, (float) baseWeight, selectionDash, 0);
  }

  private void updateClosed() {
    // Only ever switches closed on: points (0,0), (5,0), (0,0) are treated as closed even if the
    // line was built open.
    if ((xs[0] == xs[xs.length - 1]) &&
        (ys[0] == ys[xs.length - 1])) {
      closed = true;
    }
  }

  @Override
  public Rectangle2D getBounds() {
    if (pointCount == 0) {
      // No points gives null rather than an empty rectangle, so callers must check for it.
      return null;
    }
    double minX = xs[0];
    double maxX = xs[0];
    double minY = ys[0];
    double maxY = ys[0];

    for (int i = 1; i < pointCount; i++) {
      if (xs[i] < minX) {
        minX = xs[i];
      }
      if (xs[i] > maxX) {
        maxX = xs[i];
      }
      if (ys[i] < minY) {
        minY = ys[i];
      }
      if (ys[i] > maxY) {
        maxY = ys[i];
      }
    }
    // Example: points (3,5), (1,9) and (4,2) give x 1, y 2, width 3 and height 7.
    return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
  }

  public void setXAt(double x, int index) {
    // Rounds by adding 0.5 and truncating, so 2.6 becomes 3 and 2.4 becomes 2; truncation goes
    // toward zero, so -2.6 becomes -2.
    xs[index] = (int) (x + 0.5);
  }

  public void setYAt(double y, int index) {
    ys[index] = (int) (y + 0.5);
  }

  public void setXs(int[] xs) {
    this.xs = xs;
  }

  public void setYs(int[] ys) {
    this.ys = ys;
  }

  public int[] getXs() {
    return xs;
  }

  public int[] getYs() {
    return ys;
  }

  public int getPointCount() {
    return pointCount;
  }

  public void setPointCount(int pointCount) {
    // Changes only the count; the arrays keep their length.
    this.pointCount = pointCount;
  }

  public Shape toShape() {
    GeneralPath generalPath = new GeneralPath();
    // Joins each pair of neighbouring points, so n points give n-1 segments and no closing edge;
    // fewer than two points give an empty path.
    for (int i = 0; i < pointCount - 1; i++) {
      Line2D line2D = new Line2D.Double(xs[i], ys[i], xs[i + 1], ys[i + 1]);
      generalPath.append(line2D, true);
    }
    return generalPath;
  }
}
