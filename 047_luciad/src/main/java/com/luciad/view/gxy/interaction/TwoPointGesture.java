package com.luciad.view.gxy.interaction;

import Jama.Matrix;

import com.luciad.internal.samples.common.view.ViewScales;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.RotatableGXYView;

import java.awt.Point;
import java.util.List;

/**
 * Class that handles gestures controlled by two points, rotating the view, adjusting the scale and
 * moving the center of the view in a "natural" way, by changing two points at the same time.
 */
public class TwoPointGesture {
  private static final Logger logger = LoggerFactory.getLogger(TwoPointGesture.class.getName());

  double scaleY;
  double scaleX;
  double rotation;
  Point origin;
  MutablePoint2D center;
  Matrix transform;

  public boolean applyGesture(ILcdGXYView activeView, List<Point> oldPoints, List<Point> newPoints, boolean allowRotation, boolean allowZooming, boolean allowPanning) {
    return applyGestureToPoints(
        activeView,
        oldPoints.toArray(new Point[oldPoints.size()]),
        newPoints.toArray(new Point[newPoints.size()]),
        allowRotation, allowZooming, allowPanning
    );
  }

  /**
   * Changes the view (rotation / translation / zooming) to make the old points (oldPoints) correspond to the new points (points).
   *
   * @param activeView   The view to apply the operation to
   * @param oldPoints    The points before the gesture.
   * @param points       The points after the gesture.
   * @param allowRotation Whether the gesture is allowed to perform a rotation
   * @param allowZooming Whether the gesture is allowed to perform a zoom
   * @param allowPanning Whether the gesture is allowed to perform a translation
   * @return true if the gesture was successfully applied, false otherwise
   */
  private boolean applyGestureToPoints(ILcdGXYView activeView,
                                       Point[] oldPoints,
                                       Point[] points,
                                       boolean allowRotation,
                                       boolean allowZooming,
                                       boolean allowPanning) {
    if (hasInvalidPoints(oldPoints, points)) {
      return false;
    }
    // The view state is read again on every gesture, so each call measures its change from the
    // view as it is now, not as it was when the gesture began.
    startInteraction(activeView);
    boolean redrawOnZoom = activeView.isAutoRepaint();
    boolean out;
    try {
      // Repainting is turned off while rotation, scale and center change, so there is one repaint
      // at the end instead of one per step; finally puts the old setting back even if a step
      // throws.
      activeView.setAutoRepaint(false);
      if (allowRotation && activeView instanceof RotatableGXYView) {
        RotatableGXYView rotatableView = (RotatableGXYView) activeView;
        if (allowZooming) {
          if (allowPanning) {
            out = rotateAndScale(rotatableView, oldPoints, points);
          } else {
            out = rotateThenScale(rotatableView, oldPoints, points);
          }
        } else {
          if (allowPanning) {
            out = translateThenRotate(rotatableView, oldPoints, points);
          } else {
            out = rotateOnly(rotatableView, oldPoints, points);
          }
        }
      } else {
        if (allowZooming) {
          if (allowPanning) {
            out = scaleAroundMidpoint(activeView, oldPoints, points);
          } else {
            out = scaleOnly(activeView, oldPoints, points);
          }
        } else {
          if (allowPanning) {
            out = translateOnly(activeView, oldPoints, points);
          } else {
            // With no operation allowed, nothing changes and the gesture still counts as applied.
            out = true;
          }
        }
      }
    } finally {
      activeView.setAutoRepaint(redrawOnZoom);
    }
    activeView.repaint();
    return out;
  }

  private void startInteraction(ILcdGXYView activeView) {
    center = new MutablePoint2D(activeView.getVisibleArea());
    origin = new Point(activeView.getCenterPoint());
    rotation = activeView instanceof RotatableGXYView ? ((RotatableGXYView) activeView).getRotation() : 0;
    scaleX = ViewScales.getScaleX(activeView);
    scaleY = ViewScales.getScaleY(activeView);

    // Build a matrix that transforms points from base coordinates (screen with origin at top left) to model coordinates (with origin at center
    // of the view).
    double rad = Math.toRadians(rotation);
    // The sine is divided by the y scale and the cosine by the x scale, so the matrix turns pixel
    // offsets into model units and rotates them in one step.
    double sin = Math.sin(rad)/scaleY;
    double cos = Math.cos(rad)/scaleX;

    // The translation is chosen so that the pixel at origin maps to center. For example, with no
    // rotation and scales of 1, pixel (origin.x+10, origin.y) maps to center.x+10, and y goes the
    // other way because screen y points down.
    double tx = cos * -origin.x + sin * origin.y + center.getX();
    double ty = sin * origin.x + cos * origin.y + center.getY();
    transform = new Matrix(new double[][]{
        new double[]{cos, -sin, tx},
        new double[]{-sin, -cos, ty},
        new double[]{0, 0, 1}
    });
  }

