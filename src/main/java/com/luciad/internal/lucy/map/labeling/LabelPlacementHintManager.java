/*
 * Keeps, for each layered view, a map from its GXY layers to label placement hints. The map is
 * built on the first request for that view and then kept current by a listener that adds a hint
 * when a layer is added and drops it when a layer is removed. Hints come from a composite hint
 * provider and have missing parts filled with defaults in createHint. All map access, from public
 * calls and from listener callbacks, runs under one lock.
 */
package com.luciad.internal.lucy.map.labeling;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYCompositeLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.view.ALcdWeakLayeredListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helper class that maintains a mapping between all active label placement hints
 * and the corresponding ILcdGXYLayers.
 * Layers are mapped after notification from ILcdLayered using a weak listener.
 */
public class LabelPlacementHintManager {

  private ILcyLucyEnv fLucyEnv;

  private ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> labelingAlgorithmProvider = null;
  private ILcdGXYLabelObstacleProvider labelObstacleProvider = null;
  /**
   * Any hint without a group, and the hint built when the provider returns none, gets this group,
   * so every hint built here has a non-null group.
   */
  private String placementGroup = "background";

  /**
   * Keyed weakly on the view, so a view's layer-to-hint map goes away once the view is no longer
   * referenced elsewhere; the inner maps are plain HashMaps guarded by lock.
   */
  private Map<ILcdLayered, Map<ILcdLayer, TLcyGXYLabelPlacementHint>> hintMappings = new WeakHashMap<ILcdLayered, Map<ILcdLayer, TLcyGXYLabelPlacementHint>>();
  /**
   * Keeps the listener attached to each view so that removeLayerHint can detach that exact
   * instance.
   */
  private Map<ILcdLayered, WeakLayeredHintListener> layeredListeners = new WeakHashMap<ILcdLayered, WeakLayeredHintListener>();

  /**
   * Listener callbacks synchronize on this same object, so event updates never interleave with
   * lookups.
   */
  private final Object lock = new Object();

  /**
   * Creates a new instance for the given Lucy environment.
   * @param aLucyEnv the Lucy environment
   */
  public LabelPlacementHintManager(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the default label placement group.
   *
   * @return the default label placement group.
   */
  public String getPlacementGroup() {
    return placementGroup;
  }

  /**
   * Returns the local label placement hints for custom labeling algorithms and obstacle providers
   * @param aLayered an ILcdLayered instance
   * @return A collection of TLcyGXYLabelPlacementHints, can be empty
   */
  public List<TLcyGXYLabelPlacementHint> getLabelPlacementHints(ILcdLayered aLayered) {
    synchronized (lock) {
      Map<ILcdLayer, TLcyGXYLabelPlacementHint> view_hint_mapping = getOrCreateHintMapping(aLayered);
      // The copy lets callers iterate without holding the lock. An asynchronous wrapper and its
      // inner layer share one hint, so that hint appears twice in the list.
      return new ArrayList<TLcyGXYLabelPlacementHint>(view_hint_mapping.values());
    }
  }

  /**
   * Retrieves the composite label placement hint for the given ILcdGXYLayer.
   *
   * @param aGXYLayer the ILcdGXYLayer
   * @return the composite label placement hint for the given ILcdGXYLayer.
   */
  public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
    synchronized (lock) {
      // Searches every known view; a layer that sits in two views gets whichever map the iteration
      // reaches first.
      Iterator<Map<ILcdLayer, TLcyGXYLabelPlacementHint>> hint_mapping = hintMappings.values().iterator();
      while (hint_mapping.hasNext()) {
        Map<ILcdLayer, TLcyGXYLabelPlacementHint> mappings = hint_mapping.next();
        TLcyGXYLabelPlacementHint hint = mappings.get(aGXYLayer);
        if (hint != null) {
          return hint;
        }
      }
      // Didn't find the layer, create a new composite hint
      TLcyGXYCompositeLabelPlacementHintProvider provider = new TLcyGXYCompositeLabelPlacementHintProvider(fLucyEnv);
      // The fallback hint is not stored, so each call for an unmapped layer builds a new provider
      // and a new hint. The result is never null.
      return createHint(aGXYLayer, provider);
    }
  }

  private Map<ILcdLayer, TLcyGXYLabelPlacementHint> getOrCreateHintMapping(ILcdLayered aLayered) {
    // Callers hold lock. The mapping is filled from the view's current layers before the listener
    // is attached.
    Map<ILcdLayer, TLcyGXYLabelPlacementHint> hintMapping = hintMappings.get(aLayered);
    if (hintMapping == null) {
      hintMapping = new HashMap<ILcdLayer, TLcyGXYLabelPlacementHint>();
      fillHintMapping(hintMapping, aLayered);
      WeakLayeredHintListener layeredListener = new WeakLayeredHintListener(this);
      aLayered.addLayeredListener(layeredListener);
      layeredListeners.put(aLayered, layeredListener);
      hintMappings.put(aLayered, hintMapping);
    }
    return hintMapping;
  }

