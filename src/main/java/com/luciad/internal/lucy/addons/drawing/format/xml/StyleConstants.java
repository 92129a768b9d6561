/*
 * String values for line caps, line joins and horizontal and vertical alignment, kept as constants
 * in a class that cannot be instantiated.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

public final class StyleConstants {

  //Line cap types
  public static final String CAP_ROUND = "CAP_ROUND";
  public static final String CAP_BUTT = "CAP_BUTT";

  public static final String LEFT = "LEFT";
  public static final String CENTER_HORIZONTAL = "CENTER";
  public static final String RIGHT = "RIGHT";

  public static final String TOP = "TOP";
  /**
   * Holds the same string as CENTER_HORIZONTAL, so the value alone does not show which axis is
   * meant.
   */
  public static final String CENTER_VERTICAL = "CENTER";
  public static final String BOTTOM = "BOTTOM";

  //Line join types
  public static final String JOIN_ROUND = "JOIN_ROUND";

  private StyleConstants() {
  }
}
