package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelReference;

/**
 * <p>
 * Contains information on resolution-dependent styles. These are styles that are only used for a given resolution.
 * </p>
 */
public interface ScaleRanges {

  /**
   * Returns the key that identifies the style that was defined for the current scale.
   * This key can later be turned into a name that can be visualized to the user.
   */
  String getStyleKey(Object aScale);

  /**
   * Returns the name of the style that was defined for the current scale.
   */
  String getStyleName(Object aScale);

  /**
   * Returns the scale for the given style key.
   */
  double getScale(Object aStyleKey, ILcdModelReference aModelReference);
}
