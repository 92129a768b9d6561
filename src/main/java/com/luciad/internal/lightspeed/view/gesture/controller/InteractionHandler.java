package com.luciad.internal.lightspeed.view.gesture.controller;

import com.luciad.view.lightspeed.ILspView;

/**
 * Lifecycle shared by the controllers. ControllerSet calls startInteraction and
 * terminateInteraction only on controllers whose canInteract returns true for the view.
 */
public interface InteractionHandler {

  /**
   * Checks if this controller can perform actions on the given view.
   *
   * @param view the view to check
   *
   * @return true if this controller can handle the view
   */
  boolean canInteract(ILspView view);

  /**
   * Starts a new interaction on the given view.
   *
   * @param view the view to perform actions on
   */
  void startInteraction(ILspView view);

  /**
   * Terminates the current interaction on the given view.
   *
   * @param view the view to perform actions on
   */
  void terminateInteraction(ILspView view);
}
