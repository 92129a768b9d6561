package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Utility class for load/save the state for altitude filters. The class
 * {@link AltitudeFilterState} concerns the state of the user application,
 * while this class focuses on generating configuration properties.
 */
class AltitudeFilterPersistence {
  /**
   * Each key is appended to the caller's prefix, e.g. prefix "x." gives
   * "x.altitudeFilter.maximumAltitude". Renaming these strings stops previously saved settings
   * from loading.
   */
  protected static final String keyPrefix = "altitudeFilter.";
  protected static final String maximumAltitudeKey = keyPrefix + "maximumAltitude";
  protected static final String minimumAltitudeKey = keyPrefix + "minimumAltitude";
  protected static final String filterOnMaximumAltitudeKey = keyPrefix + "filterOnMaximumAltitude";
  protected static final String filterOnMinimumAltitudeKey = keyPrefix + "filterOnMinimumAltitude";

  private AltitudeFilterPersistence(){}

  /**
   * Loads the altitude filter state from configuration into {@code state}.
   * Read values are translated into user settings, and stored in {@code
   * state}. Interpretation/translation of these values is left to {@link
   * AltitudeFilterState#applyTo(AltitudeFilterState, CompositeDataObjectFilter, ILcyASTERIXModelDecoder)}
   */
  public static void load(AltitudeFilterState state, ALcyProperties properties, String prefix) {
    loadMaximumAltitude(state, properties, prefix);
    loadMinimumAltitude(state, properties, prefix);
  }

  private static void loadMaximumAltitude(AltitudeFilterState state, ALcyProperties properties, String prefix) {
    // NaN is the marker for a missing key. Without a stored altitude, the stored flag is ignored
    // too and state keeps what it already held. A stored altitude without a flag loads with the
    // filter switched off.
    double maximumAltitude = properties.getDouble(prefix + maximumAltitudeKey, Double.NaN);
    boolean filterOnMaximumAltitude = properties.getBoolean(prefix + filterOnMaximumAltitudeKey, false);
    if (!Double.isNaN(maximumAltitude)) {
      state.setMaximumAltitudeFilter(filterOnMaximumAltitude, maximumAltitude);
    }
  }

  private static void loadMinimumAltitude(AltitudeFilterState state, ALcyProperties properties, String prefix) {
    double minimumAltitude = properties.getDouble(prefix + minimumAltitudeKey, Double.NaN);
    boolean filterOnMinimumAltitude = properties.getBoolean(prefix + filterOnMinimumAltitudeKey, false);
    if (!Double.isNaN(minimumAltitude)) {
      state.setMinimumAltitudeFilter(filterOnMinimumAltitude, minimumAltitude);
    }
  }

  /**
   * Saves the altitude filter state in {@code state} to {@code properties}.
   */
  public static void save(AltitudeFilterState state, ALcyProperties properties, String prefix) {
    // All four keys are always written, so a later load finds both the flag and the value for each
    // bound.
    properties.putBoolean(prefix + filterOnMaximumAltitudeKey, state.isFilterOnMaximumAltitude());
    properties.putDouble(prefix + maximumAltitudeKey, state.getMaximumAltitude());
    properties.putBoolean(prefix + filterOnMinimumAltitudeKey, state.isFilterOnMinimumAltitude());
    properties.putDouble(prefix + minimumAltitudeKey, state.getMinimumAltitude());
  }
}
