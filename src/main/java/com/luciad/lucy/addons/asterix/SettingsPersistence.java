/*
 * Moves all three groups of ASTERIX settings between a settings container and a properties object,
 * in either direction, using the same prefix for each group.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.List;

final class SettingsPersistence {
  private SettingsPersistence() {
    //util
  }

  /**
   * Writes the container's radar, category and altitude settings into the properties; the
   * container's saveToPreferences relies on this direction.
   */
  public static void loadSettings(AsterixSettingsContainer aSettingsContainer, ALcyProperties aPropertiesSFCT, String aPrefix) {
    List<SacSicSettings> sacsicSettings = aSettingsContainer.getSacsicSettings();
    SacSicSettingsPersistence.writeAll(sacsicSettings, aPropertiesSFCT, aPrefix);
    CategorySettingsIO.saveSettings(aSettingsContainer.getAltitudeFilters(), aPropertiesSFCT, aPrefix);
    AltitudeFilterSettingsPersistence.save(aSettingsContainer.getCategorySettings(), aPropertiesSFCT, aPrefix);
  }

  /**
   * Reads from the properties into the container. The radar list is replaced through
   * setSacsicSettings, while the other two groups are filled into the objects the container
   * already holds.
   */
  public static void saveSettings(AsterixSettingsContainer aSettingsContainerSFCT, ALcyProperties aProperties, String aPrefix) {
    List<SacSicSettings> settings = new ArrayList<SacSicSettings>();
    SacSicSettingsPersistence.readAll(settings, aProperties, aPrefix);
    aSettingsContainerSFCT.setSacsicSettings(settings);
    CategorySettingsIO.loadSettings(aSettingsContainerSFCT.getAltitudeFilters(), aProperties, aPrefix);
    AltitudeFilterSettingsPersistence.load(aSettingsContainerSFCT.getCategorySettings(), aProperties, aPrefix);
  }

}
