package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.view.BoundsSource;

/**
 *
 * This class provides helper methods related to map scale calculation.
 */
class ScaleUtil {
  /**
   * Keeps the map scale limits of the given view consistent when its world reference changes.
   * @param view The view to listen to.
   */
  public static void addScaleListener(ILcdGXYView view) {
    // Each call adds another listener, so call this once per view or the limits are converted more
    // than once.
    view.addPropertyChangeListener(new WorldReferenceChangeListener());
  }

  /**
   * Modify the given value with the unit of measure of the given reference.
   *
   * @param value The value.
   * @param model The reference.
   * @return The scaled value.
   */
  static double scaleByUnit(double value, BoundsSource model) {
    // Non-projected references leave the value unchanged. With a unit of 1000, a value of 2
    // becomes 2000.
    if (model instanceof ProjectedModelReference) {
      value *= ((ProjectedModelReference) model).getUnitOfMeasure();
    }
    return value;
  }

  /**
   * Modify the given value with the unit of measure of the given reference.
   *
   * @param value The value.
   * @param model The reference.
   * @return The unscaled value.
   */
  static double unscaleByUnit(double value, BoundsSource model) {
    if (model instanceof ProjectedModelReference) {
      // Inverse of scaleByUnit. A unit of 0 gives Infinity or NaN.
      value /= ((ProjectedModelReference) model).getUnitOfMeasure();
    }
    return value;
  }
}
