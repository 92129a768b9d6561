package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.gxy.TLcdS52GXYPainterProvider;
import com.luciad.lucy.util.e.a_2;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Saves and loads the display settings of a TLcdS52GXYPainterProvider. The keys are prefixed
 * with the given layer setting prefix followed by this instance's prefix.
 */
class PainterSettingsListener implements com.luciad.internal.lucy.k.a.d.a {
  // Appended to the layer setting prefix.
  private String prefix;

  PainterSettingsListener(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Painter providers other than TLcdS52GXYPainterProvider are ignored.
   */
  @Override
  public void a(ILcdGXYLayer layer, ILcdGXYPainterProvider painterProvider, String layerSetting, a_2 properties) {
    if (painterProvider instanceof TLcdS52GXYPainterProvider) {
      // The key prefix is layerSetting followed by this prefix; for example "layer." and "s52."
      // give "layer.s52.".
      com.luciad.internal.lucy.addons.i.q.b(((TLcdS52GXYPainterProvider)painterProvider).getDisplaySettings(), layerSetting + getPrefix(), properties);
    }
  }

  @Override
  public void b(ILcdGXYLayer layer, ILcdGXYPainterProvider painterProvider, String layerSetting, a_2 properties) {
    if (painterProvider instanceof TLcdS52GXYPainterProvider) {
      // This uses the same key prefix as the method above, so values written there are found here.
      com.luciad.internal.lucy.addons.i.q.a(((TLcdS52GXYPainterProvider)painterProvider).getDisplaySettings(), layerSetting + getPrefix(), properties);
    }
  }

  private String getPrefix() {
    return prefix;
  }
}
