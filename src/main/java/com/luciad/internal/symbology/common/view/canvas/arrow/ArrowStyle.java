package com.luciad.internal.symbology.common.view.canvas.arrow;

/**
 * Defines the visual style of the line when using the {@link DoubleArrowShape}.
 */
public enum ArrowStyle {
  /**
   * Only the arrow curve is drawn.
   */
  PLAIN,
  /**
   * An additional line is drawn through the arrow head.
   */
  DOUBLE,
  /**
   * Two short lines are drawn on the sides of the arrow head.
   */
  WITH_ANTENNAS
}
