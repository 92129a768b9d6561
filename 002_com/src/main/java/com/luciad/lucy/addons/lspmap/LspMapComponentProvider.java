/*
 * Adapts the generic map-component encoder to Lightspeed maps. The base class is given LspMapView
 * as its view class and "LspMapComponent" as its key suffix. When it needs the component behind a
 * view, the view is looked up through the add-on's Lucy environment and its combined map manager.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.addons.mapcomponent.MapComponentEncoder;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LspMapView;
import com.luciad.view.lightspeed.layer.TLspLayer;

class LspMapComponentProvider extends MapComponentEncoder {

  private final TLcyLspMapAddOn addOn;

  LspMapComponentProvider(String aNamePrefix, String aMapNameSuffix, TLcyLspMapAddOn addOn) {
    super(aNamePrefix, aMapNameSuffix, LspMapView.class);
    this.addOn = addOn;
  }

  protected ILcyGenericMapComponent<LspMapView, TLspLayer> findLayerComponent(LspMapView aMapView) {
    return addOn.getLucyEnv().getCombinedMapManager().findMapComponent(aMapView);
  }

  @Override
  protected String getKeySuffix() {
    return "LspMapComponent";
  }

  @Override
  protected ILcyGenericMapComponent toMapComponent(ILcdView aMapView) {
    // The cast throws ClassCastException for any view that is not an LspMapView.
    return findLayerComponent((LspMapView) aMapView);
  }
}
