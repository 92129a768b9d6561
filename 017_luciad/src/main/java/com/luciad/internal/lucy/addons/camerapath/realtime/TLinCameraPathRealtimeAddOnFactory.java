/*
 * Creates a CameraPathRealtimeAddOn whose preferences are read from a given configuration source
 * and not from the add-on's default location. Keys carrying the caller's prefix are renamed to the
 * add-on's short prefix, so the add-on finds its settings under its own names.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.util.properties.PrefixRenamingProperties;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.io.IOException;

public class TLinCameraPathRealtimeAddOnFactory {

  public ALcyAddOn createAddOn(final String aConfigSourceName, String prefix) {
    return new CameraPathRealtimeAddOn() {
      @Override
      protected TLcyPreferencesTool createPreferencesTool() {
        TLcyStringProperties system_default = new TLcyStringProperties();
        TLcyStringProperties user_default = new TLcyStringProperties();

        // A null source name leaves both property sets empty, so the add-on starts with no
        // preference values.
        if (aConfigSourceName != null) {
          try {
            getLucyEnv().getPreferencesManager().getSystemPreferencesPropertiesDecoder().decodeSFCT(aConfigSourceName, system_default, true);
          } catch (IOException e) {
            // System preferences are required: a read failure stops creation of the preferences
            // tool.
            throw new RuntimeException(e);
          }
          try {
            // User preferences are optional: a read failure leaves user_default empty, and the
            // system defaults then apply.
            getLucyEnv().getPreferencesManager().getUserPreferencesPropertiesDecoder().decodeSFCT(aConfigSourceName, user_default, true);
          } catch (IOException e) {
            // Ignore.
          }
        }

        // Both property sets are wrapped so that the caller's prefix is renamed to the add-on's
        // short prefix, letting keys written with that prefix be found under the add-on's own
        // names.
        ALcyProperties system_default_wrapper = new PrefixRenamingProperties(prefix, getShortPrefix(), system_default);
        ALcyProperties user_default_wrapper = new PrefixRenamingProperties(prefix, getShortPrefix(), user_default);

        return new TLcyPreferencesTool(system_default_wrapper, user_default_wrapper,
                                       null, getLongPrefix(), getShortPrefix());
      }
    };
  }
}
