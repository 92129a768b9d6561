/*
 * Saves and loads the display settings of GXY layers styled by an S52GXYLayerStyler, using
 * S52SettingsStore. Keys are placed under the caller's prefix followed by the prefix given at
 * construction; for example, "a." and "b." give keys under "a.b.". save and load build the prefix
 * the same way, so the keys match. Layers with any other styler are skipped silently.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.gxy.S52GXYLayerStyler;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.internal.lucy.style.layer.gxy.GxySettingsHandler;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.GXYLayerStyler;
import com.luciad.view.gxy.ILcdGXYLayer;

class DisplaySettingsBinder implements GxySettingsHandler {
  /**
   * Set only in the constructor; it is appended to the caller's prefix rather than used on its
   * own.
   */
  private String prefix;

  DisplaySettingsBinder(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public void save(ILcdGXYLayer layer, GXYLayerStyler styler, String prefix, ALcyProperties properties) {
    // For any other styler type nothing is written, so a later load finds no keys for that layer.
    if (styler instanceof S52GXYLayerStyler) {
      S52GXYLayerStyler lucyS52Styler = (S52GXYLayerStyler)styler;
      S52SettingsStore.saveSettings(lucyS52Styler.getDisplaySettings(), prefix + this.getPrefix(), properties);
    }
  }

  @Override
  public void load(ILcdGXYLayer layer, GXYLayerStyler styler, String prefix, ALcyProperties properties) {
    if (styler instanceof S52GXYLayerStyler) {
      S52GXYLayerStyler lucyS52Styler = (S52GXYLayerStyler)styler;
      S52SettingsStore.loadSettings(lucyS52Styler.getDisplaySettings(), prefix + this.getPrefix(), properties);
    }
  }

  private String getPrefix() {
    return this.prefix;
  }
}
