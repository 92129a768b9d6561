package com.luciad.internal.lightspeed.view.controller.navigation;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;

/**
 * Interface for the controller model that controls rotating on a {@link ILspView}.
 */
public interface RotateControllerModel extends InteractionController {

  /**
   * Rotates around a point on the terrain.
   *
   * @param aViewPointStart the point in screen coordinates that serves as the starting point for the rotation.
   * @param aView           the view to rotate.
   */
  void rotateAroundPoint(ILcdPoint aViewPointStart, ILspView aView);

  /**
   * Rotates relative to the current values.
   *
   * @param aDeltaYaw   The relative yaw value to add.
   * @param aDeltaPitch The relative pitch value to add.
   * @param aView       The view to rotate.
   */
  void rotate(double aDeltaYaw, double aDeltaPitch, ILspView aView);

  /**
   * Resets the rotation of the view.
   *
   * @param aView the view to rotate.
   */
  void resetRotation(ILspView aView);

}
