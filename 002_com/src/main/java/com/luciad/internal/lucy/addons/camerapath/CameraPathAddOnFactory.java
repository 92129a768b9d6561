package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.util.preferences.PreferenceStore;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.io.IOException;

/**
 * Add-on factory for the Camera Path add-on.
 *
 * @see com.luciad.internal.lucy.addons.camerapath.CameraPathAddOn CameraPathAddOn
 */
public class CameraPathAddOnFactory {

  /**
   * Create a new Camera Path add-on instance with the given locations for preferences.
   *
   * @param aDefaultsDirectory  the location for default preferences.
   * @param aOverridesDirectory the location for overridden default preferences
   * @return a new Camera Path add-on instance.
   */
  public ALcyAddOn createAddOn(final String aDefaultsDirectory, final String aOverridesDirectory) {
    // An anonymous subclass lets the preferences tool read from the given directories.
    return new CameraPathAddOn() {
      protected PreferencesPlugin createPreferencesTool() {
        TLcyStringProperties primaryDefaults = new TLcyStringProperties();
        TLcyStringProperties secondaryDefaults = new TLcyStringProperties();
        // With a null defaults directory, both default maps stay empty.
        if (aDefaultsDirectory != null) {
          // A failure to read the primary defaults is rethrown unchecked and aborts creating the
          // preferences tool.
          try {
            getLucyEnv().getPreferencesManager().getPrimaryDefaultsReader().readProperties(aDefaultsDirectory, primaryDefaults, true);
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
          try {
            getLucyEnv().getPreferencesManager().getSecondaryDefaultsReader().readProperties(aDefaultsDirectory, secondaryDefaults, true);
          } catch (IOException e) {
            //secondary map is not mandatory
          }
        }

        // Both stores use the same overrides directory and short prefix and differ only in their
        // default maps.
        PreferenceStore primaryStore = new PreferenceStore(aOverridesDirectory, getShortPrefix(), primaryDefaults);
        PreferenceStore secondaryStore = new PreferenceStore(aOverridesDirectory, getShortPrefix(), secondaryDefaults);
        return new PreferencesPlugin(primaryStore, secondaryStore, null, getLongPrefix(), getShortPrefix());
      }
    };
  }
}
