/*
 * Listens to the styler of one paint representation state of one layer and turns each style change
 * into a style cache update for one view. An event without affected objects clears the whole
 * state. An event that names objects passes them to the cache through addObjects. The layer, view
 * and cache are all held weakly.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * Drops the cached label styles of one paint representation state of a layer when its styler
 * reports a change: for the objects the event names, or for all objects when it names none.
 */
class LayerStyleChangeListener implements ILspStyleChangeListener {

  private final WeakReference<ILspInteractivePaintableLayer> layerRef;
  private final LayerListenerRegistry registry;
  private final TLspPaintRepresentationState paintRepresentationState;
  private final WeakReference<ILspView> viewRef;
  private final WeakReference<StyleCache> styleCacheRef;

  LayerStyleChangeListener(ILspInteractivePaintableLayer aLayer, LayerListenerRegistry aRegistry, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView, StyleCache aStyleCache) {
    layerRef = new WeakReference<>(aLayer);
    registry = aRegistry;
    paintRepresentationState = aPaintRepresentationState;
    viewRef = new WeakReference<>(aView);
    styleCacheRef = new WeakReference<>(aStyleCache);
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    ILspInteractivePaintableLayer layer = layerRef.get();
    ILspView view = viewRef.get();
    StyleCache styleCache = styleCacheRef.get();
    // A collected layer means there is nothing to update, so the event is dropped without
    // detaching anything.
    if (layer == null) {
      return;
    }
    // A collected view or cache, by contrast, makes the registry detach the view.
    if (view == null || styleCache == null) {
      registry.detachView(view);
      return;
    }
    Collection<Object> objects = aEvent.getAffectedObjects();
    // A null collection means the change may touch any object of the state, so nothing cached for
    // it is kept.
    if (objects == null) {
      styleCache.clearStyle(view, layer, paintRepresentationState);
    } else {
      styleCache.addObjects(view, layer, paintRepresentationState, objects);
    }
  }
}
