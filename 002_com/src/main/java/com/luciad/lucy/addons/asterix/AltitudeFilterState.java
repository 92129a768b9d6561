/*
 * Holds the altitude filter choices: for each bound, an on/off flag and a value, always set
 * together through one setter. applyTo turns this state into a new ASTERIXAltitudeFilter that
 * carries only the bounds whose flag is on, and adds that filter to a composite filter.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ASTERIXAltitudeFilter;

/**
 * Helper class for recording the user configuration over altitude filters.
 */
class AltitudeFilterState {
  /**
   * Both flags start false, so a new state yields a filter with no bound set, even though both
   * values have defaults.
   */
  private boolean fFilterOnMaximumAltitude;
  // 60,000 ft expressed in meters
  private double fMaximumAltitude = 18288.0;
  private boolean fFilterOnMinimumAltitude;
  private double fMinimumAltitude = 0;

  public void setMaximumAltitudeFilter(boolean filterOn, double maximumAltitude) {
    fFilterOnMaximumAltitude = filterOn;
    fMaximumAltitude = maximumAltitude;
  }

  public void setMinimumAltitudeFilter(boolean filterOn, double minimumAltitude) {
    fFilterOnMinimumAltitude = filterOn;
    fMinimumAltitude = minimumAltitude;
  }

  public boolean isFilterOnMaximumAltitude() {
    return fFilterOnMaximumAltitude;
  }

  public double getMaximumAltitude() {
    return fMaximumAltitude;
  }

  public boolean isFilterOnMinimumAltitude() {
    return fFilterOnMinimumAltitude;
  }

  public double getMinimumAltitude() {
    return fMinimumAltitude;
  }

  /**
   * Translates the user-defined altitude filter state into asterix filters,
   * storing the relevant filters in {@code output}.
   */
  public static void applyTo(AltitudeFilterState altitudeFilterState, CompositeDataObjectFilter output, ILcyASTERIXModelDecoder decoder) {

    ASTERIXAltitudeFilter filter = new ASTERIXAltitudeFilter();
    if (altitudeFilterState.isFilterOnMaximumAltitude()) {
      filter.setMaximumAltitude(altitudeFilterState.getMaximumAltitude());
    }
    if (altitudeFilterState.isFilterOnMinimumAltitude()) {
      filter.setMinimumAltitude(altitudeFilterState.getMinimumAltitude());
    }
    // The filter is added to the output even when neither flag is on.
    output.addFilter(filter);
  }
}
