/*
 * Offers VPF loaders for repository nodes named "vmap", in any letter case, when the VPF decoder
 * add-on is present in the Lucy environment. The add-on lookup happens once and is cached for all
 * later checks. Each created settable is a VPF handler fixed to the node's database path, with
 * database switching turned off. setLucyEnv must be called before isEnabled or
 * createActiveSettable, since both use the environment.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.internal.lucy.addons.vpf.DatabaseCache;
import com.luciad.internal.lucy.addons.vpf.VPFDecoderHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.ILcyMapComponent;

import java.io.File;

/**
 * ActiveSettableProvider for VPF Vmap data. Its decoder is contained in the VPF addon.
 */
class VmapNodeDecoder implements ActiveSettableProvider {

  /**
   * Class name by which the add-on is looked up in the environment.
   */
  private static final String VPF_DECODER_ADDON_NAME = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn";
  private static final String VMAP_NAME = "vmap";

  private ILcyMapComponent mapComponent;
  private ILcyLucyEnv fLucyEnv;
  // true if we found a VPF addon, false if not. null for unknown
  private Boolean vpfAvailable;

  @Override
  public boolean isEnabled(DataRepositoryNode aDataRepositoryNode) {
    // The lookup is done only on the first call, so an add-on that appears later is not noticed.
    if (vpfAvailable == null) {
      ALcyAddOn vpf_addon = fLucyEnv.retrieveAddOnByClassName(VPF_DECODER_ADDON_NAME);
      vpfAvailable = vpf_addon != null;
    }
    // For example, "VMAP" matches after lowercasing, while "vmap0" does not.
    return vpfAvailable && aDataRepositoryNode.getNodeName().toLowerCase().equals(VMAP_NAME);
  }

  @Override
  public ILcyActiveSettable createActiveSettable(DataRepositoryNode aDataRepositoryNode) {
    return buildActiveSettable(aDataRepositoryNode, mapComponent, fLucyEnv);
  }

  protected ILcyActiveSettable buildActiveSettable(DataRepositoryNode aDataRepositoryNode, ILcyMapComponent aMapComponent,
                                                   ILcyLucyEnv aLucyEnv) {
    // Each call builds a new handler with its own new DatabaseCache, so handlers for different
    // nodes share no cache.
    TLcyVPFDecoderAddOn vpf_addon = (TLcyVPFDecoderAddOn) fLucyEnv.retrieveAddOnByClassName(VPF_DECODER_ADDON_NAME);
    VPFDecoderHandler vpf_loader_active_settable = new VPFDecoderHandler(
        aLucyEnv,
        new DatabaseCache(),
        vpf_addon
    );
    vpf_loader_active_settable.setName(aDataRepositoryNode.getDisplayName());
    vpf_loader_active_settable.setApplicationPaneFactory(aLucyEnv.getApplicationPaneFactory());
    vpf_loader_active_settable.setMapComponent(aMapComponent);
    // The database path is the node's path, separator and name joined, for example "/data" and
    // "vmap" give "/data/vmap" on Unix.
    vpf_loader_active_settable.setDatabasePath(aDataRepositoryNode.getNodePath() + File.separator + aDataRepositoryNode.getNodeName());
    // The node fixes the data, so the user cannot choose another database in the VPF panel.
    vpf_loader_active_settable.setChangeDatabaseEnabled(false);
    return vpf_loader_active_settable;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }
}
