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
 * <p>A vector icon primitive for drawing polygons and polylines. With more
 * than two points, the shape can be filled with a certain color.</p>
 *
 * <p>See Also:
 *     <ul>
 *       <li><b>ALinVectorIconPrimitive</b></li>
 *       <li><b>TLinVectorIconOval</b></li>
 *       <li><b>TLinVectorIconPath</b></li>
 *       <li><b>TLinVectorIconRectangle</b></li>
 *       <li><b>TLinVectorIconText</b></li>
 *     </ul>
 * </p>
 *
 */

public class TLinVectorIconPolygon extends ALinVectorIconPrimitive {
  private int[] xPoints;
  private int[] yPoints;
  private boolean closed = false;
  private int pointCount;

  /**
   * Create an empty polygon icon.
   */
  public TLinVectorIconPolygon() {
  }

  /**
   * Create a new polygon icon with the given number of points.
   */
  public TLinVectorIconPolygon(int aPoints, boolean aIsPolygon) {
    pointCount = aPoints;
    closed = aIsPolygon;

    // pointCount and the array lengths agree only as long as setXPoints, setYPoints and setPoints
    // are kept in step. Painting uses the array lengths, while getBounds and getShape use
    // pointCount.
    xPoints = new int[pointCount];
    yPoints = new int[pointCount];
  }

  /**
   * Returns true if this object is a polygon otherwise it is a polyline.
   */
  public boolean isPolygon() {
    return closed;
  }

  public void setIsPolygon(boolean aIsPolygon) {
    closed = aIsPolygon;
  }

  // --------------------------------------------------------------------------------------------------------------------
  // Painting
  // --------------------------------------------------------------------------------------------------------------------

  @Override
  protected void paint(Graphics aGraphics) {
    if (!fValid) {
      // Once the end points coincide the flag is set to true, and it is never cleared here. This
      // check indexes element 0, so it fails on empty arrays.
      updateClosedFlag();
      createStroke();
      fValid = true;
    }

    Graphics2D g2d = (Graphics2D) aGraphics;
    beforeDraw(g2d);

    Color fillColor = getFillColor();
    // Fewer than three points enclose no area, so no fill is drawn.
    if (isActiveFill(fillColor) && xPoints.length > 2) {
      aGraphics.setColor(fillColor);
      if (getFillPercentage() < 1.0) {
        Shape clip = aGraphics.getClip();
        aGraphics.clipRect((int) getX(), (int) getY() + (int) (getHeight() * (1.0 - getFillPercentage())), (int) getWidth(), (int) getHeight());
        aGraphics.fillPolygon(xPoints, yPoints, xPoints.length);
        Color alternatefillColor = getAlternateFillColor();
        if (alternatefillColor != null) {
          aGraphics.setColor(alternatefillColor);
          aGraphics.setClip(clip);
          aGraphics.clipRect((int) getX(), (int) getY(), (int) getWidth(), (int) (getHeight() * (1.0 - getFillPercentage())));
          aGraphics.fillPolygon(xPoints, yPoints, xPoints.length);
        }
        aGraphics.setClip(clip);
      } else {
        aGraphics.fillPolygon(xPoints, yPoints, xPoints.length);
      }
    }

    if (getLineColor() != null) {
      aGraphics.setColor(getLineColor());
      // An open shape with exactly two points is drawn as a single line.
      if (closed) aGraphics.drawPolygon(xPoints, yPoints, xPoints.length);
      else if (xPoints.length == 2)
        aGraphics.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
      else
        aGraphics.drawPolyline(xPoints, yPoints, xPoints.length);
    }

    afterDraw(g2d);
  }

  private void createStroke() {
    double linewidth = getLineWidth() < 1.0 ? 1.0 : getLineWidth();
    fStroke = new BasicStroke((float) linewidth * getLineWidthFactor(), BasicStroke.CAP_BUTT,
                              BasicStroke.JOIN_MITER, (float) linewidth, getStrokeDashArray(), (float) 0.0);
  }

  // A shape whose first and last points coincide is treated as closed
  private void updateClosedFlag() {
    if (xPoints[0] == xPoints[xPoints.length - 1] && yPoints[0] == yPoints[xPoints.length - 1])
      closed = true;
  }

  @Override
  public Rectangle2D getBounds() {
    double minx, miny, maxx, maxy;

    // With no points there are no bounds, and null is returned.
    if (pointCount == 0) return null;

    minx = xPoints[0];
    maxx = xPoints[0];
    miny = yPoints[0];
    maxy = yPoints[0];

    for (int i = 1; i < pointCount; i++) {
      if (xPoints[i] < minx) minx = xPoints[i];
      if (xPoints[i] > maxx) maxx = xPoints[i];
      if (yPoints[i] < miny) miny = yPoints[i];
      if (yPoints[i] > maxy) maxy = yPoints[i];
    }

    return new Rectangle2D.Double(minx, miny,
                                  maxx - minx, maxy - miny);
  }

  /**
   * Set one of the x points of this polygon.
   *
   * @param aValue the new value.
   * @param aIndex the index inside the polygon.
   */
  public void setXPoint(double aValue, int aIndex) {
    // The value is rounded half up to an integer pixel. Example: 2.5 becomes 3, but -2.5 becomes
    // -2.
    xPoints[aIndex] = (int) (aValue + 0.5);
  }

  /**
   * Set one of the y points of this polygon.
   *
   * @param aValue the new value.
   * @param aIndex the index inside the polygon.
   */
  public void setYPoint(double aValue, int aIndex) {
    yPoints[aIndex] = (int) (aValue + 0.5);
  }

  /**
   * Set all x values of this polygon
   *
   * @param aXPoints the new value.
   */
  public void setXPoints(int[] aXPoints) {
    // The array is stored as given, not copied.
    this.xPoints = aXPoints;
  }

  /**
   * Set all y values of this polygon
   *
   * @param aYPoints the new value.
   */
  public void setYPoints(int[] aYPoints) {
    this.yPoints = aYPoints;
  }

  public int[] getXPoints() {
    return xPoints;
  }

  public int[] getYPoints() {
    return yPoints;
  }

  public int getPoints() {
    return pointCount;
  }

  public void setPoints(int aPoints) {
    pointCount = aPoints;
  }

  /**
   * Returns the line segments that this polygon consists of as one path.
   * The path is not cached.
   */
  public Shape getShape() {
    GeneralPath path = new GeneralPath();
    // Each segment is appended connected, so the result is one open polyline; a closed polygon
    // does not get its closing segment here.
    for (int i = 0; i < pointCount - 1; i++) {
      Line2D.Double line = new Line2D.Double(xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1]);
      path.append(line, true);
    }

    return path;
  }

}
