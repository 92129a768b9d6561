/*
 * Keeps the label style cache in step with a view. It attaches model, style, layer-state and
 * property listeners to each interactive paintable layer of the view and of the controller's
 * layered object, and it listens for layers being added or removed. Each listener is stored per
 * layer in a weak map so it can be found again and removed. The view and the cache are held
 * through weak references; once either is gone, the next layered event unregisters everything.
 * detachView removes the registry's listeners from the view, the controller's layered object and
 * every layer still tracked.
 */
package com.luciad.internal.view.label;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Registry that tracks the listeners registered on the layers of a view.
 */
class LayerListenerRegistry implements ILcdLayeredListener {
  /**
   * Weak references do not keep the view or cache reachable, so either may read back as null.
   */
  private final WeakReference<ILspView> viewRef;
  private final WeakReference<StyleCache> listenerRef;
  /**
   * Weak keys: entries for layers that are collected disappear without an explicit detach.
   */
  private final Map<ILspInteractivePaintableLayer, com.luciad.model.ILcdModelListener> modelListeners = new WeakHashMap<>();
  /**
   * Per layer, one style listener for each paint representation and paint state pair that has a
   * label painter and a styler.
   */
  private final Map<ILspInteractivePaintableLayer, Map<TLspPaintRepresentationState, ILspStyleChangeListener>> styleListeners = new WeakHashMap<>();
  private final Map<ILspInteractivePaintableLayer, ILspLayerStateListener> layerStateListeners = new WeakHashMap<>();
  private final Map<ILspInteractivePaintableLayer, PropertyChangeListener> propertyListeners = new WeakHashMap<>();
  private final ViewPropertyChangeListener viewPropertyListener;
  /**
   * Set only when the controller had a layered object at construction; detachView uses it to
   * unregister.
   */
  com.luciad.view.ILcdLayered controllerLayered;

  /**
   * Creates a new listener registry.
   *
   * @param aView The view to which this listener registry belongs.
   * @param aStyleCache The style cache used by this engine.
   */
  LayerListenerRegistry(ILspView aView, StyleCache aStyleCache) {
    viewRef = new WeakReference<>(aView);
    listenerRef = new WeakReference<>(aStyleCache);
    viewPropertyListener = new ViewPropertyChangeListener(this, aStyleCache);

    // Attach listeners to the layers of the view and of the controller's layered
    attachAllLayers(aView, aStyleCache, aView);
    // Only the controller's layered object gets this registry as a layered listener here, and its
    // layers are attached too.
    ILspController controller = aView.getController();
    if (controller != null) {
      com.luciad.view.ILcdLayered layered = controller.getLayered();
      if (layered != null) {
        layered.addLayeredListener(this);
        controllerLayered = layered;
        attachAllLayers(layered, aStyleCache, aView);
      }
    }

    // The view property listener is added last and is removed in detachView.
    aView.addPropertyChangeListener(this.viewPropertyListener);
  }

  /**
   * Only ILspInteractivePaintableLayer instances get listeners; any other layer type is skipped.
   */
  final void attachAllLayers(com.luciad.view.ILcdLayered aLayered, StyleCache aStyleCache, ILspView aView) {
    for (Enumeration iter = aLayered.layers(); iter.hasMoreElements(); ) {
      Object next = iter.nextElement();
      if (next instanceof ILspInteractivePaintableLayer) {
        attachLayer((ILspInteractivePaintableLayer) next, aStyleCache, aView);
      }
    }
  }

  final void detachAllLayers(com.luciad.view.ILcdLayered aLayered) {
    for (Enumeration iter = aLayered.layers(); iter.hasMoreElements(); ) {
      Object next = iter.nextElement();
      if (next instanceof ILspInteractivePaintableLayer) {
        detachLayer((ILspInteractivePaintableLayer) next);
      }
    }
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent ev) {
    // Both references are read once, so they cannot be cleared between the null check and their
    // use.
    StyleCache styleCache = listenerRef.get();
    ILspView view = viewRef.get();
    if (styleCache == null || view == null) {
      // view may be null here; detachView then only drops the controller listener and the
      // per-layer listeners.
      detachView(view);
      return;
    }
    Object layer = ev.getLayer();
    if (layer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer paintLayer = (ILspInteractivePaintableLayer) layer;
      // LAYER_ADDED attaches the layer, LAYER_REMOVED detaches it
      if (ev.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        attachLayer(paintLayer, styleCache, view);
      } else if (ev.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        detachLayer(paintLayer);
        // After detaching, the cache also drops the removed layer for this view.
        styleCache.removeLayer(view, paintLayer);
      }
    }
  }

  final void detachView(ILspView aView) {
    if (controllerLayered != null) {
      controllerLayered.removeLayeredListener(this);
    }
    if (aView != null) {
      aView.removeLayeredListener(this);
      aView.removePropertyChangeListener(viewPropertyListener);
    }
    // Layers from all four maps are collected into a set first, because detachLayer removes
    // entries from those maps, and a layer found in several maps is detached once.
    Collection layers = new HashSet();
    layers.addAll(modelListeners.keySet());
    layers.addAll(styleListeners.keySet());
    layers.addAll(layerStateListeners.keySet());
    layers.addAll(propertyListeners.keySet());
    for (Object layer : layers) {
      detachLayer((ILspInteractivePaintableLayer) layer);
    }
  }

  /**
   * Attaches model, style, layer-state and property listeners; detachLayer removes them in the
   * same order.
   */
  private void attachLayer(ILspInteractivePaintableLayer aLayer, StyleCache aStyleCache, ILspView aView) {
    addModelListener(aLayer, aStyleCache, aView);
    addStyleListeners(aLayer, aStyleCache, aView);
    addLayerStateListener(aLayer, aStyleCache, aView);
    addPropertyListener(aLayer, aStyleCache, aView);
  }