  private void fillHintMapping(Map<ILcdLayer, TLcyGXYLabelPlacementHint> aMapping, ILcdLayered aLayered) {
    aMapping.clear();
    TLcyGXYCompositeLabelPlacementHintProvider provider = new TLcyGXYCompositeLabelPlacementHintProvider(fLucyEnv);
    for (Enumeration layers = aLayered.layers(); layers.hasMoreElements(); ) {
      // Every layer of the view must be an ILcdGXYLayer, or the cast throws ClassCastException.
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
      putLayerHint(aMapping, layer, provider);
    }
  }

  private void putLayerHint(Map<ILcdLayer, TLcyGXYLabelPlacementHint> aMapping, ILcdGXYLayer aGXYLayer, ILcyGXYLabelPlacementHintProvider aProvider) {
    TLcyGXYLabelPlacementHint hint = createHint(aGXYLayer, aProvider);
    aMapping.put(aGXYLayer, hint);
    // The inner layer of an asynchronous wrapper gets the same hint, so a lookup by either the
    // wrapper or the layer it wraps finds it.
    if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aGXYLayer;
      ILcdGXYLayer inner_layer = wrapper.getGXYLayer();
      aMapping.put(inner_layer, hint);
    }
  }

  private void removeLayerHint(ILcdLayered aLayered, ILcdGXYLayer aGXYLayer) {
    // If no mapping exists yet, this first builds one from the current layers and attaches a
    // listener.
    Map<ILcdLayer, TLcyGXYLabelPlacementHint> mapping = getOrCreateHintMapping(aLayered);
    mapping.remove(aGXYLayer);
    if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) aGXYLayer;
      ILcdGXYLayer inner_layer = wrapper.getGXYLayer();
      mapping.remove(inner_layer);
    }
    // Once the last layer is gone the view is forgotten, and the next request rebuilds its mapping
    // from scratch.
    if (mapping.isEmpty()) {
      // make sure the weak listener doesn't keep on listening
      hintMappings.remove(aLayered);
      WeakLayeredHintListener listener = layeredListeners.remove(aLayered);
      aLayered.removeLayeredListener(listener);
    }
  }

  private TLcyGXYLabelPlacementHint createHint(ILcdGXYLayer aGXYLayer, ILcyGXYLabelPlacementHintProvider aHintProvider) {
    TLcyGXYLabelPlacementHint hint = aHintProvider.getLabelPlacementHint(aGXYLayer);
    // Example: a provider hint with algorithm provider A and no obstacle provider or group becomes
    // a new hint with A, labelObstacleProvider and placementGroup. A hint that already has a group
    // is returned unchanged, even if its other parts are null.
    if (hint == null || hint.getLabelPlacementGroup() == null) {
      if (hint == null)
        hint = new TLcyGXYLabelPlacementHint(labelingAlgorithmProvider, labelObstacleProvider, placementGroup);
      else {
        ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = hint.getLabelingAlgorithmProvider();
        ILcdGXYLabelObstacleProvider obstacle_provider = hint.getLabelObstacleProvider();
        String placement_group = hint.getLabelPlacementGroup();

        if (algorithm_provider == null)
          algorithm_provider = labelingAlgorithmProvider;
        if (obstacle_provider == null)
          obstacle_provider = labelObstacleProvider;
        if (placement_group == null)
          placement_group = placementGroup;

        hint = new TLcyGXYLabelPlacementHint(algorithm_provider, obstacle_provider, placement_group);
      }
    }
    return hint;
  }

  private static class WeakLayeredHintListener extends ALcdWeakLayeredListener<LabelPlacementHintManager> {
    private WeakLayeredHintListener(LabelPlacementHintManager aMapping) {
      super(aMapping);
    }

    protected void handleLayeredEvent(LabelPlacementHintManager aMapping, TLcdLayeredEvent aLayeredEvent) {
      ILcdLayered layered = aLayeredEvent.getLayered();
      // Only LAYER_ADDED and LAYER_REMOVED change the maps; any other event is ignored.
      if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        // map the hint of the event's layer
        synchronized (aMapping.lock) {
          TLcyGXYCompositeLabelPlacementHintProvider provider = new TLcyGXYCompositeLabelPlacementHintProvider(aMapping.fLucyEnv);
          // If the view has no mapping yet, this fills it with all its layers, including the new
          // one, and putLayerHint then replaces that layer's hint.
          Map<ILcdLayer, TLcyGXYLabelPlacementHint> view_mapping = aMapping.getOrCreateHintMapping(layered);
          aMapping.putLayerHint(view_mapping, (ILcdGXYLayer) aLayeredEvent.getLayer(), provider);
        }
      }
      else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        // drop the hints of the event's layer
        synchronized (aMapping.lock) {
          aMapping.removeLayerHint(layered, (ILcdGXYLayer) aLayeredEvent.getLayer());
        }
      }
    }

    @Override
    protected void layeredStateChangeImpl(LabelPlacementHintManager o, TLcdLayeredEvent event) {
      handleLayeredEvent(o, event);
    }
  }
}
