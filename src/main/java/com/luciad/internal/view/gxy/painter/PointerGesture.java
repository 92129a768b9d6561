package com.luciad.internal.view.gxy.painter;

/**
 * Possible types of mouse gestures.
 */
public enum PointerGesture {
  /** Mouse click */
  CLICK,
  /** Mouse drag */
  DRAG,
}
