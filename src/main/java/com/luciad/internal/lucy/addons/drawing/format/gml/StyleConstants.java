/*
 * Holds string constants for cap, join and alignment style names. The private constructor blocks
 * instantiation.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

public final class StyleConstants {

  private StyleConstants() {
  }

  public static final String CAP_ROUND = "CAP_ROUND";
  public static final String CAP_BUTT = "CAP_BUTT";

  public static final String HALIGN_LEFT = "LEFT";
  public static final String HALIGN_CENTER = "CENTER";
  public static final String HALIGN_RIGHT = "RIGHT";

  public static final String VALIGN_TOP = "TOP";
  /**
   * This has the same text as HALIGN_CENTER, so the string alone does not tell which axis is
   * meant.
   */
  public static final String VALIGN_CENTER = "CENTER";
  public static final String VALIGN_BOTTOM = "BOTTOM";

  public static final String JOIN_ROUND = "JOIN_ROUND";
}