  /**
   * Gestures need exactly two non-null points before and after, and each pair must be distinct;
   * otherwise the angle and the distance ratio are undefined.
   */
  private boolean hasInvalidPoints(Point[] p, Point[] np) {
    if (p == null || np == null || p.length != 2 || np.length != 2) {
      if (logger.isDebugEnabled()) {
        logger.debug("The preconditions are not met. One of the input points array is null or does not have a length of 2");
      }
      return true;
    }

    if (p[0] == null || p[1] == null || np[0] == null || np[1] == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("The preconditions are not met. One of the input points is null");
      }
      return true;
    }

    if (p[0].x == p[1].x && p[0].y == p[1].y) {
      if (logger.isDebugEnabled()) {
        logger.debug("The preconditions are not met. The previous points are not distinct");
      }
      return true;
    }

    if (np[0].x == np[1].x && np[0].y == np[1].y) {
      if (logger.isDebugEnabled()) {
        logger.debug("The preconditions are not met. The current points are not distinct");
      }
      return true;
    }

    return false;
  }

  /**
   * Performs rotation, zooming and translation
   *
   * @param activeView   The view to apply the operation to
   * @param p   The points before the gesture.
   * @param np  The points after the gesture.
   * @return true if the gesture was successfully applied, false otherwise
   */
  private boolean rotateAndScale(RotatableGXYView activeView, Point[] p, Point[] np) {
    Matrix old0 = new Matrix(new double[]{p[0].x, p[0].y, 1}, 3);
    Matrix old1 = new Matrix(new double[]{p[1].x, p[1].y, 1}, 3);

    Matrix a0 = transform.times(old0);
    Matrix a1 = transform.times(old1);

    double xo = origin.x;
    double yo = origin.y;

    // The new points must map to the same model points as the old ones did. The unknowns are a
    // scaled cos, a scaled sin, tx and ty, and each point gives two rows, so two points give this
    // 4x4 system.
    Matrix m = new Matrix(4, 4);
    m.set(0, 0, np[0].x - xo);
    m.set(0, 1, -np[0].y + yo);
    m.set(0, 2, 1);
    m.set(0, 3, 0);

    m.set(1, 0, -np[0].y + yo);
    m.set(1, 1, -np[0].x + xo);
    m.set(1, 2, 0);
    m.set(1, 3, 1);

    m.set(2, 0, np[1].x - xo);
    m.set(2, 1, -np[1].y + yo);
    m.set(2, 2, 1);
    m.set(2, 3, 0);

    m.set(3, 0, -np[1].y + yo);
    m.set(3, 1, -np[1].x + xo);
    m.set(3, 2, 0);
    m.set(3, 3, 1);

    Matrix b = new Matrix(4, 1);
    b.set(0, 0, a0.get(0, 0));
    b.set(1, 0, a0.get(1, 0));
    b.set(2, 0, a1.get(0, 0));
    b.set(3, 0, a1.get(1, 0));

    Matrix v;
    try {
      v = m.solve(b);
    } catch (Throwable e) {
      return false;
    }

    double cos = v.get(0, 0); // Scaled cosine of the angle
    double sin = v.get(1, 0); // Scaled sine of the angle
    double tx = v.get(2, 0);
    double ty = v.get(3, 0);

    // Update the rotation
    double angle = Math.toDegrees(Math.atan2(sin, cos));

    // Update the scale
    double scale = 1 / (Math.hypot(cos, sin));

    activeView.setRotation(angle);
    activeView.setVisibleArea(new MutablePoint2D(tx, ty));
    activeView.setScale(scale);
    return true;
  }

  /**
   * Rotates around the center between the touch points and scales around the center
   *
   * @param activeView   The view to apply the operation to
   * @param p   The points before the gesture.
   * @param np  The points after the gesture.
   * @return true if the gesture was successfully applied, false otherwise
   */
  private boolean rotateThenScale(RotatableGXYView activeView, Point[] p, Point[] np) {
    // The return values are ignored, so this always reports success even when scaleOnly returns
    // false.
    rotateOnly(activeView, p, np);
    scaleOnly(activeView, p, np);
    return true;
  }

  /**
   * Moves the center of the view, then rotates around the center between the two points.
   *
   * @param activeView   The view to apply the operation to
   * @param p   The points before the gesture.
   * @param np  The points after the gesture.
   * @return true if the gesture was successfully applied, false otherwise
   */
  private boolean translateThenRotate(RotatableGXYView activeView, Point[] p, Point[] np) {
    // Panning uses the transform built before the view changed, so the rotation that follows is
    // measured from the original rotation rather than adding to a rotation already applied.
    translateOnly(activeView, p, np);
    rotateOnly(activeView, p, np);
    return true;
  }

  /**
   * Rotates the view such that the old points rotate to the new points.
   *
   * @param activeView   The view to apply the operation to
   * @param oldPoints    The points before the gesture.
   * @param points       The points after the gesture.
   * @return true if the gesture was successfully applied, false otherwise
   */
  private boolean rotateOnly(RotatableGXYView activeView, Point[] oldPoints, Point[] points) {
    // Rotate based on center between points
    double cx = (oldPoints[0].x + oldPoints[1].x) / 2.0;
    double cy = (oldPoints[0].y + oldPoints[1].y) / 2.0;

    // Calculate angle between vectors
    double xo0 = oldPoints[0].x - cx;
    double yo0 = oldPoints[0].y - cy;
    double xo1 = oldPoints[1].x - cx;
    double yo1 = oldPoints[1].y - cy;

    // The new points are measured against the old midpoint, so any movement of the midpoint feeds
    // into the angle as well.
    double xn0 = points[0].x - cx;
    double yn0 = points[0].y - cy;
    double xn1 = points[1].x - cx;
    double yn1 = points[1].y - cy;

    // Find the angle needed to apply to see how much to rotate
    double alpha = Math.toDegrees(Math.atan2(
        -xn0 * yo0 + yn0 * xo0 - xn1 * yo1 + yn1 * xo1,
        xn0 * xo0 + yn0 * yo0 + xn1 * xo1 + yn1 * yo1));
    // The angle is a least-squares fit over both point pairs. For example, if both points turn 90
    // degrees about their midpoint, alpha is 90 and the view rotation drops by 90.
    activeView.setRotation(rotation - alpha);
    return true;
  }

  /**
   * Scale around the center between the two points, so that the points keep their location relative to the screen coordinates
   *
   * @param activeView   The view to apply the operation to
   * @param oldPoints    The points before the gesture.
   * @param points       The points after the gesture.
   * @return true if the gesture was successfully applied, false otherwise
   */
  private boolean scaleAroundMidpoint(ILcdGXYView activeView, Point[] oldPoints, Point[] points) {
    // Scale around midpoint
    Point pp = new Point((oldPoints[0].x + oldPoints[1].x) / 2, (oldPoints[0].y + oldPoints[1].y) / 2);
    // The world point under the old midpoint is saved before scaling, because the change of scale
    // moves what lies under that pixel.
    MutablePoint2D mPointOnDrawArea = new MutablePoint2D();
    activeView.getViewTransform().viewPointToWorld(pp, mPointOnDrawArea);

    scaleOnly(activeView, oldPoints, points);

    // Update point to the new midpoint
    pp = new Point((points[0].x + points[1].x) / 2, (points[0].y + points[1].y) / 2);
    // The saved world point is placed under the new midpoint, which gives the panning part of the
    // pinch.
    activeView.setCenterPoint(pp);
    activeView.setVisibleArea(mPointOnDrawArea);
    return true;
  }

  /**
   * Scale the view so the old points are the same distance apart as the new points.
   *
   * @param activeView   The view to apply the operation to
   * @param oldPoints    The points before the gesture.
   * @param points       The points after the gesture.
   * @return true if the gesture was successfully applied, false otherwise
   */
  private boolean scaleOnly(ILcdGXYView activeView, Point[] oldPoints, Point[] points) {
    // Get pixel separation distance
    double dp = Math.hypot(oldPoints[0].x - oldPoints[1].x, oldPoints[0].y - oldPoints[1].y);
    // Distinct integer points are at least 1 pixel apart, so this only guards against a direct
    // call with equal points.
    if (dp < 1e-5) { // Prevent dividing by something close to 0
      return false;
    }
    double dn = Math.hypot(points[0].x - points[1].x, points[0].y - points[1].y);

    // The scale grows by the ratio of finger distances. For example, points going from 100 to 200
    // pixels apart double scaleX and scaleY.
    double newScaleX = scaleX * dn / dp;
    double newScaleY = scaleY * (dn / dp);
    boolean redrawOnZoom = activeView.isAutoRepaint();
    activeView.setScaleBetween(newScaleX, newScaleY, redrawOnZoom, false);
    return true;
  }

  /**
   * Translate the view so that the old position maps onto the corresponding point on the screen.
   *
   * @param activeView   The view to apply the operation to
   * @param oldPoints    The points before the gesture.
   * @param points       The points after the gesture.
   * @return true if the gesture was successfully applied, false otherwise
   */
  private boolean translateOnly(ILcdGXYView activeView, Point[] oldPoints, Point[] points) {
    Matrix old0 = new Matrix(new double[]{oldPoints[0].x, oldPoints[0].y, 1}, 3);
    Matrix old1 = new Matrix(new double[]{oldPoints[1].x, oldPoints[1].y, 1}, 3);
    Matrix p0 = new Matrix(new double[]{points[0].x, points[0].y, 1}, 3);
    Matrix p1 = new Matrix(new double[]{points[1].x, points[1].y, 1}, 3);

    Matrix a0 = transform.times(old0);
    Matrix a1 = transform.times(old1);
    Matrix b0 = transform.times(p0);
    Matrix b1 = transform.times(p1);

    // The model shift is the mean movement of the two points, and the center moves the opposite
    // way so the content follows the fingers.
    double dx = (b0.get(0, 0) + b1.get(0, 0) - a0.get(0, 0) - a1.get(0, 0)) / 2;
    double dy = (b0.get(1, 0) + b1.get(1, 0) - a0.get(1, 0) - a1.get(1, 0)) / 2;
    MutablePoint2D visibleArea = new MutablePoint2D(center.getX() - dx, center.getY() - dy);
    activeView.setVisibleArea(visibleArea);
    return true;
  }
}
