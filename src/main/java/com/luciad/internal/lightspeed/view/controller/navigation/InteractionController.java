package com.luciad.internal.lightspeed.view.controller.navigation;

import com.luciad.view.lightspeed.ILspView;

/**
 * A navigation model that takes part in a controller's interaction with a view: the controller
 * that uses it starts and terminates the interaction, and asks whether the model applies to the
 * view.
 */
public interface InteractionController {

  /**
   * Called when the controller that uses this model starts its interaction with the given view.
   *
   * @param aView the view
   */
  void startInteraction(ILspView aView);

  /**
   * Called when the controller that uses this model terminates its interaction with the given view.
   *
   * @param aView the view
   */
  void terminateInteraction(ILspView aView);

  /**
   * Returns whether this model can navigate the given view.
   *
   * @param aView the view
   * @return true if this model applies to the view
   */
  boolean isEnabled(ILspView aView);

  /**
   * Gives the speed of an ongoing continuous interaction, such as a pan that keeps going while a
   * navigation control is held; read at every step of the animation.
   */
  interface SpeedProvider {

    /**
     * @return the horizontal speed, in view pixels per second
     */
    double getSpeedX();

    /**
     * @return the vertical speed, in view pixels per second
     */
    double getSpeedY();
  }
}
