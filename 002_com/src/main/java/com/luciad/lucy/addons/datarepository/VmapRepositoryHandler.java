/*
 * Contributes a VPF item for repository nodes whose file name is "vmap", provided the VPF decoder
 * add-on is present. The item is built as a G configured with the environment, the map component
 * and the node's full path. lucyEnv must be set before the first canHandle call and before any
 * createAction call, because both dereference it without a null check.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.internal.lucy.addons.vpf.G;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.C;

import java.io.File;

class VmapRepositoryHandler implements MenuContributor {

  private static final String VMAP_TYPE = "vmap";
  private com.luciad.lucy.map.ILcyMapComponent mapComponent;
  private com.luciad.lucy.ILcyLucyEnv lucyEnv;


  private Boolean vmapAvailable;

  @Override
  public boolean canHandle(RepositoryNode node) {
    // The add-on lookup runs once and is cached, so an add-on loaded later is not noticed. The
    // name check ignores case, so "VMAP" also matches.
    if (vmapAvailable == null) {
      vmapAvailable = (lucyEnv.retrieveAddOnByClassName("com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn") != null);
    }
    return vmapAvailable && node.getFileName().equalsIgnoreCase(VMAP_TYPE);
  }

  @Override
  public C createAction(RepositoryNode node) {
    return createLayer(node, mapComponent, lucyEnv);
  }

  /**
   * Creates the VPF item for the node.
   */
  protected C createLayer(RepositoryNode node,
                          com.luciad.lucy.map.ILcyMapComponent mapComponent,
                          com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    TLcyVPFDecoderAddOn vmapAddon = (TLcyVPFDecoderAddOn)
        this.lucyEnv.Ip("com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn");
    G vmapLayerPanel = new G(lucyEnv, vmapAddon);
    vmapLayerPanel.setName(node.getDisplayName());
    vmapLayerPanel.a(lucyEnv.getApplicationPaneFactory());
    vmapLayerPanel.b(mapComponent);
    // For example, directory /data and file vmap give /data/vmap on Unix.
    String fileName = node.getDirectory() + File.separator + node.getFileName();
    vmapLayerPanel.Kb(fileName);
    vmapLayerPanel.ky(false);
    return vmapLayerPanel;
  }

  public com.luciad.lucy.map.ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent(com.luciad.lucy.map.ILcyMapComponent mapComponent) {
    this.mapComponent = mapComponent;
  }

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setLucyEnv(com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }
}
