/*
 * Three-level store of label data: layer, then paint representation state, then domain object,
 * then value. Layers are held in a WeakHashMap and domain objects in a weak identity map, so
 * entries can vanish once those keys are collected. put creates the inner maps on demand. remove
 * and removeExcept prune inner maps that become empty, while removeState and removeLayer drop
 * whole branches. No locking is done here.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.util.TLcdPair;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LabelCache<T> {

  /**
   * The outer map starts with capacity 1 and looks layers up by equals, unlike the domain objects
   * below, which are looked up by identity.
   */
  private final WeakHashMap<ILspLayer, HashMap<TLspPaintRepresentationState, TLcdWeakIdentityHashMap<Object, T>>> cache = new WeakHashMap<ILspLayer, HashMap<TLspPaintRepresentationState, TLcdWeakIdentityHashMap<Object, T>>>(1);

  public void put(LabelKey aId, T aValue) {
    HashMap<TLspPaintRepresentationState, TLcdWeakIdentityHashMap<Object, T>> states = cache.get(aId.getLayer());
    if (states == null) {
      states = new HashMap<TLspPaintRepresentationState, TLcdWeakIdentityHashMap<Object, T>>(1);
      cache.put(aId.getLayer(), states);
    }

    TLcdWeakIdentityHashMap<Object, T> objects = states.get(aId.getPaintRepresentationState());
    if (objects == null) {
      objects = new TLcdWeakIdentityHashMap<Object, T>();
      states.put(aId.getPaintRepresentationState(), objects);
    }

    // Domain objects are matched by identity, so two equal but distinct objects get separate
    // entries. Putting the same object again replaces its value.
    objects.put(aId.getDomainObject(), aValue);
  }

  public T remove(LabelKey aId) {
    HashMap<TLspPaintRepresentationState, TLcdWeakIdentityHashMap<Object, T>> states = cache.get(aId.getLayer());
    if (states == null) {
      return null;
    }

    TLcdWeakIdentityHashMap<Object, T> objects = states.get(aId.getPaintRepresentationState());
    if (objects == null) {
      return null;
    }

    T removedValue = objects.remove(aId.getDomainObject());
    // Empty maps are pruned bottom-up, so a layer whose last object is removed disappears
    // entirely.
    if (objects.size() == 0) {
      states.remove(aId.getPaintRepresentationState());
      if (states.size() == 0) {
        cache.remove(aId.getLayer());
      }
    }
    return removedValue;
  }

  /**
   * Only the state's map is dropped. The layer's map stays even if this leaves it empty.
   */
  public void removeState(ILspLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState) {
    HashMap<TLspPaintRepresentationState, TLcdWeakIdentityHashMap<Object, T>> states = cache.get(aLayer);
    if (states == null) {
      return;
    }

    states.remove(aPaintRepresentationState);
  }

  public void removeLayer(ILspLayer aLayer) {
    cache.remove(aLayer);
  }

  /**
   * Keeps only the cached entries whose domain object is in aObjectsToKeep and removes the rest.
   * It returns the objects to keep that had no entry yet. For example, cache {a, b} with keep {b,
   * c} removes a and returns {c}. When nothing is cached for the layer and state, the input
   * collection itself is returned.
   */
  public Collection<Object> removeExcept(ILspLayer aLayer, TLspPaintRepresentationState aPaintRepState, Collection<Object> aObjectsToKeep) {
    HashMap<TLspPaintRepresentationState, TLcdWeakIdentityHashMap<Object, T>> states = cache.get(aLayer);
    if (states == null) {
      return aObjectsToKeep;
    }

    TLcdWeakIdentityHashMap<Object, T> objects = states.get(aPaintRepState);
    if (objects == null) {
      return aObjectsToKeep;
    }

    // The identity-set copy leaves the caller's collection untouched and matches the cache's
    // identity-based keys.
    Collection<Object> toAdd = new TLcdIdentityHashSet<Object>(aObjectsToKeep);
    // Entries are removed through the iterator so the key set can be changed while it is walked.
    Iterator objectKeys = objects.keySet().iterator();
    while (objectKeys.hasNext()) {
      Object o = objectKeys.next();
      if (toAdd.contains(o)) {
        toAdd.remove(o);
      } else {
        objectKeys.remove();
      }
    }

    if (objects.size() == 0) {
      states.remove(aPaintRepState);
      if (states.size() == 0) {
        cache.remove(aLayer);
      }
    }
    return toAdd;
  }

  /**
   * Builds a fresh list of layer/state pairs, so callers can loop over it and call the remove
   * methods without walking the live map.
   */
  public Collection<TLcdPair<ILspLayer, TLspPaintRepresentationState>> getRootKeys() {
    Collection<TLcdPair<ILspLayer, TLspPaintRepresentationState>> roots
        = new ArrayList<TLcdPair<ILspLayer, TLspPaintRepresentationState>>();
    for (Map.Entry<ILspLayer, HashMap<TLspPaintRepresentationState, TLcdWeakIdentityHashMap<Object, T>>> entry : cache.entrySet()) {
      for (TLspPaintRepresentationState paintRepresentationState : entry.getValue().keySet()) {
        roots.add(new TLcdPair<ILspLayer, TLspPaintRepresentationState>(entry.getKey(), paintRepresentationState));
      }
    }
    return roots;
  }

  public Collection<T> getValues(ILspLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState) {
    HashMap<TLspPaintRepresentationState, TLcdWeakIdentityHashMap<Object, T>> states = cache.get(aLayer);
    if (states == null) {
      // An empty list is returned for an unknown layer or state, never null.
      return Collections.emptyList();
    }

    TLcdWeakIdentityHashMap<Object, T> objects = states.get(aPaintRepresentationState);
    if (objects == null) {
      return Collections.emptyList();
    }
    return objects.values();
  }
}
