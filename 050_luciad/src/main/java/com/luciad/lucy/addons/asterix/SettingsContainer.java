package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.util.Assertions;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.util.preferences.PreferencesMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for all settings that the user can change:
 * -Record descriptors.
 * -RadarSystems with their SourceId combinations
 * -The altitude filter
 * The other components of the addOn can get to the objects via this class.
 */
final class SettingsContainer {

  /**
   * One container per Lucy environment. Entries are removed by EnvStatusListener.
   */
  static Map<ServiceLookup, SettingsContainer> instances = new HashMap<ServiceLookup, SettingsContainer>();
  private static final String EMPTY_PREFIX = "";

  /**
   * Creates the container on first request. This fails if the ASTERIX add-on is not yet registered
   * in the environment.
   */
  public static SettingsContainer forLucyEnv(ServiceLookup aLucyEnv) {
    SettingsContainer result = instances.get(aLucyEnv);
    if (result == null) {
      result = new SettingsContainer(aLucyEnv);
      instances.put(aLucyEnv, result);
    }
    return result;
  }

  private final ServiceLookup lucyEnv;
  private final TLcyASTERIXDecoderAddOn addOn;

  private List<SourceItem> enabledCategories = new ArrayList<SourceItem>();
  ;
  private final List<RadarSystem> radarSystems = new ArrayList<RadarSystem>();
  private final AltitudeSettings altitudeFilter = new AltitudeSettings();


  /**
   * Creates this container for the ASTERIX add-on of the specified Lucy environment.
   */
  private SettingsContainer(ServiceLookup aLucyEnv) {
    lucyEnv = aLucyEnv;
    addOn = lucyEnv.getService(TLcyASTERIXDecoderAddOn.class);
    Assertions.checkNotNull(addOn, "The TLcyASTERIXDecoderAddOn is not (yet) plugged in. It is not possible to create a TLcyASTERIXSettingsContainer at this moment." );
    // The listener is registered before the settings are loaded.
    registerListener();
    loadEnabledCategories();
    // The defaults must be in the list before readRadarSettings, so stored preferences are applied
    // on top of them.
    loadDefaultRadars();
    readRadarSettings();
    initAltitudeFilter();
  }

  private void initAltitudeFilter(){
    AltitudeSettingsSerializer.load(altitudeFilter, getPreferences(), EMPTY_PREFIX);
  }

  /**
   * Listens for all changes of the lucyEnv so that the Preferences can be saved.
   */
  private void registerListener() {
    lucyEnv.addLucyEnvListener(new EnvStatusListener(this));
  }

  /** Load the activated record descriptors.
   */
  private void loadEnabledCategories() {
    List<SourceItem> loadedCategories = new ArrayList<SourceItem>();
    CategorySettingsSerializer.load(loadedCategories, getPreferences(), EMPTY_PREFIX);
    // Kept unmodifiable. Changes go through setEnabledCategories, which replaces the whole list.
    enabledCategories = Collections.unmodifiableList(loadedCategories);
  }

  /** Load the hard-coded default radar systems and stores them in the radarSystems list.
   */
  private void loadDefaultRadars() {
    radarSystems.addAll(SettingsUtil.createDefaultRadarSystems());
  }

  /** Read radar settings from the preferences and updates {@code radarSystems}.
   */
  private void readRadarSettings() {
    SettingsUtil.load(radarSystems, getPreferences(), EMPTY_PREFIX);
  }

  /**
   * Returns a list of all Asterix categories, whether or not they are enabled.
   * The {@code enabled} property for each item indicates if the corresponding
   * category item is enabled or not.
   */
  public List<SourceItem> getEnabledCategories() {
    return enabledCategories;
  }

  /**
   * Returns an unmodifiable list of all radarSystems.
   */
  public List<RadarSystem> getRadarSystems() {
    // This is a read-only view of the live list, so it reflects later changes to radarSystems.
    return Collections.unmodifiableList(radarSystems);
  }

  /**
   * Replaces the category list by an unmodifiable copy of the given list.
   */
  void setEnabledCategories(List<SourceItem> aCategories) {
    // Copying means later changes to the caller's list do not reach the container.
    enabledCategories = Collections.unmodifiableList(new ArrayList<SourceItem>(aCategories));
  }

  /**
   * Returns the container with altitude filter settings.
   * The {@link AltitudeSettings} can be used to get or set the settings.
   * @return an instance of {@link AltitudeSettings}
   */
  public AltitudeSettings getAltitudeFilter() {
    return altitudeFilter;
  }

  /** Applies changes in the enabled category list, radars, ... and saves the settings in the Preferences.
   */
  public void applyChanges() {
    saveSettings();
  }

  private void saveSettings() {
    SettingsApplier.applyAll(this, getPreferences(), EMPTY_PREFIX);
  }

  private PreferencesMap getPreferences() {
    // All keys, including those written with EMPTY_PREFIX, end up under the add-on's short prefix
    // in the user preferences.
    return addOn.getPreferencesTool().getUserPreferences().getPrefixedMap(addOn.getShortPrefix());
  }
}
