/*
 * Style provider for fallback layers, built on ConvertingLayerFactory. It maps an adapter layer to
 * the layer it wraps. When a layer is initialised, the base style is applied first and then the
 * LayerConversions adjustments.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.addons.lightspeedadapter.ConvertingLayerFactory;
import com.luciad.internal.lucy.addons.lightspeedadapter.layer.LayerConversions;
import com.luciad.internal.lucy.earth.terrain.ViewLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.adapter.gxy.GXYAdapterLayer;

/**
 * Style provider for the Lightspeed layers that adapt GXY layers.
 */
class FallbackStyleProvider extends ConvertingLayerFactory {

  final FallbackFormat owner;

  FallbackStyleProvider(FallbackFormat aOwner, ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);

    this.owner = aOwner;
  }

  @Override
  protected ILcdLayer toNativeLayer(ILcdLayer aLayer) {
    // Same two-type test as FallbackFormat.isLayerOfFormat; any other layer yields null.
    if (aLayer instanceof GXYAdapterLayer && aLayer instanceof ViewLayer) {
      ViewLayer viewLayer = (ViewLayer) aLayer;
      return viewLayer.getLayer();
    }
    return null;
  }

  @Override
  public void initLayer(ILcyLayerStyle aStyleSource, ILcdLayer aLayer) {
    // The base initialisation runs before the adjustments so they act on the already styled layer.
    super.initLayer(aStyleSource, aLayer);
    // Throws ClassCastException unless the layer is a GXYAdapterLayer, and the next line also
    // requires it to be a ViewLayer.
    GXYAdapterLayer lspLayerTree = (GXYAdapterLayer) aLayer;

    // The lists these calls return are ignored here.
    LayerConversions.disableUnsupportedFeatures((ViewLayer) lspLayerTree);
    LayerConversions.disableUnsupportedLabels(lspLayerTree);
  }
}
