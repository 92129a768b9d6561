package com.luciad.internal.lightspeed.view.gesture.controller;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.ILspView;

/**
 * Performs rotation actions on a given view.
 */
public interface RotateController extends InteractionHandler {

  /**
   * Starts a new rotation action with the given rotational pivot point.
   *
   * @param rotationPivot the rotational pivot point to start the action with
   * @param view          the view to start the rotation on
   */
  void startRotation(ILcdPoint rotationPivot, ILspView view);

  /**
   * Continues the current rotation action with the given angles.
   *
   * @param xyAngle the angle in the xy-plane
   * @param zAngle  the angle in the z direction
   * @param view    the view to rotate on
   */
  void dragRotation(double xyAngle, double zAngle, ILspView view);

  /**
   * Terminates the current rotation action with the given angles.
   *
   * @param xyAngle the angle in the xy-plane
   * @param zAngle  the angle in the z direction
   * @param view    the view to rotate on
   */
  void endRotation(double xyAngle, double zAngle, ILspView view);

  /**
   * Resets the rotation of the given view.
   *
   * @param view the view to reset the rotation on
   */
  void resetRotation(ILspView view);

  /**
   * Rotates around the given rotational pivot point with the given angles.
   *
   * @param rotationPivot the rotational pivot point
   * @param xyAngle       the angle in the xy-plane
   * @param zAngle        the angle in the z direction
   * @param view          the view to rotate on
   */
  void rotateAroundPivot(ILcdPoint rotationPivot, double xyAngle, double zAngle, ILspView view);

  /**
   * Rotates around the given rotational pivot point to the given angles.
   *
   * @param rotationPivot the rotational pivot point to rotate around
   * @param xyAngle       the angle in the xy-plane to rotate to
   * @param zAngle        the angle in the z direction to rotate to
   * @param view          the view to rotate
   */
  void rotateAroundPivotTo(ILcdPoint rotationPivot, double xyAngle, double zAngle, ILspView view);

  /**
   * Returns, rather than applies, a rotation around rotationPivot by the given angles, spread over
   * duration. CompositeController passes the call to the rotate controller that matches the view's
   * type.
   */
  Animation createRotateAnimation(ILcdPoint rotationPivot, double xyAngle, double zAngle, double duration, ILspView view);

  /**
   * Creates a new interaction, starting at the given rotation pivot point.
   *
   * @param initialRotationPivot the rotational pivot point to start the interaction with
   * @param dx                   the change in the x direction
   * @param dy                   the change in the y direction
   * @param view                 the view to start the interaction on
   *
   * @return the new interaction
   */
  Interaction createRotateInteraction(ILcdPoint initialRotationPivot, double dx, double dy, ILspView view);

}
