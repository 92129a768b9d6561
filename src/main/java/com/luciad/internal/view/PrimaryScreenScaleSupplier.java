package com.luciad.internal.view;

import java.util.function.Supplier;

import javafx.stage.Screen;

/**
 * Stable supplier for the primary screen scale.
 * It is stable because as soon as it gets accessed once, the value is cached.
 * We're assuming that the primary screen scale does not change.
 */
class PrimaryScreenScaleSupplier implements Supplier<Double> {

  /**
   * NaN marks "not yet read"; there is no locking, so two threads may both query the screen, but
   * both store the same value.
   */
  private double scale = Double.NaN;

  /**
   * Return the cached value.
   * It is only updated if invoked for the first time.
   */
  public Double getScale() {
    if ( Double.isNaN( scale ) ) {
      // This needs the JavaFX toolkit to be started; the result is never refreshed afterwards.
      scale = Screen.getPrimary().getOutputScaleX();
    }
    return scale;
  }

  @Override
  public Double get() {
    return getScale();
  }
}
