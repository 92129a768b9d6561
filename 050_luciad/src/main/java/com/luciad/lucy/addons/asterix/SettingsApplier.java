package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.util.preferences.PreferencesMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores and loads all settings in a given preferences map.
 * The {@code aPrefix} argument can be used to store/load the settings
 * under a given key prefix.
 */
final class SettingsApplier {

  private SettingsApplier() {
  }

  /**
   * Saves categories, radar systems and the altitude filter under the same key prefix.
   */
  public static void applyAll(SettingsContainer aSettingsContainer, PreferencesMap aPreferences, String aPrefix) {
    CategorySettingsSerializer.save(aSettingsContainer.getEnabledCategories(), aPreferences, aPrefix);
    SettingsUtil.save(aSettingsContainer.getRadarSystems(), aPreferences, aPrefix);
    AltitudeSettingsSerializer.save(aSettingsContainer.getAltitudeFilter(), aPreferences, aPrefix);
  }

  public static void loadAll(SettingsContainer aSettingsContainer, PreferencesMap aPreferences, String aPrefix) {
    List<SourceItem> loadedCategories = new ArrayList<>();
    // Categories are loaded into a new list and then replace the container's list, which is
    // unmodifiable. Radar systems and the altitude filter are loaded into the container's existing
    // objects.
    CategorySettingsSerializer.load(loadedCategories, aPreferences, aPrefix);
    aSettingsContainer.setEnabledCategories(loadedCategories);
    SettingsUtil.load(aSettingsContainer.getRadarSystems(), aPreferences, aPrefix);
    AltitudeSettingsSerializer.load(aSettingsContainer.getAltitudeFilter(), aPreferences, aPrefix);
  }

}
