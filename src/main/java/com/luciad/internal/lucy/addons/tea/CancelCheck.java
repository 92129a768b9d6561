package com.luciad.internal.lucy.addons.tea;

/**
 * Tells a background calculation of a {@link KeyedWorkerManager} whether it was canceled, so that it
 * can stop early.
 */
public interface CancelCheck {

  /**
   * @return true once the calculation was canceled or superseded by a later one
   */
  boolean isCalculationCancelled();
}
