/*
 * Builds a VpfLayerPanel from the owning codec's environment, database cache and add-on, applies
 * the owner's cacheEnabled flag, and hands the panel back through slot 0 of the caller's
 * one-element array.
 */
package com.luciad.internal.lucy.addons.vpf;

class CreateAndConfigurePanelRunnable implements Runnable {
  final VpfLayerPanel[] panelHolder;
  final VpfPanelSettingsCodec owner;

  CreateAndConfigurePanelRunnable(VpfPanelSettingsCodec owner, VpfLayerPanel[] panelHolder){
    this.owner = owner;
    this.panelHolder = panelHolder;
  }

  @Override
  public void run() {
    final VpfLayerPanel panel = new VpfLayerPanel(owner.fLucyEnv, owner.databaseManager, owner.addOn);
    panel.setCacheEnabled(owner.cacheEnabled);
    panelHolder[0] = panel;
  }
}
