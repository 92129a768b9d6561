package com.luciad.format.svg;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;

/**
 * This class helps to create paths from svg path data.
 * It internally builds a polygon or polyline, depending on whether the path is closed.
 */
class PathBuilder {
  /**
   * Points of the current sub-path in drawing order. buildPath casts every element to
   * MutablePoint2D2, so everything added here, including points added by appendArc, must be of
   * that type.
   */
  private ArrayList points;
  /**
   * The current point in this path. This is the point where drawing continues when using relative paths commands.
   */
  private ILcdPoint currentPoint;

  /**
   * The first point on the current sub-path. The end point of a 'close' command must be set to this point by the builder.
   */
  private ILcdPoint subpathStart;
  /**
   * Tracks whether a "start" command has been encountered at the beginning of this path.
   */
  private boolean started;

  final SvgShapeFactoryBase factory;

  /**
   * Creates a new path builder. The builder must be notified of the steps of path creation.
   *
   * @param aFactory the shape factory used to create shapes
   */
  public PathBuilder(SvgShapeFactoryBase aFactory) {
    factory = aFactory;
    points = new ArrayList();
    started = false;
  }

  /**
   * Builds a polygon when close is true, otherwise a polyline. A sub-path with fewer than two
   * points, such as a lone moveto, yields null instead of a shape. The list is not cleared here;
   * startSubpath does that.
   */
  private ILcdShape buildPath(boolean close) {
    if (points.size() > 1) {
      ILcd2DEditablePoint[] pts = new ILcd2DEditablePoint[points.size()];
      for (int i = 0; i < pts.length; i++) {
        pts[i] = (ILcd2DEditablePoint) points.get(i);
      }
      VertexList vl = new VertexList(pts, false);

      if (close) {
        return factory.createPolygon(vl);
      } else {
        return factory.createPolyline(vl);
      }
    } else {
      return null;
    }
  }

  /**
   * Every command other than moveto needs an earlier moveto. started is reset by finishPath, so a
   * drawing command after that fails until the next moveto.
   */
  private void checkStarted() throws SvgParseException {
    if (!started) {
      throw new SvgParseException("Path does not start with a moveto command", 0);
    }
  }

  /**
   * Notifies the builder of a move command. If a previous sub-path was in progress,
   * this triggers the end of that path and the generation of a shape. If a shape was finished,
   * it is returned from this method.
   *
   * @param x        the new x
   * @param y        the new y
   * @param relative true if the position was relative to the current position. False means
   *                 the position is absolute (in the path coordinate system).
   * @return the shape finished by this move-to command. Null if no sub-path was in progress.
   */

  public ILcdShape moveTo(double x, double y, boolean relative) {
    // finish sub-path (if it was started).
    ILcdShape path = buildPath(false);

    // start new sub-path
    if (relative && currentPoint != null) {
      // A relative moveto with no current point is taken as absolute. Example: a first "m 10 20"
      // gives (10, 20); after a point at (5, 5) it gives (15, 25).
      x += currentPoint.getX();
      y += currentPoint.getY();
    }
    startSubpath(x, y);

    return path;
  }

  /**
   * Notifies the builder of the closing of a sub-path.
   *
   * @return the path finished by this call
   * @throws SvgParseException if no sub-path has been started
   */
  public ILcdShape closePath() throws SvgParseException {
    // The next sub-path starts at subpathStart, so a relative command after the close is measured
    // from there, not from the last drawn point.
    checkStarted();

    // finish sub-path starting at subpathStart.
    ILcdShape path = buildPath(true);

    // start new sub-path at same location as previous sub-path.
    startSubpath(subpathStart.getX(), subpathStart.getY());

    return path;
  }

  /**
   * Notifies the builder that the path ends.
   *
   * @return the final shape, or null if the path was empty
   */
  public ILcdShape finishPath() {
    // Any open sub-path is returned as a polyline. currentPoint is kept, so a later relative
    // moveto is still offset from it.
    ILcdShape path = buildPath(false);
    started = false;
    return path;
  }

  /**
   * The list restarts with only the start point. started becomes true only here.
   */
  private void startSubpath(double x, double y) {
    currentPoint = factory.createPoint(x, y);

    points.clear();
    points.add(currentPoint);
    subpathStart = currentPoint;
    started = true;
  }

