/*
 * Presents a SettingsCodec as the ValueAccessor that PropertiesBase hands to its base panel,
 * forwarding each layer property read and write unchanged to the codec.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.properties.customizer.ValueAccessor;
import com.luciad.internal.lucy.style.provider.SettingsCodec;
import com.luciad.lucy.util.properties.ALcyProperties;

class SettingsAdapter implements ValueAccessor<com.luciad.view.lightspeed.layer.ILspLayer> {
  /**
   * Raw type, so the codec calls here are unchecked.
   */
  final SettingsCodec settings;

  SettingsAdapter(SettingsCodec codec) {
    this.settings = codec;
  }

  @Override
  public void writeValue(com.luciad.view.lightspeed.layer.ILspLayer layer, String key, ALcyProperties properties) {
    this.settings.write(layer, key, properties);
  }

  @Override
  public void readValue(com.luciad.view.lightspeed.layer.ILspLayer layer, String key, ALcyProperties properties) {
    this.settings.read(layer, key, properties);
  }
}
