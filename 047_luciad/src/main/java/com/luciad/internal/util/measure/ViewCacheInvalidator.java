package com.luciad.internal.util.measure;

import com.luciad.internal.util.cache2.LayerManager;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

/**
 * Forwards layer manager callbacks to the owner. Every layer shares owner.listener, so each
 * removal matches the earlier addition.
 */
class ViewCacheInvalidator extends LayerManager {
  final ViewMeasureProvider owner;

  ViewCacheInvalidator(ViewMeasureProvider owner) {
    super();
    this.owner = owner;
  }

  /**
   * This implementation adds a property change listener to the added layer,
   * to track the layer's visibility.
   */
  @Override
  protected void onLayerAdded(ILcdLayer view) {
    view.addPropertyChangeListener(owner.listener);
  }

  /**
   * This implementation removes the property change listener from the removed layer.
   */
  @Override
  protected void onLayerRemoved(ILcdLayer view) {
    view.removePropertyChangeListener(owner.listener);
  }

  @Override
  protected void invalidate() {
    // Every invalidation drops the whole provider cache, not just one layer's entry.
    owner.invalidate();
  }

  @Override
  protected void onModelChanged(ILcdModel aModel) {
    owner.onModelChanged(aModel);
  }
}
