/*
 * Builds a VpfLayerPanel from the owning VpfLoaderPanelCodec's environment, database cache and
 * add-on, and stores it in slot 0 of the caller's one-element array.
 */
package com.luciad.internal.lucy.addons.vpf;

class CreatePanelRunnable  implements Runnable{
  final VpfLayerPanel[] panelHolder;
  final VpfLoaderPanelCodec owner;

  CreatePanelRunnable(VpfLoaderPanelCodec owner, VpfLayerPanel[] panelHolder){
    this.owner = owner;
    this.panelHolder = panelHolder;

  }

  @Override
  public void run() {
    this.panelHolder[0] = new VpfLayerPanel(owner.fLucyEnv, owner.databaseManager, owner.addOn);
  }
}
