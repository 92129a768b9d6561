/*
 * Keeps a per-view cache of the label states a layer's styler produced for each object under a
 * representation and paint state, so only objects picked by the cache's filter are styled again. A
 * pass starts with loadPending, which snapshots the cached layer/state keys. Each
 * collectStyledStates call strikes off the key it serves, and flushPending then drops the cached
 * entries for keys left unasked. Other methods drop entries by layer, by state or by object. Every
 * access to the cache here runs under one read/write lock.
 */
package com.luciad.internal.view.label;

import com.luciad.internal.view.label.placement.PaintCache;
import com.luciad.internal.view.label.placement.PaintKey;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Class that collects and converts styling information from a painting instance into
 * a set of placer instances for consumption by the placement algorithm.
 */
class StyleCache {

  /**
   * Layer/representation states that are still pending; the ones left at the end of
   * a pass are removed from the cache
   */
  private Collection<TLcdPair<ILspLayer, TLspPaintRepresentationState>> pendingStates;
  /**
   * Guards each read and change this class makes to the PaintCache, which lives in the view's
   * shared multi-key cache.
   */
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  public StyleCache(ILspView aView) {
    // Starts empty so that flushPending has nothing to drop before the first loadPending.
    pendingStates = Collections.emptyList();
    // The listener registered on the view holds both the view and this cache.
    aView.addLayeredListener(new LayerListenerRegistry(aView, this));
  }

  /**
   * Begin pass at a paint job schedules
   *
   * @param aView the source view for the paint job
   */
  public void loadPending(ILspView aView) {
    // Without view services there is no cache, and pendingStates keeps its previous value.
    PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>> cache = getCache(aView);
    if (cache != null) {
      try (TLcdLockUtil.Lock r = TLcdLockUtil.readLock(lock)) {
        // These are the (layer, representation state) pairs that are now cached;
        // collectStyledStates removes each one it serves.
        pendingStates = cache.getKeys();
      }
    }
  }

  /**
   * Clear any invalid/pending objects in the cache
   */
  public void flushPending(ILspView aView) {
    if (!pendingStates.isEmpty()) {
      PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>> cache = getCache(aView);
      if (cache != null) {
        try (TLcdLockUtil.Lock w = TLcdLockUtil.writeLock(lock)) {
          for (TLcdPair<ILspLayer, TLspPaintRepresentationState> state : pendingStates) {
            // Anything still pending was not requested during this pass, so its cached states are
            // dropped.
            cache.removeState(state.getKey(), state.getValue());
          }
        }
      }
    }
    // Reset so that the next pass starts from a fresh snapshot taken by loadPending.
    pendingStates = Collections.emptyList();
  }

  public Iterable<TLcdPair<TLspLabelID, StyleState>> collectStyledStates(Collection<Object> aObjects, TLspPaintRepresentation aRepresentation, TLspPaintState aPaintState, TLspContext aLayerViewRef) {
    final ILspView view = aLayerViewRef.getView();
    // The cast requires the context's layer to be an ILspInteractivePaintableLayer.
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLayerViewRef.getLayer();
    PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>> cache = getCache(view);
    if (cache == null) {
      // Without view services there is no cache, so no label states are produced.
      return Collections.emptyList();
    }

    TLspPaintRepresentationState representationState = TLspPaintRepresentationState.getInstance(aRepresentation, aPaintState);
    // Marks this layer/state as in use so that flushPending keeps its entries.
    pendingStates.remove(new TLcdPair<ILspLayer, TLspPaintRepresentationState>(layer, representationState));
    Collection<TLcdPair<TLspLabelID, StyleState>> results = new ArrayList<TLcdPair<TLspLabelID, StyleState>>();

    Collection<Object> objectsToPaint;
    try (TLcdLockUtil.Lock w = TLcdLockUtil.writeLock(lock)) {
      // Objects returned by filterObjects are styled below, while the states already cached for
      // this layer and state go straight into the results under the same lock.
      objectsToPaint = cache.filterObjects(layer, representationState, aObjects);
      for (Collection<TLcdPair<TLspLabelID, StyleState>> objectState : cache.getObjects(layer, representationState)) {
        for (TLcdPair<TLspLabelID, StyleState> state : objectState) {
          results.add(state);
        }
      }
    }

    // A StyleSubmission is built only when some objects need styling and the layer has a styler
    // for this representation state.
    if (objectsToPaint.size() > 0) {
      ILspStyler styler = layer.getStyler(representationState);
      if (styler != null) {
        StyleSubmission builder = new StyleSubmission(objectsToPaint, aPaintState, aRepresentation, layer);
        styler.style(objectsToPaint, builder, aLayerViewRef);
        builder.destroy();

        // Groups the new pairs by domain object, using identity, so each object's states can be
        // cached under its own PaintKey.
        Map<Object, Collection<TLcdPair<TLspLabelID, StyleState>>> objectStatesMap = new IdentityHashMap<Object, Collection<TLcdPair<TLspLabelID, StyleState>>>();
        for (TLcdPair<TLspLabelID, StyleState> pair : builder.iterateStates()) {
          results.add(pair);
          Collection<TLcdPair<TLspLabelID, StyleState>> objectStates = objectStatesMap.get(pair.getKey().getDomainObject());
          if (objectStates == null) {
            objectStates = new ArrayList<TLcdPair<TLspLabelID, StyleState>>(1);
            objectStatesMap.put(pair.getKey().getDomainObject(), objectStates);
          }
          objectStates.add(pair);
        }

        try (TLcdLockUtil.Lock w = TLcdLockUtil.writeLock(lock)) {
          for (Object o : objectsToPaint) {
            Collection<TLcdPair<TLspLabelID, StyleState>> collection = objectStatesMap.get(o);
            // Objects that produced no label still get an empty entry, so the cache holds an entry
            // for every object styled here.
            if (collection == null) {
              collection = Collections.emptyList();
            }
            cache.put(new PaintKey(layer, representationState, o), collection);
          }
        }
      }
    }
    return results;
  }

