package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ASTERIX settings container optionally contains settings for the user interface of the ASTERIX decoder add-on.
 * The {@link SacSicSettings} can be used to specify which radars (defined by SAC / SIC combination) may be
 * visualized in the client application, and if so, where they should be positioned.
 * Furthermore, it holds the category and altitude filter settings.
 */
final class AsterixSettingsContainer {

  /**
   * One container per environment. An entry is removed when that environment reports event 3.
   */
  private static Map<ILcyLucyEnv, AsterixSettingsContainer> instances =
      new HashMap<ILcyLucyEnv, AsterixSettingsContainer>();

  /**
   * Created lazily, on the first request for an environment. The add-on must already be
   * retrievable from it.
   */
  public static AsterixSettingsContainer forEnv(ILcyLucyEnv aLucyEnv) {
    AsterixSettingsContainer asterixSettingsContainer = instances.get(aLucyEnv);
    if (asterixSettingsContainer == null) {
      asterixSettingsContainer = new AsterixSettingsContainer(aLucyEnv);
      instances.put(aLucyEnv, asterixSettingsContainer);
    }
    return asterixSettingsContainer;
  }

  //The prefix of properties that are stored in preferences
  private static final String PREFIX = "";
  private final ILcyLucyEnv fLucyEnv;
  private final TLcyASTERIXDecoderAddOn addOn;

  /**
   * Identifies the radars for which the user modified settings.
   */
  private List<SacSicSettings> sacsicSettings = new ArrayList<SacSicSettings>();
  private final List<CategorySettings> altitudeFilters = new ArrayList<CategorySettings>();
  private final AltitudeFilterSettings categorySettings = new AltitudeFilterSettings();

  private AsterixSettingsContainer(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    addOn = fLucyEnv.retrieveAddOnByClass(TLcyASTERIXDecoderAddOn.class);
    TLinCheck.checkNotNull(addOn,
                           "The TLcyASTERIXDecoderAddOn is not (yet) plugged in. " +
                           "It is not possible to create a TLcyASTERIXSettingsContainer at this moment."
    );
    registerEnvListener();

    loadSacsicSettings();

    // Defaults go in first, so the load after this only overrides what the preferences contain.
    initAltitudeFilters();
    loadAltitudeFilterSettings();

    loadCategorySettings();
  }

  private void loadCategorySettings() {
    AltitudeFilterSettingsPersistence.load(categorySettings, getUserPreferences(), PREFIX);
  }

  private void registerEnvListener() {
    fLucyEnv.addLucyEnvListener(new ILcyLucyEnvListener() {
      @Override
      public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) throws TLcyVetoException {
        // CLOSING: store the current settings in the preferences
        if (aEvent.getID() == TLcyLucyEnvEvent.CLOSING) {
          // Writes the current settings to the user preferences.
          applyChanges();
        }
        // CLOSED: stop tracking this environment
        if (aEvent.getID() == TLcyLucyEnvEvent.CLOSED) {
          // Dropping both the listener and the map entry releases this container. A later forEnv
          // builds a new one.
          aEvent.getLucyEnv().removeLucyEnvListener(this);
          instances.remove(aEvent.getLucyEnv());
        }
      }
    });
  }

  private void loadSacsicSettings() {
    List<SacSicSettings> sacsicSettings = new ArrayList<SacSicSettings>();
    SacSicSettingsPersistence.readAll(sacsicSettings, getUserPreferences(), PREFIX);
    // Stored as unmodifiable. Changes go only through setSacsicSettings, which replaces the whole
    // list.
    this.sacsicSettings = Collections.unmodifiableList(sacsicSettings);
  }

  private void initAltitudeFilters() {
    altitudeFilters.addAll(CategorySettingsIO.createDefaultSettings());
  }

  private void loadAltitudeFilterSettings() {
    CategorySettingsIO.loadSettings(altitudeFilters, getUserPreferences(), PREFIX);
  }

  /**
   * Returns all {@link SacSicSettings}s. The returned list is unmodifiable.
   *
   * @return the {@link SacSicSettings}s. The returned list is unmodifiable.
   */
  public List<SacSicSettings> getSacsicSettings() {
    return sacsicSettings;
  }

  /**
   * Returns all {@link CategorySettings}s. The returned list is unmodifiable.
   *
   * @return the {@link CategorySettings}s. The returned list is unmodifiable.
   */
  public List<CategorySettings> getAltitudeFilters() {
    // A read-only view of the live list, so later loads into the list are visible through it.
    return Collections.unmodifiableList(altitudeFilters);
  }

  /**
   * Sets the {@link SacSicSettings}s to store.
   *
   * @param aSettings the {@link SacSicSettings}s to store.
   */
  void setSacsicSettings(List<SacSicSettings> aSettings) {
    // Copied, so later changes to the caller's list do not reach this container.
    sacsicSettings = Collections.unmodifiableList(new ArrayList<SacSicSettings>(aSettings));
  }

  /**
   * Returns the live object: changes made through it are saved by applyChanges.
   */
  public AltitudeFilterSettings getCategorySettings() {
    return categorySettings;
  }

  public void applyChanges() {
    saveToPreferences();
  }

  private void saveToPreferences() {
    SettingsPersistence.loadSettings(this, getUserPreferences(), PREFIX);
  }

  private ALcyProperties getUserPreferences() {
    // All settings live in the preferences subset under the add-on's short prefix.
    return addOn.getPreferencesTool().getUserPreferences().subset(addOn.getShortPrefix());
  }

}
