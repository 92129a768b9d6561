/*
 * Forwards layer-manager events to its owning ViewHeightProvider. Each added layer gets the
 * owner's visibility listener, which is detached again on removal. Invalidation clears the owner's
 * cached provider.
 */
package com.luciad.util.elevation;

import com.luciad.internal.util.cache2.LayerManager;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

import java.util.Map;

class ViewListenerSupport extends LayerManager {
  final ViewHeightProvider owner;

  ViewListenerSupport(ViewHeightProvider owner) {
    this.owner = owner;
  }

  @Override
  protected void onLayerAdded(ILcdLayer layer) {
    layer.addPropertyChangeListener(owner.visibilityListener);
  }

  @Override
  protected void onLayerRemoved(ILcdLayer layer) {
    layer.removePropertyChangeListener(owner.visibilityListener);
  }

  @Override
  protected void invalidate() {
    owner.invalidateProvider();
  }

  @Override
  protected void onModelChanged(ILcdModel model) {
    // check model type
    Map<String, Object> props = PropertyMaps.copyOf(owner.properties);
    Map<String, Object> defaultProps = PropertyMaps.copyOf(owner.fallbackProperties);
    // A provider is built here only to test whether the changed model is a height source, and it
    // is then discarded. Without a model factory this always returns null, so model changes never
    // invalidate the cache.
    MeasureAccess provider = owner.createModelProvider(model, props, defaultProps);
    if (provider != null) {
      owner.invalidateProvider();
    }
  }
}
