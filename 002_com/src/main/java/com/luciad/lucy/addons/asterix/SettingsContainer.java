/*
 * Holds, for each Lucy environment, the decoded track categories, the filter list and the radar
 * settings. They are loaded from the add-on's preferences when forEnv first asks for the
 * container, which is then cached in a static map. Construction needs the TLcyASTERIXDecoderAddOn
 * to be retrievable from the environment. An EnvStatusListener registered at construction writes
 * everything back through applyChanges on one environment event. On another it removes the cached
 * instance, so the next forEnv call builds a new one.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains and manages the {@link AsterixTrack} and {@link AsterixFilter} list.
 */
final class SettingsContainer {

  /**
   * One instance per env
   */
  static Map<com.luciad.lucy.ILcyLucyEnv, SettingsContainer> instances = new HashMap<>();

  private static final String EMPTY_PREFIX = "";

  private final com.luciad.lucy.ILcyLucyEnv env;
  private final TLcyASTERIXDecoderAddOn addOn;

  public static SettingsContainer forEnv(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    SettingsContainer result = instances.get(aLucyEnv);
    if (result == null) {
      result = new SettingsContainer(aLucyEnv);
      instances.put(aLucyEnv, result);
    }
    return result;
  }

  private List<AsterixTrack> categories = new ArrayList<>();
  private final List<AsterixFilter> filters = new ArrayList<>();
  private final RadarSettings radarSettings = new RadarSettings();

  private SettingsContainer(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    env = aLucyEnv;
    addOn = env.retrieveAddOnByClass(TLcyASTERIXDecoderAddOn.class);
    com.luciad.internal.lucy.util.f.x(addOn, "The TLcyASTERIXDecoderAddOn is not (yet) plugged in. It is not possible to create a TLcyASTERIXSettingsContainer at this moment.");

    registerListener();
    loadCategories();
    // The defaults are added before loadFilters runs, so the loader is handed a list that is
    // already populated.
    addDefaultFilters();
    loadFilters();

    loadRadarSettings();
  }

  private void loadRadarSettings() {
    RadarSettingsStore.loadSettings(radarSettings, getPreferences(), EMPTY_PREFIX);
  }

  private void registerListener() {
    env.a(new EnvStatusListener(this));
  }

  private void loadCategories() {
    ArrayList<AsterixTrack> result = new ArrayList<>();
    AsterixTrackStore.loadTracks(result, getPreferences(), EMPTY_PREFIX);
    // categories is only ever replaced as a whole by an unmodifiable list, so a list returned by
    // getCategories does not change afterwards.
    categories = Collections.unmodifiableList(result);
  }

  private void addDefaultFilters() {
    filters.addAll(AsterixCategories.createCategories());
  }

  private void loadFilters() {
    AsterixCategories.loadCategories(filters, getPreferences(), EMPTY_PREFIX);
  }

  /**
   * Returns the list of the {@link AsterixTrack} objects.
   * These are the categories that need to be decoded.
   *
   * @return unmodifiable list of {@link AsterixTrack} objects
   */
  public List<AsterixTrack> getCategories() {
    return categories;
  }

  /**
   * Returns the list of the {@link AsterixFilter} objects.
   *
   * @return unmodifiable list of {@link AsterixFilter} objects
   */
  public List<AsterixFilter> getFilters() {
    // This is a read-only view over the live list, so it reflects later changes to filters.
    return Collections.unmodifiableList(filters);
  }

  void setCategories(List<AsterixTrack> aCategories) {
    // The input is copied first, so later edits to the caller's list do not leak in.
    categories = Collections.unmodifiableList(new ArrayList<>(aCategories));
  }

  public RadarSettings getRadarSettings() {
    return radarSettings;
  }

  public void applyChanges() {
    saveSettings();
  }

  private void saveSettings() {
    SettingsHelper.apply(this, getPreferences(), EMPTY_PREFIX);
  }

  private ALcyProperties getPreferences() {
    return addOn.getPreferencesTool().ftB().VN(addOn.getShortPrefix());
  }

}
