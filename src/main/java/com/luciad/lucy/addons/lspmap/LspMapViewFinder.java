/*
 * Finds the map component that owns a Lightspeed view by asking the Lucy environment's combined
 * map manager. It also supplies the "LspMapComponent" key suffix to its base codec, which is set
 * up for ILspView views.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.addons.lspmap.AbstractMapComponentCodec;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

class LspMapViewFinder extends AbstractMapComponentCodec {
  private final TLcyLspMapAddOn mapAddOn;

  LspMapViewFinder(String aUID, String aPrefix, TLcyLspMapAddOn aLspMapAddOn) {
    super(aUID, aPrefix, ILspView.class);
    mapAddOn = aLspMapAddOn;
  }

  protected ILcyGenericMapComponent<ILspView, ILspLayer> findMapComponentOfView(ILspView aView) {
    return mapAddOn.getLucyEnv().getCombinedMapManager().findMapComponent(aView);
  }

  @Override
  protected String getKeySuffix() {
    return "LspMapComponent";
  }

  @Override
  protected ILcyGenericMapComponent findMapComponent(ILcdView aView) {
    // The cast means only ILspView instances may be passed here.
    return findMapComponentOfView((ILspView) aView);
  }
}
