package com.luciad.gui.swing;

/**
 * Defines in which direction a component will lay itself out.
 * <code>HORIZONTAL</code> and <code>VERTICAL</code> correspond
 * with the x- and y-direction of a (2D) surface.
 */
public enum Orientation {

  /**
   * Indicates that the component will lay itself out
   * in the horizontal direction.
   */
  HORIZONTAL,

  /**
   * Indicates that the component will lay itself out
   * in the vertical direction.
   */
  VERTICAL;
}
