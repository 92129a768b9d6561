package com.luciad.internal.view.gxy.painter;

/**
 * Indicates the state of an ongoing mouse gesture.
 */
public enum GestureState {
  /** Mouse gesture is still ongoing. */
  ONGOING,
  /** Mouse gesture has completed. */
  DONE
}
