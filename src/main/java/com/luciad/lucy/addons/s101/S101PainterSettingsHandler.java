/*
 * Saves and restores the S-101 display settings held by a GXY painter provider as part of a
 * layer's style properties. Encode and decode act only on S101GXYPainterProvider instances and
 * skip any other provider without error. Keys are built from the caller's property prefix followed
 * by the prefix given at construction, so both directions must get the same pair of prefixes for a
 * round trip to find its values.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.format.s101.view.gxy.S101GXYPainterProvider;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.internal.lucy.style.codec.painter.PainterProviderStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class S101PainterSettingsHandler implements PainterProviderStyleCodec {

  /**
   * Appended after the caller's prefix. TLcyS101Format passes "s101painter.", so a caller prefix
   * of "layer." gives keys starting with "layer.s101painter.".
   */
  private final String myPrefix;

  S101PainterSettingsHandler( String aPrefix ) {
    myPrefix = aPrefix;
  }

  private String getPrefix() {
    return myPrefix;
  }

  @Override
  public void encode( ILcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider, String aPropertyPrefix, ALcyProperties aProperties ) {
    // For any other provider type nothing is written, so decode later finds nothing to read for it
    // either.
    if ( aPainterProvider instanceof S101GXYPainterProvider ) {
      S101GXYPainterProvider s101PainterProvider = (S101GXYPainterProvider) aPainterProvider;
      S101SettingsStore.saveSettings( s101PainterProvider.getStyleSet(),
                                               aPropertyPrefix + getPrefix(),
                                               aProperties );
    }
  }

  @Override
  public void decode( ILcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider, String aPropertyPrefix, ALcyProperties aProperties ) {
    if ( aPainterProvider instanceof S101GXYPainterProvider ) {
      S101GXYPainterProvider s101PainterProvider = (S101GXYPainterProvider) aPainterProvider;
      DisplaySettings displaySettings = s101PainterProvider.getStyleSet();
      // The argument order is the reverse of the call in encode: properties first, settings last.
      S101SettingsStore.loadSettings( aProperties, aPropertyPrefix + getPrefix(), displaySettings );
    }
  }

}
