/*
 * Constant starting values that AreaStyle and LineStyle fields are initialized from.
 */
package com.luciad.internal.lucy.addons.lvdb.style;

/**
 * Default settings for each of the styles.
 */
public final class StyleDefaults {

  /**
   * A private constructor blocks instances; the class only holds constants.
   */
  private StyleDefaults() {
  }

  // General settings
  public final static java.awt.Color DEFAULT_STROKE_COLOR = java.awt.Color.black;
  /**
   * Equals the literal 1 that both style classes start their width at.
   */
  public final static float DEFAULT_STROKE_WIDTH = 1;
  public final static LineInterpolation DEFAULT_LINE_INTERPOLATION = LineInterpolation.SHORTEST_DISTANCE;

  // Line specific settings
  public final static LineStyle.LineMarker DEFAULT_START_MARKER = LineStyle.LineMarker.NONE;
  public final static LineStyle.LineMarker DEFAULT_END_MARKER = LineStyle.LineMarker.NONE;

  // Area specific settings
  public final static AreaStyle.AreaMode DEFAULT_AREA_MODE = AreaStyle.AreaMode.OUTLINED_FILLED;
  /**
   * Area fill defaults to opaque white, while strokes default to opaque black.
   */
  public final static java.awt.Color DEFAULT_FILL = java.awt.Color.white;
}
