package com.luciad.internal.input.touch;

import java.awt.Component;

/**
 * Interface to be implemented by containers that can determine which one of their children should receive a touch
 * event.
 */
public interface ILinTouchEventDispatchRoot {

  /**
   * Must retrieve the target component that should receive touch events.
   * @param aX the X coordinate of the location of the touch event, in this components coordinate space
   * @param aY the Y coordinate of the location of the touch event, in this components coordinate space
   * @return the component to receive the touch event
   */
  Component getTouchEventTarget(int aX, int aY);
}
