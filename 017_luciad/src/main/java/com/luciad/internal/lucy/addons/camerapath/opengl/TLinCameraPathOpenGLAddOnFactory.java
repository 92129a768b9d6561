package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.internal.lucy.util.properties.PrefixRenamingProperties;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.io.IOException;

/**
 * Creates instances of the {@code CameraPathOpenGLAddOn}.
 */
public class TLinCameraPathOpenGLAddOnFactory {
  /**
   * Creates a new CameraPathOpenGLAddOn using the configuration file at the given
   * {@code aConfigSourceName}, using {@code aPrefix} as fully qualified prefix to
   * remap all properties keys (both system and user).
   * @param aConfigSourceName System default config file to use.
   * @param aPrefix Prefix to remap (both system and user default configs).
   * @return A new {@link CameraPathOpenGLAddOn} instance.
   */
  public ALcyAddOn createAddOn( String aConfigSourceName, String aPrefix ) {
    // The anonymous subclass only changes where preferences come from; every other behaviour is
    // inherited from CameraPathOpenGLAddOn.
    return new CameraPathOpenGLAddOn() {
      @Override
      protected TLcyPreferencesTool createPreferencesTool() {
        TLcyStringProperties system_default = new TLcyStringProperties();
        TLcyStringProperties user_default = new TLcyStringProperties();

        // With a null config name, both property sets stay empty and the tool starts from no
        // defaults.
        if ( aConfigSourceName != null ) {
          try {
            // A system config that cannot be read is fatal: the IOException is rethrown unchecked
            // and the add-on is not created.
            getLucyEnv().getPreferencesManager().getSystemPreferencesPropertiesDecoder().decodeSFCT( aConfigSourceName, system_default, true );
          } catch ( IOException e ) {
            throw new RuntimeException( e );
          }
          try {
            // A missing or unreadable user config is not an error; user defaults just stay empty.
            getLucyEnv().getPreferencesManager().getUserPreferencesPropertiesDecoder().decodeSFCT( aConfigSourceName, user_default, true );
          } catch ( IOException e ) {
            // ignore
          }
        }

        // Both sets are wrapped in the same way, so keys under aPrefix resolve as if they carried
        // this add-on's own short prefix.
        ALcyProperties system_default_wrapper = new PrefixRenamingProperties( aPrefix, getShortPrefix(), system_default );
        ALcyProperties user_default_wrapper = new PrefixRenamingProperties( aPrefix, getShortPrefix(), user_default );

        return new TLcyPreferencesTool( system_default_wrapper, user_default_wrapper, null, getLongPrefix(), getShortPrefix() );
      }
    };
  }
}
