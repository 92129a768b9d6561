/*
 * Holds an optional upper and an optional lower altitude bound, each with its own enabled flag. It
 * turns them into an ASTERIX altitude record filter that is appended to a record filter chain.
 * Each bound's value and flag are set together through one setter and read back through the
 * getters, which the persistence code uses.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXAltitudeRecordFilter;

class AltitudeFilterSettings {
  private boolean maximumAltitudeEnabled;
  private double maximumAltitude = 18288; // 60000 feet
  private boolean minimumAltitudeEnabled;
  private double minimumAltitude = 0;   // Sea Level

  public void setMaximumAltitudeFilter(boolean aEnabled, double aMaximumAltitude) {
    this.maximumAltitudeEnabled = aEnabled;
    this.maximumAltitude = aMaximumAltitude;
  }

  public void setMinimumAltitudeFilter(boolean aEnabled, double aMinimumAltitude) {
    this.minimumAltitudeEnabled = aEnabled;
    this.minimumAltitude = aMinimumAltitude;
  }

  public boolean isMaximumAltitudeEnabled() {
    return maximumAltitudeEnabled;
  }

  public double getMaximumAltitude() {
    return maximumAltitude;
  }

  public boolean isMinimumAltitudeEnabled() {
    return minimumAltitudeEnabled;
  }

  public double getMinimumAltitude() {
    return minimumAltitude;
  }

  /**
   * A new filter is created and added on every call. A bound is passed to the filter only when its
   * flag is set, so a disabled bound leaves that setting of the filter as the filter itself
   * starts. The filter is added to the chain even when both bounds are disabled.
   */
  public static void applyFilter(AltitudeFilterSettings aaAltitudeFilterSettings, RecordFilterChain aRecordFilter, ILcyASTERIXModelDecoder aASTERIXModelDecoder) {
    TLcdASTERIXAltitudeRecordFilter recordFilter = new TLcdASTERIXAltitudeRecordFilter();
    if (aaAltitudeFilterSettings.maximumAltitudeEnabled) {
      recordFilter.setMaximumAltitude(aaAltitudeFilterSettings.maximumAltitude);
    }
    if (aaAltitudeFilterSettings.minimumAltitudeEnabled) {
      recordFilter.setMinimumAltitude(aaAltitudeFilterSettings.minimumAltitude);
    }
    aRecordFilter.addFilter(recordFilter);
  }
}
