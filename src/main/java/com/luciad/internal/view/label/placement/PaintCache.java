/*
 * Caches one value per domain object under a layer and paint representation state, held in three
 * nested maps. put creates the intermediate maps on demand. remove and filterObjects drop a state
 * map once its object map is empty, and drop a layer once it has no states left. filterObjects
 * reports which objects still lack a cached value and evicts cached objects absent from the given
 * collection, so the cache follows the current object set.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.util.TLcdPair;
import com.luciad.internal.util.ObjectMap;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A cache of values per layer, paint representation state and domain object.
 */
public class PaintCache<T> {

  /**
   * Weak keys let a layer's entries go away once the layer itself is no longer strongly reachable;
   * initial capacity is one.
   */
  private final WeakHashMap<ILspLayer, HashMap<TLspPaintRepresentationState, ObjectMap<Object, T>>> layerStates =
          new WeakHashMap<ILspLayer, HashMap<TLspPaintRepresentationState, ObjectMap<Object, T>>>(1);

  public void put(PaintKey key, T value) {
    HashMap<TLspPaintRepresentationState, ObjectMap<Object, T>> map = layerStates.computeIfAbsent(key.getLayer(), layer -> new HashMap<>(1));
    ObjectMap<Object, T> objectCache = map.get(key.getPaintRepresentationState());
    if (objectCache == null) {
      objectCache = new ObjectMap<>();
      map.put(key.getPaintRepresentationState(), objectCache);
    }
    objectCache.put(key.getDomainObject(), value);
  }

  public T remove(PaintKey key) {
    HashMap<TLspPaintRepresentationState, ObjectMap<Object, T>> map = layerStates.get(key.getLayer());
    if (map == null) {
      return null;
    }

    ObjectMap<Object, T> objectCache = map.get(key.getPaintRepresentationState());
    if (objectCache == null) {
      return null;
    }

    T value = objectCache.remove(key.getDomainObject());

    // Pruning empty levels here keeps getKeys from reporting layer and state pairs that hold
    // nothing.
    if (objectCache.size() == 0) {
      map.remove(key.getPaintRepresentationState());
      if (map.size() == 0) {
        layerStates.remove(key.getLayer());
      }
    }

    return value;
  }

  /**
   * Discards the whole object map for one state; the layer entry stays even if this was its last
   * state.
   */
  public void removeState(ILspLayer layer, TLspPaintRepresentationState key) {
    HashMap<TLspPaintRepresentationState, ObjectMap<Object, T>> map = layerStates.get(layer);
    if (map == null) {
      return;
    }

    map.remove(key);
  }

  public void removeLayer(ILspLayer layer) {
    layerStates.remove(layer);
  }

  /**
   * When nothing is cached for the layer or state, the input collection itself is returned
   * unchanged.
   */
  public Collection<Object> filterObjects(ILspLayer viewLayer, TLspPaintRepresentationState paintRepresentationState, Collection<Object> objects) {
    HashMap<TLspPaintRepresentationState, ObjectMap<Object, T>> map = layerStates.get(viewLayer);
    if (map == null) {
      return objects;
    }

    ObjectMap<Object, T> objectCache = map.get(paintRepresentationState);
    if (objectCache == null) {
      return objects;
    }

    // Results are built in a new identity set, so removing matches does not alter the caller's
    // collection.
    Collection result = new TLcdIdentityHashSet(objects);

    // Example: the cache holds A and B and the input is B and C; B is removed from the result, A
    // is evicted from the cache, and the result is just C.
    Iterator<Object> iterator = objectCache.keySet().iterator();
    while (iterator.hasNext()) {
      Object o = iterator.next();
      if (result.contains(o)) {
        //object is already cached, filter it out
        result.remove(o);
      } else {
        //cached object is no longer among the given objects, drop it from the cache
        iterator.remove();
      }
    }

    if (objectCache.size() == 0) {
      map.remove(paintRepresentationState);
      if (map.size() == 0) {
        layerStates.remove(viewLayer);
      }
    }

    return result;
  }

  /**
   * Lists every layer and state pair still present, one pair per state.
   */
  public Collection<TLcdPair<ILspLayer, TLspPaintRepresentationState>> getKeys() {
    Collection<TLcdPair<ILspLayer, TLspPaintRepresentationState>> result = new ArrayList<>();
    for (Map.Entry<ILspLayer, HashMap<TLspPaintRepresentationState, ObjectMap<Object, T>>> entry : layerStates.entrySet()) {
      for (TLspPaintRepresentationState paintRepresentationState : entry.getValue().keySet()) {
        result.add(new TLcdPair<>(entry.getKey(), paintRepresentationState));
      }
    }
    return result;
  }

  /**
   * A missing layer or state gives an empty list rather than null.
   */
  public Collection<T> getObjects(ILspLayer viewLayer, TLspPaintRepresentationState paintRepresentationState) {
    HashMap<TLspPaintRepresentationState, ObjectMap<Object, T>> map = layerStates.get(viewLayer);
    if (map == null) {
      return Collections.emptyList();
    }

    ObjectMap<Object, T> objectCache = map.get(paintRepresentationState);
    if (objectCache == null) {
      return Collections.emptyList();
    }

    return objectCache.values();
  }
}
