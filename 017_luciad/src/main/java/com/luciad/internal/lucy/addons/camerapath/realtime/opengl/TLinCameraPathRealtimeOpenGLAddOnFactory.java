/*
 * Produces a CameraPathRealtimeOpenGLAddOn whose preferences come from an explicit config source
 * and prefix rather than from the add-on's own configuration source.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.opengl;

import com.luciad.internal.lucy.util.properties.PrefixRenamingProperties;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.io.IOException;

/**
 * <p>Utility class to create an {@link com.luciad.lucy.addons.ALcyAddOn} for handling realtime camera paths.</p>
 */
public class TLinCameraPathRealtimeOpenGLAddOnFactory {

  public ALcyAddOn createAddOn(String aConfigSourceName, final String aPrefix) {
    return new CameraPathRealtimeOpenGLAddOn() {
      @Override
      protected TLcyPreferencesTool createPreferencesTool() {
        // Both sets stay empty when aConfigSourceName is null, so the tool then starts with no
        // decoded defaults.
        TLcyStringProperties system_default = new TLcyStringProperties();
        TLcyStringProperties user_default = new TLcyStringProperties();

        if (aConfigSourceName != null) {
          // Loading
          try {
            // A failure reading system preferences aborts plugging in by rethrowing unchecked. The
            // base class calls this method from plugInto after storing the environment that
            // getLucyEnv returns.
            getLucyEnv().getPreferencesManager().getSystemPreferencesPropertiesDecoder().decodeSFCT(aConfigSourceName, system_default, true);
          } catch (IOException e1) {
            throw new RuntimeException(e1);
          }
          try {
            getLucyEnv().getPreferencesManager().getUserPreferencesPropertiesDecoder().decodeSFCT(aConfigSourceName, user_default, true);
          } catch (IOException e1) {
            // Ignored: user defaults are optional
          }
        }

        // Each set is wrapped in PrefixRenamingProperties built from aPrefix and the add-on's
        // short prefix before the tool receives it.
        ALcyProperties system_default_wrapper = new PrefixRenamingProperties(aPrefix, getShortPrefix(), system_default);
        ALcyProperties user_default_wrapper = new PrefixRenamingProperties(aPrefix, getShortPrefix(), user_default);

        return new TLcyPreferencesTool(
            system_default_wrapper,
            user_default_wrapper,
            null,
            getLongPrefix(),
            getShortPrefix()
        );
      }
    };
  }
}
