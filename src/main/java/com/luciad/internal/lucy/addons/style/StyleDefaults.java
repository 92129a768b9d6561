/*
 * Holds shared defaults from which AreaStyle and LineStyle initialize their stroke, interpolation,
 * marker, mode and fill fields.
 */
package com.luciad.internal.lucy.addons.style;

import java.awt.Color;

/**
 * <p/>
 * Contains the default values for the different styles implementations.
 */
public final class StyleDefaults {

  private StyleDefaults() {
  }

  public static final Color DEFAULT_STROKE = Color.black;
  /**
   * The long literal 1 widens to float 1.0, the same value the style classes use as their initial
   * stroke width.
   */
  public static final float DEFAULT_STROKE_WIDTH = 1l;
  public static final Interpolation DEFAULT_INTERPOLATION = Interpolation.SHORTEST_DISTANCE;
  public static final MarkerType DEFAULT_START_MARKER = MarkerType.NONE;
  public static final MarkerType DEFAULT_END_MARKER = MarkerType.NONE;
  public static final AreaMode DEFAULT_MODE = AreaMode.OUTLINED_FILLED;
  public static final Color DEFAULT_FILL = Color.white;
}
