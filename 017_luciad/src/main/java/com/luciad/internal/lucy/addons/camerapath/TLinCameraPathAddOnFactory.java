/*
 * Creates a CameraPathAddOn whose preferences come from a named configuration source under a
 * caller-chosen prefix. createPreferencesTool decodes system and user settings from
 * aConfigSourceName. It wraps each set in PrefixRenamingProperties between aPrefix and the
 * add-on's short prefix before building the TLcyPreferencesTool.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.internal.lucy.util.properties.PrefixRenamingProperties;

import java.io.IOException;

public class TLinCameraPathAddOnFactory {

  public ALcyAddOn createAddOn(final String aConfigSourceName, final String aPrefix) {
    return new CameraPathAddOn() {
      @Override
      protected TLcyPreferencesTool createPreferencesTool() {
        TLcyStringProperties system_default = new TLcyStringProperties();
        TLcyStringProperties user_default = new TLcyStringProperties();
        // With no source name both property sets stay empty.
        if (aConfigSourceName != null) {
          try {
            getLucyEnv().getPreferencesManager().getSystemPreferencesPropertiesDecoder().decodeSFCT(aConfigSourceName, system_default, true);
          } catch (IOException e) {
            // A failure reading system preferences aborts as RuntimeException, while a failure
            // reading user preferences is caught and leaves user_default empty.
            throw new RuntimeException(e);
          }
          try {
            getLucyEnv().getPreferencesManager().getUserPreferencesPropertiesDecoder().decodeSFCT(aConfigSourceName, user_default, true);
          } catch (IOException e) {
          }
        }

        ALcyProperties system_default_wrapper = new PrefixRenamingProperties(aPrefix, getShortPrefix(), system_default);
        ALcyProperties user_default_wrapper = new PrefixRenamingProperties(aPrefix, getShortPrefix(), user_default);

        return new TLcyPreferencesTool(system_default_wrapper, user_default_wrapper, null, getLongPrefix(), getShortPrefix());
      }
    };
  }
}
