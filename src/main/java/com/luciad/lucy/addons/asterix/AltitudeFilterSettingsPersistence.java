/*
 * Reads and writes AltitudeFilterSettings as Lucy properties. Each key is the caller's prefix,
 * then "altitudeFilter.", then a field name. save always writes all four values. load changes a
 * bound only when that bound's altitude key is present, so absent keys leave the values the
 * settings object already has.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * {@link com.luciad.lucy.addons.asterix.AltitudeFilterSettings} persistence class.
 */
class AltitudeFilterSettingsPersistence {

  protected static final String KEY_PREFIX = "altitudeFilter.";
  protected static final String MAXIMUM_ALTITUDE = KEY_PREFIX + "maximumAltitude";
  protected static final String MINIMUM_ALTITUDE = KEY_PREFIX + "minimumAltitude";
  protected static final String FILTER_ON_MAXIMUM_ALTITUDE = KEY_PREFIX + "filterOnMaximumAltitude";
  protected static final String FILTER_ON_MINIMUM_ALTITUDE = KEY_PREFIX + "filterOnMinimumAltitude";

  private AltitudeFilterSettingsPersistence() {
  }

  public static void load(AltitudeFilterSettings aAltitudeFilterSettings, ALcyProperties aProperties, String aPrefix) {
    loadMaximumAltitude(aAltitudeFilterSettings, aProperties, aPrefix);
    loadMinimumAltitude(aAltitudeFilterSettings, aProperties, aPrefix);
  }

  private static void loadMaximumAltitude(AltitudeFilterSettings aAltitudeFilterSettings, ALcyProperties aProperties, String aPrefix) {
    // NaN as the default marks a missing key, and the isNaN check below then skips the update. A
    // stored value that reads back as NaN is treated the same way.
    double configuredMax = aProperties.getDouble(aPrefix + MAXIMUM_ALTITUDE, Double.NaN);
    // The flag is applied only together with the altitude. With prefix "p.", a stored
    // "p.altitudeFilter.filterOnMaximumAltitude=true" but no "p.altitudeFilter.maximumAltitude"
    // leaves the settings unchanged.
    boolean filterOnMax = aProperties.getBoolean(aPrefix + FILTER_ON_MAXIMUM_ALTITUDE, false);
    if (!Double.isNaN(configuredMax)) {
      aAltitudeFilterSettings.setMaximumAltitudeFilter(filterOnMax, configuredMax);
    }
  }

  private static void loadMinimumAltitude(AltitudeFilterSettings aAltitudeFilterSettings, ALcyProperties aProperties, String aPrefix) {
    double configuredMin = aProperties.getDouble(aPrefix + MINIMUM_ALTITUDE, Double.NaN);
    boolean filterOnMin = aProperties.getBoolean(aPrefix + FILTER_ON_MINIMUM_ALTITUDE, false);
    if (!Double.isNaN(configuredMin)) {
      aAltitudeFilterSettings.setMinimumAltitudeFilter(filterOnMin, configuredMin);
    }
  }

  /**
   * Both bounds are written even when disabled. A later load therefore restores the value with its
   * flag still false.
   */
  public static void save(AltitudeFilterSettings aAltitudeFilterSettings, ALcyProperties aProperties, String aPrefix) {

    aProperties.putBoolean(aPrefix + FILTER_ON_MAXIMUM_ALTITUDE, aAltitudeFilterSettings.isMaximumAltitudeEnabled());
    aProperties.putDouble(aPrefix + MAXIMUM_ALTITUDE, aAltitudeFilterSettings.getMaximumAltitude());

    aProperties.putBoolean(aPrefix + FILTER_ON_MINIMUM_ALTITUDE, aAltitudeFilterSettings.isMinimumAltitudeEnabled());
    aProperties.putDouble(aPrefix + MINIMUM_ALTITUDE, aAltitudeFilterSettings.getMinimumAltitude());

  }

}
