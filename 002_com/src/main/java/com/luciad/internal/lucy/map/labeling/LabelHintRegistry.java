/*
 * Caches a label placement hint for each layer of each layered view. A view's map is filled lazily
 * on its first request from a LabelPlacementHintCollection, and a LayerHintListener is registered
 * on the view at that moment. Missing hint parts fall back to defaults: a null provider, null
 * obstacles and the placement name "background". The public lookups hold the package-visible lock,
 * while getLayerHints and putLayerHint take no lock of their own. A wrapped layer is stored under
 * both the wrapper and its inner layer, so a lookup by either finds the same hint.
 */
package com.luciad.internal.lucy.map.labeling;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.labeling.LabelPlacementHint;
import com.luciad.lucy.map.labeling.LabelPlacementHintCollection;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.GXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.GXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.wrapper.GXYLayerWrapper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class LabelHintRegistry {

  ILcyLucyEnv fLucyEnv;

  private ILcdGXYLabelLabelingAlgorithmProvider<GXYLabelingAlgorithm> defaultProvider = null;

  private GXYLabelObstacleProvider defaultObstacles = null;

  private String defaultPlacementName = "background";

  /**
   * The keys are weak on the view, so a view no longer referenced elsewhere can drop out. Each
   * value is a plain HashMap from layer to hint.
   */
  private Map<ILcdLayered, Map<ILcdLayer, LabelPlacementHint>> layerHints =
          new WeakHashMap<ILcdLayered, Map<ILcdLayer, LabelPlacementHint>>();

  private Map<ILcdLayered, LayerHintListener> layerListeners =
          new WeakHashMap<ILcdLayered, LayerHintListener>();

  /**
   * Guards layerHints and layerListeners; it is package-visible so that code outside this class
   * can hold it while calling getLayerHints or putLayerHint.
   */
  final Object lock = new Object();

  public LabelHintRegistry(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public String getDefaultPlacementName() {
    return defaultPlacementName;
  }

  public List<LabelPlacementHint> getLabelPlacementHints(ILcdLayered aView) {
    synchronized (lock) {
      Map<ILcdLayer, LabelPlacementHint> layers = getLayerHints(aView);
      // Returns a copy, so callers can iterate without holding the lock. A wrapper and its inner
      // layer share one hint, so the same hint can appear twice in the list.
      return new ArrayList<LabelPlacementHint>(layers.values());
    }
  }

  public LabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aTargetLayer) {
    synchronized (lock) {
      // Scans every cached view, and the first map that contains the layer wins.
      for (Map<ILcdLayer, LabelPlacementHint> layerMap : layerHints.values()) {
        LabelPlacementHint hint = layerMap.get(aTargetLayer);
        if (hint != null) {
          return hint;
        }
      }

      // A layer found in no cached view gets a hint computed from a fresh collection. That hint is
      // not cached, so repeated calls for such a layer recompute it each time.
      return computeHint(aTargetLayer, new LabelPlacementHintCollection(fLucyEnv));
    }
  }

  final Map<ILcdLayer, LabelPlacementHint> getLayerHints(ILcdLayered aView) {
    Map<ILcdLayer, LabelPlacementHint> layers = layerHints.get(aView);
    // On a view's first request, the map is filled, the listener is attached, and then both are
    // cached. A view with no layers still gets an empty map and a listener.
    if (layers == null) {
      layers = new HashMap<ILcdLayer, LabelPlacementHint>();
      populateLayers(layers, aView);
      LayerHintListener listener = new LayerHintListener(this);
      aView.addLayerListener(listener);
      layerListeners.put(aView, listener);
      layerHints.put(aView, layers);
    }
    return layers;
  }


  private void populateLayers(Map<ILcdLayer, LabelPlacementHint> aLayers, ILcdLayered aView) {
    aLayers.clear();
    LabelPlacementHintCollection c = new LabelPlacementHintCollection(fLucyEnv);
    Enumeration layerEnumeration = aView.layers();
    while (layerEnumeration.hasMoreElements()) {
      // Every layer of the view is cast to ILcdGXYLayer, so a non-GXY layer throws
      // ClassCastException here.
      ILcdGXYLayer layer = (ILcdGXYLayer) layerEnumeration.nextElement();
      putLayerHint(aLayers, layer, c);
    }
  }

  final void putLayerHint(Map<ILcdLayer, LabelPlacementHint> aLayers, ILcdGXYLayer aLayer, LabelPlacementSource aSource) {
    LabelPlacementHint hint = computeHint(aLayer, aSource);
    aLayers.put(aLayer, hint);
    // The wrapper and the wrapped layer map to the same hint object.
    if (aLayer instanceof GXYLayerWrapper) {
      aLayers.put(((GXYLayerWrapper) aLayer).getGXYLayer(), hint);
    }
  }

  private void removeLayerHint(ILcdLayered aView, ILcdGXYLayer aLayer) {
    Map<ILcdLayer, LabelPlacementHint> layers = getLayerHints(aView);
    layers.remove(aLayer);
    if (aLayer instanceof GXYLayerWrapper) {
      layers.remove(((GXYLayerWrapper) aLayer).getGXYLayer());
    }
    // Once the last layer is removed, the view's entry and its listener are both dropped. The next
    // getLayerHints call then rebuilds the map from the view and attaches a new listener.
    if (layers.isEmpty()) {
      layerHints.remove(aView);
      aView.removeLayerListener(layerListeners.remove(aView));
    }
  }

  /**
   * A hint that has a placement name is returned as is, even when its provider or obstacles are
   * null. Defaults fill in only when the name is null. For example, a hint (P, null, null) becomes
   * (P, defaultObstacles, "background").
   */
  private LabelPlacementHint computeHint(ILcdGXYLayer aLayer, LabelPlacementSource aSource) {
    LabelPlacementHint hint = aSource.getLabelPlacementHint(aLayer);
    if (hint != null && hint.getPlacementName() != null) {
      return hint;
    }

    // For each property that is not set, take the default value.
    if (hint == null) {
      // With no hint from the source, all three defaults are used. The result is never null.
      return new LabelPlacementHint(defaultProvider, defaultObstacles, defaultPlacementName);
    }
    else {
      ILcdGXYLabelLabelingAlgorithmProvider provider = hint.getLabelingProvider();
      GXYLabelObstacleProvider obstacles = hint.getStyle();
      String name = hint.getPlacementName();
      if (provider == null) {
        provider = defaultProvider;
      }
      if (obstacles == null) {
        obstacles = defaultObstacles;
      }
      if (name == null) {
        name = defaultPlacementName;
      }

      return new LabelPlacementHint(provider, obstacles, name);
    }
  }

}
