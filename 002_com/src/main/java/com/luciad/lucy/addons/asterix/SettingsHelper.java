/*
 * Writes and reads the three parts of a settings container (tracks, filters and radar settings) to
 * or from one properties object under a key prefix. Both directions use the same order.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;

/**
 * Helper class for applying a settings container to properties and vice versa.
 */
final class SettingsHelper {

  private SettingsHelper() {
  }

  public static void apply(SettingsContainer aSettingsContainer, ALcyProperties aPreferences, String aPrefix) {
    AsterixTrackStore.saveTracks(aSettingsContainer.getCategories(), aPreferences, aPrefix);
    AsterixCategories.saveCategories(aSettingsContainer.getFilters(), aPreferences, aPrefix);
    RadarSettingsStore.saveSettings(aSettingsContainer.getRadarSettings(), aPreferences, aPrefix);
  }

  public static void load(SettingsContainer aSettingsContainer, ALcyProperties aPreferences, String aPrefix) {
    ArrayList<AsterixTrack> aTrackList = new ArrayList<>();
    AsterixTrackStore.loadTracks(aTrackList, aPreferences, aPrefix);
    // Tracks are loaded into a new list that replaces the container's list. Filters and radar
    // settings are handed to their loaders as the container's existing objects.
    aSettingsContainer.setCategories(aTrackList);
    AsterixCategories.loadCategories(aSettingsContainer.getFilters(), aPreferences, aPrefix);
    RadarSettingsStore.loadSettings(aSettingsContainer.getRadarSettings(), aPreferences, aPrefix);
  }
}
