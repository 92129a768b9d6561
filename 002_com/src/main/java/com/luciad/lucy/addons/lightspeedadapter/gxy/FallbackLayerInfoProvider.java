/*
 * Collects, for the customizer of a fallback layer, the string lists that LayerConversions returns
 * for the layer seen as a ViewLayer and as a GXYAdapterLayer.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.addons.lightspeedadapter.layer.LayerConversions;
import com.luciad.internal.lucy.earth.terrain.ViewLayer;
import com.luciad.internal.lucy.gui.customizer.LayerValueProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.adapter.gxy.GXYAdapterLayer;

import java.util.List;

/**
 * Provides the layer information shown in the customizer of the fallback layers.
 */
class FallbackLayerInfoProvider implements LayerValueProvider {
  final FallbackFormat owner;

  FallbackLayerInfoProvider(FallbackFormat aOwner) {
    this.owner = aOwner;
  }

  @Override
  public List<String> getLayerNames(ILcdLayer aLayer) {
    // The layer must be both a ViewLayer and a GXYAdapterLayer, otherwise either cast throws
    // ClassCastException.
    List<String> names = LayerConversions.disableUnsupportedFeatures((ViewLayer) aLayer);
    // Appends to the list returned by the first call, so that list must be modifiable.
    names.addAll(LayerConversions.disableUnsupportedLabels((GXYAdapterLayer) aLayer));
    return names;
  }
}
