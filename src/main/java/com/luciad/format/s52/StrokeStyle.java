package com.luciad.format.s52;

import java.awt.Stroke;

/**
 * Stroke style of a line.
 */
public interface StrokeStyle {
  /**
   * The key name under which this style is used.
   *
   * @return The symbol code or name.
   */
  String getCode();

  /**
   * Returns the stroke of this style.
   *
   * @return The stroke.
   */
  Stroke getStroke();

  /**
   * Returns the variant of this style.
   *
   * @return The style variant.
   */
  StrokeStyle getStyleVariant();
}