  /**
   * Finds the PaintCache in the view's multi-key cache under the (world reference, this) key,
   * creating and storing it on first use. Returns null when the view has no services.
   */
  private PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>> getCache(ILspView aView) {
    TLspViewServices helper = aView.getServices();
    if (helper == null) {
      return null;
    }
    ILcdMultiKeyCache resourceQueue = helper.getMultiKeyCache();
    Object[] cacheKey = createCacheKey(aView);
    PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>> cache = (PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>>) resourceQueue.get(cacheKey);
    if (cache == null) {
      cache = new PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>>();
      resourceQueue.put(cacheKey, cache);
    }
    return cache;
  }

  Object[] createCacheKey(ILspView aView) {
    // Because the key includes this instance and the view's world reference, each StyleCache has
    // its own cache, and a changed world reference looks up a different entry.
    return new Object[]{aView.getXYZWorldReference(), this};
  }

  /**
   * Drops this StyleCache's entry from the view's multi-key cache; does nothing when the view has
   * no services.
   */
  public void removeCache(ILspView aView) {
    TLspViewServices helper = aView.getServices();
    if (helper == null) {
      return;
    }
    ILcdMultiKeyCache resourceQueue = helper.getMultiKeyCache();
    resourceQueue.remove(createCacheKey(aView));
  }


  final void removeLayer(ILspView aView, ILspInteractivePaintableLayer aLayer) {
    PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>> cache = getCache(aView);
    if (cache == null) {
      return;
    }

    try (TLcdLockUtil.Lock w = TLcdLockUtil.writeLock(lock)) {
      cache.removeLayer(aLayer);
    }
  }

  final void addAllObjects(ILspView aView, ILspInteractivePaintableLayer aLayer, Collection<Object> aList) {
    PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>> cache = getCache(aView);
    if (cache == null) {
      return;
    }

    // With no state given, every representation of the layer is combined with every paint state.
    // For example, two representations and three objects give six removals per paint state value.
    Collection<TLspPaintRepresentation> representations = aLayer.getPaintRepresentations();
    try (TLcdLockUtil.Lock w = TLcdLockUtil.writeLock(lock)) {
      for (TLspPaintRepresentation representation : representations) {
        for (TLspPaintState aPaintState : TLspPaintState.values()) {
          TLspPaintRepresentationState state = TLspPaintRepresentationState.getInstance(representation, aPaintState);
          for (Object object : aList) {
            cache.remove(new PaintKey(aLayer, state, object));
          }
        }
      }
    }
  }

  /**
   * Drops all cached states for one layer and representation state at once.
   */
  final void clearStyle(ILspView aView, ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aState) {
    PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>> cache = getCache(aView);
    if (cache == null) {
      return;
    }

    try (TLcdLockUtil.Lock w = TLcdLockUtil.writeLock(lock)) {
      cache.removeState(aLayer, aState);
    }
  }

  /**
   * Unlike addAllObjects, this only touches the given representation state.
   */
  final void addObjects(ILspView aView, ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aState, Collection<Object> aObjects) {
    PaintCache<Collection<TLcdPair<TLspLabelID, StyleState>>> cache = getCache(aView);
    if (cache == null) {
      return;
    }

    // Invalidates the cached entries of the given objects
    try (TLcdLockUtil.Lock w = TLcdLockUtil.writeLock(lock)) {
      for (Object object : aObjects) {
        cache.remove(new PaintKey(aLayer, aState, object));
      }
    }
  }
}
