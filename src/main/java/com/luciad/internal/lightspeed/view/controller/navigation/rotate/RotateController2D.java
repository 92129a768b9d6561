/*
 * Keeps a world center and the view pixel it sits on, then on each rotate asks the 2D
 * transformation to look at that center from the same pixel. The rotation it asks for is the
 * captured start rotation plus the yaw delta, so the center stays fixed while the map turns. The
 * rotating flag decides whether rotate must first capture a center. startInteraction,
 * terminateInteraction and resetRotation clear it, and rotate then falls back to the world point
 * under the view origin.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.rotate;

import com.luciad.internal.lightspeed.view.controller.navigation.RotateControllerModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

import java.awt.Point;

/**
 * Rotate model of 2D views: the map turns around a world point, which keeps its place on the view.
 */
public class RotateController2D implements RotateControllerModel {

  /**
   * World point the map turns around; its z is always set to 0.
   */
  private final TLcdXYZPoint center = new TLcdXYZPoint();
  /**
   * Rounded to whole pixels because lookAt takes an AWT Point.
   */
  private final Point centerViewPoint = new Point();
  /**
   * Rotation captured with the center. Each rotate adds its yaw to this value, not to the current
   * rotation, so deltas 10 and then 25 leave the view at start + 25, not start + 35.
   */
  private double startRotation;
  private boolean rotating = false;

  @Override
  public boolean isEnabled(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
  }

  @Override
  public void startInteraction(ILspView aView) {
    // Clearing the flag makes the first rotate of a new interaction capture a fresh center and
    // start rotation.
    rotating = false;
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    rotating = false;
  }

  /**
   * Starts a rotation around the given world point; later rotations are relative to the rotation
   * the view has now.
   */
  @Override
  public void rotateAroundPoint(ILcdPoint aWorldCenter, ILspView aView) {
    TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
    center.move3D(aWorldCenter.getX(), aWorldCenter.getY(), 0);
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    w2v.worldPoint2ViewSFCT(center, viewPoint);
    centerViewPoint.setLocation((int) Math.round(viewPoint.getX()), (int) Math.round(viewPoint.getY()));
    startRotation = w2v.getRotation();
    rotating = true;
  }

  /**
   * Rotates the view to the start rotation plus aDeltaYaw degrees; a 2D view has no pitch.
   */
  @Override
  public void rotate(double aDeltaYaw, double aDeltaPitch, ILspView aView) {
    TLspViewXYZWorldTransformation2D w2v = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
    if (!rotating) {
      // Without a started rotation, the view turns around the world point at its view origin.
      TLcdXYZPoint origin = new TLcdXYZPoint();
      w2v.viewPoint2WorldSFCT(new TLcdXYZPoint(w2v.getViewOrigin().x, w2v.getViewOrigin().y, 0), origin);
      rotateAroundPoint(origin, aView);
    }
    // Scales are passed through unchanged, so only the rotation and the position of the center
    // change.
    w2v.lookAt(center, centerViewPoint, w2v.getScaleX(), w2v.getScaleY(), startRotation + aDeltaYaw);
  }

  /**
   * Ends the rotation: the next one starts from the view's rotation at that time.
   */
  @Override
  public void resetRotation(ILspView aView) {
    rotating = false;
  }
}
