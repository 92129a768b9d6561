package com.luciad.view.gxy.controller;

import Jama.Matrix;

import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Point;
import java.util.List;

/**
 * Manipulates a 2D view based on 2 touch points. This class performs rotate, scale and translate calculations.
 */
public class TLcdGXYNavigateControllerModel {
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcdGXYNavigateControllerModel.class.getName());

  /**
   * This is a snapshot of the view taken by startInteraction on every event. The transform helpers
   * compute from it rather than from the live view.
   */
  double scaleX;
  double scaleY;
  double rotation;
  Point viewOrigin;
  TLcdXYPoint worldOrigin;
  Matrix transformMatrix;

  /**
   * Applies the transformation corresponding to the given gesture to the view.
   * <p>
   * If there is only one transformation required then you can call this method with the boolean for the other transformation set to false.
   * </p>
   * @param aGXYView the gxy view
   * @param aPreviousAWTPoints the points associated with the previous gesture event
   * @param aCurrentAWTPoints the points associated with the current gesture event
   * @param aShouldRotate indicate if the gesture should do a rotation
   * @param aShouldScale indicate if the gesture should do a scaling
   * @param aShouldTranslate indicate if the gesture should do a translation
   * @return <code>true</code> if the transformation is successful; <code>false</code> if a problem occurred during the processing of the gesture.
   */
  public boolean transform(ILcdGXYView aGXYView, List<Point> aPreviousAWTPoints, List<Point> aCurrentAWTPoints, boolean aShouldRotate, boolean aShouldScale, boolean aShouldTranslate) {
    // The lists must be non-null, because toArray runs before the null checks in hasInvalidPoints.
    return applyGesture(aGXYView, aPreviousAWTPoints.toArray(new Point[aPreviousAWTPoints.size()]), aCurrentAWTPoints.toArray(new Point[aCurrentAWTPoints.size()]), aShouldRotate, aShouldScale, aShouldTranslate);
  }

  private boolean applyGesture(ILcdGXYView aGXYView, Point[] aPreviousAWTPoints, Point[] aCurrentAWTPoints, boolean aShouldRotate, boolean aShouldScale, boolean aShouldTranslate) {

    // Invalid input is rejected before startInteraction, so the saved state and the view are left
    // untouched.
    if (hasInvalidPoints(aPreviousAWTPoints, aCurrentAWTPoints)) {
      return false;
    }

    //Start Interaction
    startInteraction(aGXYView);

    boolean autoUpdate = aGXYView.isAutoUpdate();

    boolean result;
    try {
      // Auto update is off so that the several setters of one gesture cause a single repaint. The
      // finally block restores the previous setting even if a step throws.
      aGXYView.setAutoUpdate(false);

      // A view that cannot rotate falls through to the non-rotating branch, so the rotate flag is
      // ignored for it.
      if (aShouldRotate && aGXYView instanceof ILcdRotationCapableGXYView) { //means there is rotation

        ILcdRotationCapableGXYView rotatableView = (ILcdRotationCapableGXYView) aGXYView;
        if (aShouldScale) {
          if (aShouldTranslate) {
            result = rotateScaleTranslate(rotatableView, aPreviousAWTPoints, aCurrentAWTPoints);
          } else {
            result = rotateAndScale(rotatableView, aPreviousAWTPoints, aCurrentAWTPoints);
          }
        } else {
          if (aShouldTranslate) {
            result = translateAndRotate(rotatableView, aPreviousAWTPoints, aCurrentAWTPoints);
          } else {
            result = rotate(rotatableView, aPreviousAWTPoints, aCurrentAWTPoints);
          }
        }
      } else {  // In case no rotation has been detected

        if (aShouldScale) {
          if (aShouldTranslate) {
            result = scaleAndTranslate(aGXYView, aPreviousAWTPoints, aCurrentAWTPoints);
          } else {
            result = scale(aGXYView, aPreviousAWTPoints, aCurrentAWTPoints);
          }
        } else {
          if (aShouldTranslate) {
            result = translate(aGXYView, aPreviousAWTPoints, aCurrentAWTPoints);
          } else {
            result = true;
          }
        }
      }
    } finally {
      aGXYView.setAutoUpdate(autoUpdate);
    }

    aGXYView.repaint();

    return result;
  }

  /**
   * Stores the current world origin, view origin, rotation and scale of the given 2D view, and builds
   * the matrix that maps AWT view points onto world points for that state.
   *
   * @param aGXYView a 2D view.
   */
  private void startInteraction(final ILcdGXYView aGXYView) {

    //Save the view state before the fingers manipulation starts
    worldOrigin = new TLcdXYPoint(aGXYView.getWorldOrigin());
    viewOrigin = new Point(aGXYView.getViewOrigin());
    // Views without rotation support are treated as unrotated.
    rotation = aGXYView instanceof ILcdRotationCapableGXYView ? ((ILcdRotationCapableGXYView) aGXYView).getRotation() : 0.0;
    scaleX = TLinGXYViewUtil.getScaleX(aGXYView);
    scaleY = TLinGXYViewUtil.getScaleY(aGXYView);

    final double rot = Math.toRadians(rotation);
    final double sx = Math.cos(rot) / scaleX;
    final double sy = Math.sin(rot) / scaleY;

    // tx and ty are chosen so that the view origin maps exactly onto the world origin.
    final double tx = -sx * viewOrigin.x + sy * viewOrigin.y + worldOrigin.getX();
    final double ty = sy * viewOrigin.x + sx * viewOrigin.y + worldOrigin.getY();

    // Maps an AWT point (x, y, 1) to world coordinates for the saved state. The y row is negated
    // because AWT y grows downward. Example: rotation 0, scale 2, view origin (100, 50) and world
    // origin (10, 20) give sx 0.5, tx -40 and ty 45, so AWT (102, 48) maps to world (11, 21).
    transformMatrix = new Matrix(new double[][]{
            { sx, -sy, tx},
            {-sy, -sx, ty},
            {0.0, 0.0, 1.0}});
  }

  /**
   * Each array must hold exactly two non-null points, and the two points of each array must
   * differ.
   */
  private boolean hasInvalidPoints(Point[] aPreviousPoints, Point[] aCurrentPoints) {
    if (aPreviousPoints == null || aCurrentPoints == null || aPreviousPoints.length != 2 || aCurrentPoints.length != 2) {
      if (logger.isDebugEnabled()) {
        logger.debug("The preconditions are not met. One of the input points array is null or does not have a length of 2");
      }
      return true;
    }

    if (aPreviousPoints[0] == null || aPreviousPoints[1] == null || aCurrentPoints[0] == null || aCurrentPoints[1] == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("The preconditions are not met. One of the input points is null");
      }
      return true;
    }

    if (aPreviousPoints[0].x == aPreviousPoints[1].x && aPreviousPoints[0].y == aPreviousPoints[1].y) {
      if (logger.isDebugEnabled()) {
        logger.debug("The preconditions are not met. The previous points are not distinct");
      }
      return true;
    }

    if (aCurrentPoints[0].x == aCurrentPoints[1].x && aCurrentPoints[0].y == aCurrentPoints[1].y) {
      if (logger.isDebugEnabled()) {
        logger.debug("The preconditions are not met. The current points are not distinct");
      }
      return true;
    }
    return false;
  }

  /**
   * Do the transformation over a 2D view by using a rotation, scale and translation
   *
   * @param aGXYView a gxy view
   * @param aPreviousAWTPoints the points associated with the previous gesture event
   * @param aCurrentAWTPoints the points associated with the current gesture event
   * @return <code>true</code> if the transformation is successful; <code>false</code> if a problem occurred during the processing of the gesture.
   */
  private boolean rotateScaleTranslate(final ILcdRotationCapableGXYView aGXYView, final Point[] aPreviousAWTPoints, final Point[] aCurrentAWTPoints) {
    Matrix V0 = new Matrix(new double[]{aPreviousAWTPoints[0].x, aPreviousAWTPoints[0].y, 1.0}, 3);
    Matrix V1 = new Matrix(new double[]{aPreviousAWTPoints[1].x, aPreviousAWTPoints[1].y, 1.0}, 3);
    Matrix W0 = transformMatrix.times(V0);
    Matrix W1 = transformMatrix.times(V1);

    double tvx = viewOrigin.x;
    double tvy = viewOrigin.y;

    // Set matrix for the new gesture
    // The unknowns are, from left to right: the rotated scale components sx and sy, and the new world origin x and y
    Matrix A = new Matrix(4, 4);
    A.set(0, 0, aCurrentAWTPoints[0].x - tvx);
    A.set(0, 1, -aCurrentAWTPoints[0].y + tvy);
    A.set(0, 2, 1.0);
    A.set(0, 3, 0.0);

    A.set(1, 0, -aCurrentAWTPoints[0].y + tvy);
    A.set(1, 1, -aCurrentAWTPoints[0].x + tvx);
    A.set(1, 2, 0.0);
    A.set(1, 3, 1.0);

    A.set(2, 0, aCurrentAWTPoints[1].x - tvx);
    A.set(2, 1, -aCurrentAWTPoints[1].y + tvy);
    A.set(2, 2, 1.0);
    A.set(2, 3, 0.0);

    A.set(3, 0, -aCurrentAWTPoints[1].y + tvy);
    A.set(3, 1, -aCurrentAWTPoints[1].x + tvx);
    A.set(3, 2, 0.0);
    A.set(3, 3, 1.0);

    // The new AWT point become the old value
    Matrix B = new Matrix(4, 1);
    B.set(0, 0, W0.get(0, 0));
    B.set(1, 0, W0.get(1, 0));
    B.set(2, 0, W1.get(0, 0));
    B.set(3, 0, W1.get(1, 0));

    //  - The new transformation matrix to get from the new World to the new View
    //  - The new world x,y
    Matrix x;
    // If the system cannot be solved, the event is rejected with false before any setter runs, so
    // the view keeps its state.
    try {
      x = A.solve(B);
    } catch (Throwable t) {
      return false;
    }
    double sx2 = x.get(0, 0);
    double sy2 = x.get(1, 0);
    double twx2 = x.get(2, 0);
    double twy2 = x.get(3, 0);

    //sx = cos θ
    //sy = sin θ
    double angle = Math.toDegrees(Math.atan2(sy2, sx2));
    //sx and sy are the result of the scale
    double scale = 1.0 / Math.hypot(sx2, sy2);

    aGXYView.setRotation(angle);
    aGXYView.setWorldOrigin(new TLcdXYPoint(twx2, twy2));
    aGXYView.setScale(scale);

    return true;
  }

  /**
   * Rotate and scale the 2D view.
   *
   * @param aGXYView the gxy view
   * @param aPreviousAWTPoints the points associated with the previous gesture event
   * @param aCurrentAWTPoints the points associated with the current gesture event
   * @return <code>true</code> if the transformation is successful; <code>false</code> if a problem occurred during the processing of the gesture.
   */
  private boolean rotateAndScale(final ILcdRotationCapableGXYView aGXYView, final Point[] aPreviousAWTPoints, final Point[] aCurrentAWTPoints) {
    rotate(aGXYView, aPreviousAWTPoints, aCurrentAWTPoints);
    scale(aGXYView, aPreviousAWTPoints, aCurrentAWTPoints);
    return true;
  }

  private boolean translateAndRotate(final ILcdRotationCapableGXYView aGXYView, final Point[] aPreviousAWTPoints, final Point[] aCurrentAWTPoints) {
    translate(aGXYView, aPreviousAWTPoints, aCurrentAWTPoints);
    rotate(aGXYView, aPreviousAWTPoints, aCurrentAWTPoints);
    return true;
  }

  private boolean rotate(final ILcdRotationCapableGXYView aGXYView, final Point[] aPreviousAWTPoints, final Point[] aCurrentAWTPoints) {
    double xm = (aPreviousAWTPoints[0].x + aPreviousAWTPoints[1].x) / 2.0;
    double ym = (aPreviousAWTPoints[0].y + aPreviousAWTPoints[1].y) / 2.0;
    double x0a = aPreviousAWTPoints[0].x - xm;
    double y0a = aPreviousAWTPoints[0].y - ym;
    double x1a = aPreviousAWTPoints[1].x - xm;
    double y1a = aPreviousAWTPoints[1].y - ym;
    double x0b = aCurrentAWTPoints[0].x - xm;
    double y0b = aCurrentAWTPoints[0].y - ym;
    double x1b = aCurrentAWTPoints[1].x - xm;
    double y1b = aCurrentAWTPoints[1].y - ym;

    //evaluate the rotating angle
    double y = -x0b * y0a + y0b * x0a - x1b * y1a + y1b * x1a;
    double x = x0b * x0a + y0b * y0a + x1b * x1a + y1b * y1a;
    double angle = Math.toDegrees(Math.atan2(y, x));

    //apply the rotating angle to the original view
    aGXYView.setRotation(rotation - angle);

    return true;
  }

  private boolean scaleAndTranslate(final ILcdGXYView aGXYView, final Point[] aPreviousAWTPoints, final Point[] aCurrentAWTPoints) {
    Point oldMiddleAWT = new Point((aPreviousAWTPoints[0].x + aPreviousAWTPoints[1].x) / 2, (aPreviousAWTPoints[0].y + aPreviousAWTPoints[1].y) / 2);
    TLcdXYPoint oldMiddleWorld = new TLcdXYPoint();
    // This must be read before scale() changes the view's transformation.
    aGXYView.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(oldMiddleAWT, oldMiddleWorld);

    scale(aGXYView, aPreviousAWTPoints, aCurrentAWTPoints);

    Point newMiddleAWT = new Point((aCurrentAWTPoints[0].x + aCurrentAWTPoints[1].x) / 2, (aCurrentAWTPoints[0].y + aCurrentAWTPoints[1].y) / 2);
    // Moving the view origin to the new midpoint and pinning the old midpoint's world point there
    // makes the content follow the fingers. Both midpoints use integer division and are truncated
    // to whole pixels.
    aGXYView.setViewOrigin(newMiddleAWT);

    aGXYView.setWorldOrigin(oldMiddleWorld);
    return true;
  }

  /**
   * Scales the 2D view by the ratio of the distance between the current points to the distance between the previous points.
   *
   * @param aGXYView the gxy view
   * @param aPreviousAWTPoints the points associated with the previous gesture event
   * @param aCurrentAWTPoints the points associated with the current gesture event
   * @return <code>true</code> if the transformation is successful; <code>false</code> if a problem occurred during the processing of the gesture.
   */
  private boolean scale(ILcdGXYView aGXYView, final Point[] aPreviousAWTPoints, final Point[] aCurrentAWTPoints) {
    double dPrevious = Math.hypot(aPreviousAWTPoints[0].x - aPreviousAWTPoints[1].x, aPreviousAWTPoints[0].y - aPreviousAWTPoints[1].y);
    // Distinct integer points are at least 1 pixel apart, so after hasInvalidPoints this check
    // only guards the division.
    if (dPrevious < 0.00001) {
      return false;
    }
    double dCurrent = Math.hypot(aCurrentAWTPoints[0].x - aCurrentAWTPoints[1].x, aCurrentAWTPoints[0].y - aCurrentAWTPoints[1].y);

    // Example: fingers moving from 100 to 150 pixels apart multiply the saved scale by 1.5.
    // Because the saved scale is used, the factor is not applied on top of changes made earlier in
    // the same event.
    double scaleChange = (dCurrent / dPrevious);

    // isAutoUpdate() is false here because applyGesture has switched it off.
    TLinGXYViewUtil.setScale(aGXYView, scaleX * dCurrent / dPrevious, scaleY * scaleChange, aGXYView.isAutoUpdate(), false);

    return true;
  }

  /**
   * Translate the point q0 onto q0', and q1 onto q1' and evaluate their respective average world point: Wa and Wb.
   * The averagePointDifference is the Wb - Wa and it's applied to the previous world
   * point to get the new translated world point:
   * <pre>
   *             ( W0b + W1b )   ( W0a + W1a )
   * ΔPaverage = ----------- - -----------
   *                  2             2
   *
   * W(x,y) = Wold - ΔPaverage
   * </pre>
   *
   * @param aGXYView the gxy view
   * @param aPreviousAWTPoints the points associated with the previous gesture event
   * @param aCurrentAWTPoints the points associated with the current gesture event
   * @return <code>true</code> if the transformation is successful; <code>false</code> if a problem occurred during the processing of the gesture.
   */
  private boolean translate(ILcdGXYView aGXYView, final Point[] aPreviousAWTPoints, final Point[] aCurrentAWTPoints) {
    Matrix V0a = new Matrix(new double[]{aPreviousAWTPoints[0].x, aPreviousAWTPoints[0].y, 1.0}, 3);
    Matrix V1a = new Matrix(new double[]{aPreviousAWTPoints[1].x, aPreviousAWTPoints[1].y, 1.0}, 3);
    Matrix V0b = new Matrix(new double[]{aCurrentAWTPoints[0].x, aCurrentAWTPoints[0].y, 1.0}, 3);
    Matrix V1b = new Matrix(new double[]{aCurrentAWTPoints[1].x, aCurrentAWTPoints[1].y, 1.0}, 3);
    Matrix W0a = transformMatrix.times(V0a);
    Matrix W1a = transformMatrix.times(V1a);
    Matrix W0b = transformMatrix.times(V0b);
    Matrix W1b = transformMatrix.times(V1b);

    // All four points go through the same saved matrix, so this is the world shift of the finger
    // midpoint. Subtracting it from the world origin drags the content along with the fingers.
    // With scale 2 and rotation 0, a 4 pixel move to the right lowers world x by 2.
    double tx = (W0b.get(0, 0) + W1b.get(0, 0) - W0a.get(0, 0) - W1a.get(0, 0)) / 2.0;
    double ty = (W0b.get(1, 0) + W1b.get(1, 0) - W0a.get(1, 0) - W1a.get(1, 0)) / 2.0;

    aGXYView.setWorldOrigin(new TLcdXYPoint(worldOrigin.getX() - tx, worldOrigin.getY() - ty));

    return true;
  }
}
