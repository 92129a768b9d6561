/*
 * Preference converter that turns the single EyeDomeLighting object stored under EDL_KEY into four
 * plain entries (enabled, window, strength, color) when encoding, and rebuilds the object from
 * them when decoding. Each direction removes the form it consumed, so after encode only the four
 * entries remain and after decode only the object does.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;
import com.luciad.view.lightspeed.style.EyeDomeLighting;

import java.awt.Color;

/**
 * Stores the eye-dome lighting settings as separate preference entries and restores them.
 */
class EyeDomeLightingPreferenceCodec implements PropertyConverter {

  @Override
  public void encode( ALcyProperties aProperties ) {
    EyeDomeLighting eyeDomeLighting = (EyeDomeLighting) aProperties.getObject( LasPreferenceKeys.EDL_KEY, null, EyeDomeLighting.class );
    // With no object stored, stale split entries are removed so a later decode will not rebuild an
    // old setting.
    if ( eyeDomeLighting != null ) {
      aProperties.setBoolean( LasPreferenceKeys.EDL_ENABLED_KEY, eyeDomeLighting.isEnabled() );
      aProperties.setInt( LasPreferenceKeys.EDL_WINDOW_KEY, eyeDomeLighting.getWindow() );
      aProperties.setDouble( LasPreferenceKeys.EDL_STRENGTH_KEY, eyeDomeLighting.getStrength() );
      aProperties.setColor( LasPreferenceKeys.EDL_COLOR_KEY, eyeDomeLighting.getColor() );
    } else {
      aProperties.remove( LasPreferenceKeys.EDL_ENABLED_KEY );
      aProperties.remove( LasPreferenceKeys.EDL_WINDOW_KEY );
      aProperties.remove( LasPreferenceKeys.EDL_STRENGTH_KEY );
      aProperties.remove( LasPreferenceKeys.EDL_COLOR_KEY );
    }
    // The object itself is dropped, leaving only plain entries for the preference store.
    aProperties.remove( LasPreferenceKeys.EDL_KEY );
  }

  @Override
  public void decode( ALcyProperties aProperties ) {
    // The enabled entry alone decides whether an object is rebuilt; the other entries fall back to
    // defaults. Example: with only enabled=false stored, the result is disabled lighting with
    // window 1, strength 1.0 and black.
    if ( aProperties.containsKey( LasPreferenceKeys.EDL_ENABLED_KEY ) ) {
      boolean enabled = aProperties.getBoolean( LasPreferenceKeys.EDL_ENABLED_KEY, true );
      int window = aProperties.getInt( LasPreferenceKeys.EDL_WINDOW_KEY, 1 );
      double strength = aProperties.getDouble( LasPreferenceKeys.EDL_STRENGTH_KEY, 1 );
      Color color = aProperties.getColor( LasPreferenceKeys.EDL_COLOR_KEY, Color.BLACK );

      EyeDomeLighting eyeDomeLighting = EyeDomeLighting.newBuilder()
          .enabled( enabled )
          .window( window )
          .strength( strength )
          .color( color )
          .build();
      aProperties.setOrRemove( LasPreferenceKeys.EDL_KEY, eyeDomeLighting );
    } else {
      aProperties.remove( LasPreferenceKeys.EDL_KEY );
    }
    // The split entries are removed in both branches so they never coexist with the object.
    aProperties.remove( LasPreferenceKeys.EDL_ENABLED_KEY );
    aProperties.remove( LasPreferenceKeys.EDL_WINDOW_KEY );
    aProperties.remove( LasPreferenceKeys.EDL_STRENGTH_KEY );
    aProperties.remove( LasPreferenceKeys.EDL_COLOR_KEY );
  }
}