  final void detachLayer(ILspInteractivePaintableLayer aLayer) {
    removeModelListener(aLayer);
    removeStyleListeners(aLayer);
    removeLayerStateListener(aLayer);
    removePropertyListener(aLayer);
  }

  private void addPropertyListener(ILspInteractivePaintableLayer aLayer, StyleCache aStyleCache, ILspView aView) {
    // A new listener is made on each call; the map keeps it so it can be removed later.
    PropertyChangeListener propertyListener = new LayerPropertyChangeListener(this, aView, aStyleCache);
    propertyListeners.put(aLayer, propertyListener);
    aLayer.addPropertyChangeListener(propertyListener);
  }

  private void removePropertyListener(ILspInteractivePaintableLayer aLayer) {
    PropertyChangeListener listener = propertyListeners.remove(aLayer);
    if (listener != null) {
      aLayer.removePropertyChangeListener(listener);
    }
  }

  private void addLayerStateListener(ILspInteractivePaintableLayer aLayer, StyleCache aStyleCache, ILspView aView) {
    ILspLayerStateListener layerStateListener = new LayerStateChangeListener(this, aView, aStyleCache);
    layerStateListeners.put(aLayer, layerStateListener);
    aLayer.addLayerStateListener(layerStateListener);
  }

  private void removeLayerStateListener(ILspInteractivePaintableLayer aLayer) {
    ILspLayerStateListener listener = layerStateListeners.remove(aLayer);
    if (listener != null) {
      aLayer.removeLayerStateListener(listener);
    }
  }

  private void addModelListener(ILspInteractivePaintableLayer aLayer, StyleCache aStyleCache, ILspView aView) {
    // A layer without a model gets no model listener and no map entry.
    com.luciad.model.ILcdModel model = aLayer.getModel();
    if (model != null) {
      com.luciad.model.ILcdModelListener listener = new LayerModelListener(aLayer, this, aView, aStyleCache);
      modelListeners.put(aLayer, listener);
      model.addModelListener(listener);
    }
  }

  private void removeModelListener(ILspInteractivePaintableLayer aLayer) {
    // Unregistering uses the layer's current model; when that is null the map entry is left in
    // place.
    com.luciad.model.ILcdModel model = aLayer.getModel();
    if (model != null) {
      com.luciad.model.ILcdModelListener listener = modelListeners.remove(aLayer);
      if (listener != null) {
        model.removeModelListener(listener);
      }
    }
  }

  /**
   * Registers one listener for every combination of the layer's paint representations and all
   * TLspPaintState values.
   */
  private void addStyleListeners(ILspInteractivePaintableLayer aLayer, final StyleCache aStyleCache, final ILspView aView) {
    for (TLspPaintRepresentation paintRepresentation : aLayer.getPaintRepresentations()) {
      // Every paint state is tried for each paint representation; two representations and three
      // paint states would make six calls to addStyleListener.
      for (TLspPaintState labelStyle : TLspPaintState.values()) {
        TLspPaintRepresentationState paintRepresentationState = TLspPaintRepresentationState.getInstance(paintRepresentation, labelStyle);
        addStyleListener(aLayer, paintRepresentationState, aStyleCache, aView, aLayer.getStyler(paintRepresentationState));
      }
    }
  }

  final void addStyleListener(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState, StyleCache aStyleCache, ILspView aView, ILspStyler aPaintRequest) {
    // Only look at labels that have a label painter
    Object painter = aLayer.getPainter(aPaintRepresentationState.getPaintRepresentation());
    if (!(painter instanceof ILspLabelPainter)) {
      return;
    }
    // A null styler registers nothing, so that state gets no map entry.
    if (aPaintRequest != null) {
      // The inner map is created on the first listener for the layer; a second call for the same
      // state replaces the stored listener.
      ILspStyleChangeListener styleChangeListener = new LayerStyleChangeListener(aLayer, this, aPaintRepresentationState, aView, aStyleCache);
      Map styleChangeListeners = styleListeners.get(aLayer);
      if (styleChangeListeners == null) {
        styleChangeListeners = new HashMap();
        styleListeners.put(aLayer, styleChangeListeners);
      }
      styleChangeListeners.put(aPaintRepresentationState, styleChangeListener);
      aPaintRequest.addStyleChangeListener(styleChangeListener);
    }
  }

  private void removeStyleListeners(ILspInteractivePaintableLayer aLayer) {
    Map styleChangeListeners = styleListeners.get(aLayer);
    if (styleChangeListeners != null) {
      // Iterates over a copy of the keys because removeStyleListener removes entries from this
      // same map.
      for (TLspPaintRepresentationState state : new ArrayList<TLspPaintRepresentationState>(styleChangeListeners.keySet())) {
        // Only states whose paint representation the layer still has are unregistered from their
        // styler; the whole inner map is dropped afterwards.
        if (aLayer.getPaintRepresentations().contains(state.getPaintRepresentation())) {
          removeStyleListener(aLayer, state, aLayer.getStyler(state));
        }
      }
      styleListeners.remove(aLayer);
    }
  }

  private void removeStyleListener(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState, ILspStyler aPaintRequest) {
    Map styleChangeListeners = styleListeners.get(aLayer);
    if (styleChangeListeners != null) {
      ILspStyleChangeListener listener = (ILspStyleChangeListener) styleChangeListeners.remove(aPaintRepresentationState);
      // Unregistering needs both a listener and a styler; the map entry is removed either way.
      if (listener != null && aPaintRequest != null) {
        aPaintRequest.removeStyleChangeListener(listener);
      }
      styleChangeListeners.remove(aPaintRepresentationState);
    }
  }
}
