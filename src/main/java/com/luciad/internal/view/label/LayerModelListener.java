/*
 * Holds the layer, view and style cache only through weak references, and checks on each event
 * that they still exist before touching the cache. When they are gone, it cleans up its own
 * registration instead of invalidating anything.
 */
package com.luciad.internal.view.label;

import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

/**
 * Drops the cached label styles of the objects that change in a layer's model: the objects named
 * in the event, or all objects of the layer when the whole model changed.
 */
class LayerModelListener implements ILcdModelListener {

  private final WeakReference<ILspInteractivePaintableLayer> layerRef;
  private final LayerListenerRegistry registry;
  private final WeakReference<ILspView> viewRef;
  private final WeakReference<StyleCache> styleCacheRef;

  LayerModelListener(ILspInteractivePaintableLayer aLayer, LayerListenerRegistry aRegistry, ILspView aView, StyleCache aStyleCache) {
    layerRef = new WeakReference<>(aLayer);
    registry = aRegistry;
    viewRef = new WeakReference<>(aView);
    styleCacheRef = new WeakReference<>(aStyleCache);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModelEvent) {
    ILspInteractivePaintableLayer layer = layerRef.get();
    ILspView view = viewRef.get();
    StyleCache styleCache = styleCacheRef.get();
    // With the layer collected, this listener has nothing left to serve, so it removes itself from
    // the model that fired the event.
    if (layer == null) {
      aModelEvent.getModel().removeModelListener(this);
      return;
    }
    // When the view or the style cache has been collected, cleanup goes through the registry
    // instead.
    if (view == null || styleCache == null) {
      registry.detachView(view);
      return;
    }
    int code = aModelEvent.getCode();
    // Either bulk flag drops every cached label of the layer at once, because the event lists no
    // particular objects.
    if ((code & (TLcdModelChangedEvent.ALL_OBJECTS_CHANGED | TLcdModelChangedEvent.ALL_OBJECTS_REMOVED)) != 0) {
      styleCache.removeLayer(view, layer);
      return;
    }
    // The changed elements are copied into a list, and addAllObjects removes their entries for
    // every paint representation and paint state of the layer.
    Collection<Object> objects = new ArrayList<>(aModelEvent.elementCount());
    for (Enumeration elements = aModelEvent.elements(); elements.hasMoreElements(); ) {
      objects.add(elements.nextElement());
    }
    styleCache.addAllObjects(view, layer, objects);
  }
}
