/*
 * Produces CameraPathRealtimeAddOn instances whose preferences are loaded from a given storage
 * location and wrapped under a given name. The anonymous subclass builds its preferences tool from
 * a user property set and a default property set, both loaded through the Lucy preferences
 * manager.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.util.preferences.PreferencesCodec;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.io.IOException;

/**
 * This class creates instances of CameraPathRealtimeAddOn.
 */
public class AddOnFactory {
  public ALcyAddOn createAddOn(final String location, final String name) {
    return new CameraPathRealtimeAddOn() {
      @Override
      protected PreferencesPlugin createPreferencesTool() {
        TLcyStringProperties defaultProperties = new TLcyStringProperties();
        TLcyStringProperties preferences = new TLcyStringProperties();
        // With a null location, both property sets stay empty and the codecs wrap empty
        // properties.
        if (location != null) {
          try {
            // A failure to read user preferences is rethrown as an unchecked exception, whereas
            // the same failure on the default storage below is swallowed.
            getLucyEnv().getPreferencesManager().getUserStorage().load(location, preferences, true);
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
          try {
            getLucyEnv().getPreferencesManager().getDefaultStorage().load(location, defaultProperties, true);
          } catch (IOException e) { /*It's only ok if default properties aren't there*/ }
        }
        // Both codecs share the given name and the add-on's short prefix; they differ only in the
        // property set they wrap.
        PreferencesCodec preferencesCodec = new PreferencesCodec(name, getShortPrefix(), preferences);
        PreferencesCodec defaultPreferencesCodec = new PreferencesCodec(name, getShortPrefix(), defaultProperties);
        // The third argument is passed as null.
        return new PreferencesPlugin(preferencesCodec,
                                                                defaultPreferencesCodec,
                                                                null, getLongPrefix(), getShortPrefix());
      }
    };
  }
}
