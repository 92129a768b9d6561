package com.luciad.util.elevation;

import com.luciad.internal.util.cache2.LayerManager;
import com.luciad.model.Model;
import com.luciad.view.Layer;

import java.util.Map;

class ViewListenerSupport extends LayerManager {
  final ViewHeightProvider owner;

  ViewListenerSupport(ViewHeightProvider owner) {
    this.owner = owner;
  }

  @Override
  protected void onLayerAdded(Layer layer) {
    // Layers are tracked for visibility changes from the moment they are added.
    layer.addPropertyChangeListener(owner.visibilityListener);
  }

  @Override
  protected void onLayerRemoved(Layer layer) {
    layer.removePropertyChangeListener(owner.visibilityListener);
  }

  @Override
  protected void invalidate() {
    owner.invalidateProvider();
  }

  @Override
  protected void onModelChanged(Model model) {
    // check model type
    Map<String, Object> props = PropertyMaps.copyOf(owner.properties);
    Map<String, Object> defaultProps = PropertyMaps.copyOf(owner.fallbackProperties);
    MeasureAccess provider = owner.createModelProvider(model, props, defaultProps);
    if (provider != null) {
      owner.invalidateProvider();
    }
  }
}
