/*
 * Runnable that copies values from a stored property set into the settings object of a content
 * panel's data panel.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.util.properties.ALcyProperties;

class ConfigApplier implements Runnable {
  final VpfContentPanel panel;
  final ALcyProperties properties;
  final VPFSettingsCodec codec;

  ConfigApplier(VPFSettingsCodec codec, VpfContentPanel panel, ALcyProperties properties) {
    this.codec = codec;
    this.panel = panel;
    this.properties = properties;
  }

  /**
   * Reads into the existing settings object in place and returns nothing.
   */
  public void run() {
    panel.getDataPanel().getSettings().readFrom(properties);
  }
}
