package com.luciad.lucy.addons.tea.visibility;

/**
 * Contour finder for visibility matrices; every value is treated as a special value.
 */
class ContourFinder extends com.luciad.b.b {
  /**
   * Returning true for every value makes the contour search treat each visibility value as a
   * discrete state rather than an interpolated level.
   */
  protected boolean isSpecialValue(double v) {
    return true;
  }
}
