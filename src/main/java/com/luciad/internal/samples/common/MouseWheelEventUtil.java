/*
 * Decides whether a mouse wheel event carries no rotation at all, so that controllers can skip it.
 */
package com.luciad.internal.samples.common;

import java.awt.event.MouseWheelEvent;

/**
 * Utility for mouse wheel handling in the controllers.
 */
public final class MouseWheelEventUtil {

  private MouseWheelEventUtil() {
  }

  /**
   * Returns whether a controller should ignore the given wheel event because it carries no
   * rotation (e.g. the zero steps some touch pads send between real ones).
   */
  public static boolean isIgnoredWheelEvent(MouseWheelEvent aWheelEvent) {
    // Both tests are needed: a precise rotation of 0.3 reports an integer rotation of 0, yet the
    // event is kept.
    return aWheelEvent.getWheelRotation() == 0 && aWheelEvent.getPreciseWheelRotation() == 0.0;
  }
}
