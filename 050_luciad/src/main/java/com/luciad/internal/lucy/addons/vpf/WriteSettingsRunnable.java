/*
 * Runnable that stores the settings of a panel's inner VPF panel into a captured properties
 * object, so the write runs on whichever thread executes it.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.util.e.a_2;

class WriteSettingsRunnable implements Runnable {
  final VpfLayerPanel panel;
  final a_2 properties;
  final VpfPanelSettingsCodec owner;

  WriteSettingsRunnable(VpfPanelSettingsCodec owner, VpfLayerPanel panel, a_2 properties){
    this.owner = owner;
    this.panel = panel;
    this.properties = properties;

  }

  @Override
  public void run() {
    this.panel.getVpfPanel().getSettings().store(this.properties);
  }
}
