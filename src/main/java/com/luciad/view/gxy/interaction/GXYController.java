package com.luciad.view.gxy.interaction;

import com.luciad.event.AWTEventListener2;
import com.luciad.view.graphics.GXYInteraction;

/**
 * <p/>
 * Generic interface for controllers that can be chained to one another.
 * </p>
 */
public interface GXYController extends AWTEventListener2, GXYInteraction {
  /**
   * Return the controller registered next in the controller chain.
   *
   * @return The controller next in the chain.
   */
  public GXYController getNextGXYController();

  /**
   * <p>Replace the next controller in this controller chain by
   * the given controller.</p>
   *
   * @param gxyController the controller that has to be set as next
   *                      controller of this controller.
   */
  void setNextGXYController(GXYController gxyController);

  /**
   * <p>Append the given controller to this controller chain.</p>
   *
   * @param gxyController The controller that has to be appended to this
   *                      controller chain.
   */
  public void appendGXYController(GXYController gxyController);
}
