/*
 * Accepts only map components that are ILcyMapComponent instances, and returns a new
 * ModelLayerProvider tied to this factory's add-on on every request.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.map.ILcyGenericMapComponent;

/**
 * Supplies {@link ModelLayerProvider} instances for the map components it supports.
 */
class PreviewLayerFactory implements com.luciad.internal.lucy.addons.x.f {
  final TLcyPreviewAddOn addOn;

  PreviewLayerFactory(TLcyPreviewAddOn aTLcyPreviewAddOn) {
    addOn = aTLcyPreviewAddOn;
  }

  @Override
  public boolean p(ILcyGenericMapComponent<?, ?> aMapComponent) {
    return aMapComponent instanceof com.luciad.lucy.map.ILcyMapComponent;
  }

  @Override
  public com.luciad.internal.lucy.addons.x.g dzJ() {
    return new ModelLayerProvider(this);
  }
}
