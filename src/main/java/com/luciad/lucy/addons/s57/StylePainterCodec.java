/*
 * Saves and restores the S-52 display settings of a painter provider into style properties. encode
 * and decode act only when the provider is an S-52 GXY painter provider and do nothing for any
 * other provider. The property key prefix is the caller's prefix followed by the prefix given at
 * construction, so settings are found on decode only when both prefixes match those used on
 * encode.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.gxy.TLcdS52GXYPainterProvider;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.lucy.style.codec.painter.PainterProviderStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class StylePainterCodec implements PainterProviderStyleCodec {

  private String prefix;

  StylePainterCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
  }

  @Override
  public void encode(ILcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainterProvider instanceof TLcdS52GXYPainterProvider) {
      TLcdS52DisplaySettings displaySettings = ((TLcdS52GXYPainterProvider) aPainterProvider).getDisplaySettings();
      // With a caller prefix "A." and a codec prefix "B.", the settings are written under "A.B.".
      DisplaySettingsProvider.saveDisplaySettings(displaySettings, aPrefix + getPrefix(), aStyleProperties);
    }
  }

  @Override
  public void decode(ILcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainterProvider instanceof TLcdS52GXYPainterProvider) {
      TLcdS52DisplaySettings displaySettings = ((TLcdS52GXYPainterProvider) aPainterProvider).getDisplaySettings();
      DisplaySettingsProvider.loadDisplaySettings(displaySettings, aPrefix + getPrefix(), aStyleProperties);
    }
  }

  private String getPrefix() {
    return prefix;
  }
}
