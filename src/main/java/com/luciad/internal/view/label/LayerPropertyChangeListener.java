/*
 * Drops one layer's entries from the style cache of one view when that layer's model or paint
 * representations change. The view and the cache are held weakly. Once either is collected, the
 * listener asks the registry to detach the view instead of touching the cache.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Drops the cached label styles of a layer when the layer gets another model or other paint
 * representations: the cached labels were made for the old ones.
 */
class LayerPropertyChangeListener implements PropertyChangeListener {

  private final LayerListenerRegistry registry;
  /**
   * Weak references, so this listener, while registered on layers, does not keep the view or the
   * cache reachable.
   */
  private final WeakReference<ILspView> viewRef;
  private final WeakReference<StyleCache> styleCacheRef;

  LayerPropertyChangeListener(LayerListenerRegistry aRegistry, ILspView aView, StyleCache aStyleCache) {
    registry = aRegistry;
    viewRef = new WeakReference<>(aView);
    styleCacheRef = new WeakReference<>(aStyleCache);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    String property = aEvent.getPropertyName();
    // Every other property name is ignored.
    if (!"model".equals(property) && !"paintRepresentations".equals(property)) {
      return;
    }
    ILspView view = viewRef.get();
    StyleCache styleCache = styleCacheRef.get();
    if (view == null || styleCache == null) {
      registry.detachView(view);
      return;
    }
    // Other event sources are ignored, since removeLayer takes an interactive paintable layer.
    if (aEvent.getSource() instanceof ILspInteractivePaintableLayer) {
      styleCache.removeLayer(view, (ILspInteractivePaintableLayer) aEvent.getSource());
    }
  }
}
