/*
 * Runnable that passes a captured Hashtable to setScaleRanges on a captured VpfLayerPanel, so the
 * call can be handed to whatever thread executes it.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Hashtable;

class ApplyPropertiesRunnable implements Runnable {
  final VpfLayerPanel panel;
  final Hashtable properties;
  final VpfPanelSettingsCodec owner;

  ApplyPropertiesRunnable(VpfPanelSettingsCodec owner, VpfLayerPanel panel, Hashtable properties){
    this.owner = owner;
    this.panel = panel;
    this.properties = properties;
  }

  @Override
  public void run() {
    this.panel.setScaleRanges(this.properties);
  }
}