  /**
   * Notifies this builder of a new line segment.
   *
   * @param x        the new x
   * @param y        the new y
   * @param relative false when the new point contains absolute coordinates,
   *                 true when it contains offset coordinates
   * @throws SvgParseException if no sub-path has been started
   */
  public void lineTo(double x, double y, boolean relative) throws SvgParseException {
    checkStarted();

    double realX;
    double realY;
    // Offsets are added to the current point: from (3, 4), "l 2 -1" gives (5, 3).
    if (relative) {
      realX = currentPoint.getX() + x;
      realY = currentPoint.getY() + y;
    } else {
      realX = x;
      realY = y;
    }

    ILcd2DEditablePoint p = factory.createPoint(realX, realY);
    points.add(p);
    currentPoint = p;
  }

  /**
   * Notifies this builder of a new horizontal line segment.
   *
   * @param x        the new x
   * @param relative false when the new point contains absolute coordinates,
   *                 true when it contains offset coordinates
   * @throws SvgParseException if no sub-path has been started
   */
  public void horizontalLineTo(double x, boolean relative) throws SvgParseException {
    checkStarted();

    double realX;
    if (relative) {
      realX = currentPoint.getX() + x;
    } else {
      realX = x;
    }

    // A horizontal segment keeps the current y.
    ILcd2DEditablePoint p = factory.createPoint(realX, currentPoint.getY());
    points.add(p);
    currentPoint = p;
  }

  /**
   * Notifies this builder of a new vertical line segment.
   *
   * @param y        the new y
   * @param relative false when the new point contains absolute coordinates,
   *                 true when it contains offset coordinates
   * @throws SvgParseException if no sub-path has been started
   */
  public void verticalLineTo(double y, boolean relative) throws SvgParseException {
    checkStarted();

    double realY;
    if (relative) {
      realY = currentPoint.getY() + y;
    } else {
      realY = y;
    }

    // A vertical segment keeps the current x.
    ILcd2DEditablePoint p = factory.createPoint(currentPoint.getX(), realY);
    points.add(p);
    currentPoint = p;
  }

  /**
   * When the end equals the current point, nothing is added. A zero radius gives a straight line
   * instead. Negative radii are used as absolute values, and the x-axis rotation is in degrees.
   */
  public void arcTo(double rx, double ry, double xAngle, boolean largeArcFlag, boolean sweepFlag, double x, double y, boolean relative) throws SvgParseException {
    checkStarted();

    double currentX = currentPoint.getX();
    double currentY = currentPoint.getY();

    double newX = x;
    double newY = y;
    if (relative) {
      newX += currentX;
      newY += currentY;
    }

    // Special case 1: startpoint == endpoint
    if (currentX == newX && currentY == newY) {
      // do nothing
      return;
    }

    // Special case 2: invalid radii
    if (rx == 0 || ry == 0) {
      // fallback to line
      lineTo(newX, newY, false);
      // newX and newY are already absolute here, hence relative is false.
      return;
    }

    // Step 1: make radii positive
    rx = Math.abs(rx);
    ry = Math.abs(ry);

    x = newX;
    y = newY;

    // Java's % keeps the sign, so -450 becomes -90 degrees, which is -π/2 radians.
    double angle = Math.toRadians(xAngle % 360);

    // let the factory append the arc points to the current sub-path
    try {
      // The factory appends arc points straight into points. A factory that does not support arcs
      // makes the whole path fail as a parse error.
      factory.appendArc(points, angle, currentX, currentY, rx, ry, largeArcFlag, sweepFlag, x, y);
    } catch (UnsupportedOperationException exception) {
      throw new SvgParseException("Elliptical arcs are not supported", 0);
    }

    // This end point is not added to points; only what appendArc appended is part of the sub-path.
    currentPoint = factory.createPoint(x, y);
  }

  /**
   * The curve commands check ordering and then always throw, so a path with any curve cannot be
   * built.
   */
  public void cubicTo(double x1, double y1, double x2, double y2, double x, double y, boolean relative) throws SvgParseException {
    checkStarted();
    throw new SvgParseException("Cubic B\u00e9zier curves are not supported", 0);
  }

  public void smoothCubicTo(double secondX, double secondY, double x, double y, boolean relative) throws SvgParseException {
    checkStarted();
    throw new SvgParseException("Smooth cubic B\u00e9zier curves are not supported", 0);
  }

  public void quadTo(double cx, double cy, double x, double y, boolean relative) throws SvgParseException {
    checkStarted();
    throw new SvgParseException("Quadratic B\u00e9zier curves are not supported", 0);
  }

  public void smoothQuadTo(double x, double y, boolean relative) throws SvgParseException {
    checkStarted();
    throw new SvgParseException("Smooth quadratic B\u00e9zier curves are not supported", 0);
  }
}
