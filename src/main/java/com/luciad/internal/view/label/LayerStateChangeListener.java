/*
 * Handles two kinds of layer events for one view and its style cache. A painter change drops all
 * cached styles of the layer and registers style listeners on the stylers of every paint state of
 * the changed representation. A styler change clears only that one paint representation state and
 * registers on its new styler. Both handlers first check that the weakly held view and cache still
 * exist, and otherwise ask the registry to detach the view.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.lang.ref.WeakReference;

/**
 * Keeps the cached label styles of a layer in step with its painters and stylers: a new painter
 * or styler drops the labels cached with the old one, and the registry starts listening to the
 * new styler.
 */
class LayerStateChangeListener implements ILspLayerStateListener {

  private final LayerListenerRegistry registry;
  private final WeakReference<ILspView> viewRef;
  private final WeakReference<StyleCache> styleCacheRef;

  LayerStateChangeListener(LayerListenerRegistry aRegistry, ILspView aView, StyleCache aStyleCache) {
    registry = aRegistry;
    viewRef = new WeakReference<>(aView);
    styleCacheRef = new WeakReference<>(aStyleCache);
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent aEvent) {
    // Only painter changes on interactive paintable layers matter; other event types and layer
    // kinds return at once.
    if (aEvent.getType() != TLspLayerStateEvent.Type.PAINTER_CHANGED || !(aEvent.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return;
    }
    ILspView view = viewRef.get();
    StyleCache styleCache = styleCacheRef.get();
    if (view == null || styleCache == null) {
      registry.detachView(view);
      return;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEvent.getLayer();
    // The whole layer is dropped first, so no style cached under the old painter survives while
    // listeners are set up again.
    styleCache.removeLayer(view, layer);
    // Without a paint representation in the event there is no state to listen to, so only the
    // removal happens.
    if (aEvent.getPaintRepresentation() != null) {
      // Each TLspPaintState value combined with the event's representation gives one paint
      // representation state, and the styler the layer now returns for each state gets a listener.
      for (TLspPaintState paintState : TLspPaintState.values()) {
        TLspPaintRepresentationState state = TLspPaintRepresentationState.getInstance(aEvent.getPaintRepresentation(), paintState);
        registry.addStyleListener(layer, state, styleCache, view, layer.getStyler(state));
      }
    }
  }

  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
    if (aEvent.getType() != TLspLayerPaintStateEvent.Type.STYLER_CHANGED || !(aEvent.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return;
    }
    ILspView view = viewRef.get();
    StyleCache styleCache = styleCacheRef.get();
    if (view == null || styleCache == null) {
      registry.detachView(view);
      return;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEvent.getLayer();
    TLspPaintRepresentationState state = aEvent.getPaintRepresentationState();
    // Only the state whose styler changed is cleared; the layer's other states keep their cached
    // styles.
    styleCache.clearStyle(view, layer, state);
    registry.addStyleListener(layer, state, styleCache, view, layer.getStyler(state));
  }
}
