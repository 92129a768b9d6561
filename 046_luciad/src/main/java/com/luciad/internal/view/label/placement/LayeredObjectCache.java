/*
 * Stores one value per label in four nested maps, keyed by the label's layer, paint
 * representation, domain object and sub-label ID. All public methods synchronize on the cache, so
 * get, put3, remove and entries can run from several threads. Layers are held weakly, so a layer's
 * values can disappear once the layer is otherwise unreachable. remove prunes inner maps that
 * become empty, and entries flattens the tree into a list of CacheEntry objects.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.util.collections.GroupedMap;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LayeredObjectCache<T> {

  // in order of resolution, layer -> style -> domain object -> label key -> value
  private final WeakHashMap<ILspLayer, HashMap<TLspPaintRepresentation, GroupedMap<Object, HashMap<Object, T>>>> cache = new WeakHashMap<>();

  /**
   * Walks the four levels with the label's keys and returns null as soon as one level is missing,
   * so null covers both a label never stored and one stored as null.
   */
  public synchronized T get(TLspLabelID aLabel) {
    HashMap<TLspPaintRepresentation, GroupedMap<Object, HashMap<Object, T>>> s = cache.get(aLabel.getLayer());
    if (s == null) {
      return null;
    }
    GroupedMap<Object, HashMap<Object, T>> g = s.get(aLabel.getPaintRepresentation());
    if (g == null) {
      return null;
    }
    HashMap<Object, T> l = g.get(aLabel.getDomainObject());
    if (l == null) {
      return null;
    }
    return l.get(aLabel.getSubLabelID());
  }

  /**
   * Creates any missing levels on the way down and overwrites a value already stored for the same
   * label.
   */
  public synchronized void put3(TLspLabelID aLabel, T aValue) {
    HashMap<TLspPaintRepresentation, GroupedMap<Object, HashMap<Object, T>>> s = cache.computeIfAbsent(aLabel.getLayer(), k -> new HashMap<>());
    GroupedMap<Object, HashMap<Object, T>> g = s.get(aLabel.getPaintRepresentation());
    if (g == null) {
      g = new GroupedMap<>();
      s.put(aLabel.getPaintRepresentation(), g);
    }
    HashMap<Object, T> l = g.computeIfAbsent(aLabel.getDomainObject(), k -> new HashMap<>());
    l.put(aLabel.getSubLabelID(), aValue);
  }

  /**
   * A null layer or representation returns entries for the whole cache. Otherwise it returns only
   * those under that layer and representation, or null when either has no map. The result is a new
   * list, so later puts and removes do not change its membership.
   */
  public synchronized Iterable entries(ILspLayer aLayer, TLspPaintRepresentation aStyle) {
    if (aLayer == null || aStyle == null) {
      return allEntries(); // slow path
    } else {
      return entriesForLayer(aLayer, aStyle); // fast path
    }
  }

  /**
   * Null inner maps and null values are skipped, so a value stored as null never appears as an
   * entry.
   */
  private Iterable allEntries() {
    List<CacheEntry> result = new ArrayList<>();

    Set<ILspLayer> layers = cache.keySet();
    for (ILspLayer layer : layers) {
      HashMap<TLspPaintRepresentation, GroupedMap<Object, HashMap<Object, T>>> s = cache.get(layer);
      if (s == null) {
        continue;
      }

      Set<Map.Entry<TLspPaintRepresentation, GroupedMap<Object, HashMap<Object, T>>>> sentries = s.entrySet();
      for (Map.Entry<TLspPaintRepresentation, GroupedMap<Object, HashMap<Object, T>>> gentry : sentries) {
        TLspPaintRepresentation style = gentry.getKey();

        GroupedMap<Object, HashMap<Object, T>> g = gentry.getValue();
        if (g == null) {
          continue;
        }
        Set<Map.Entry<Object, HashMap<Object, T>>> gentries = g.entrySet();
        for (Map.Entry<Object, HashMap<Object, T>> lentry : gentries) {
          Object domainObject = lentry.getKey();

          HashMap<Object, T> l = lentry.getValue();
          if (l == null) {
            continue;
          }
          Set<Map.Entry<Object, T>> lentries = l.entrySet();
          for (Map.Entry<Object, T> pentry : lentries) {
            Object key = pentry.getKey();
            T p = pentry.getValue();
            if (p == null) {
              continue;
            }

            result.add(new CacheEntry(this, layer, style, domainObject, key, p));
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns null rather than an empty list when the layer or representation has no map, so callers
   * of entries must handle null on this path.
   */
  private Iterable entriesForLayer(ILspLayer aLayer, TLspPaintRepresentation aStyle) {
    HashMap<TLspPaintRepresentation, GroupedMap<Object, HashMap<Object, T>>> s = cache.get(aLayer);
    if (s == null) {
      return null;
    }
    GroupedMap<Object, HashMap<Object, T>> g = s.get(aStyle);
    if (g == null) {
      return null;
    }
    List<CacheEntry> result = new ArrayList<>();

    Set<Map.Entry<Object, HashMap<Object, T>>> gentries = g.entrySet();
    for (Map.Entry<Object, HashMap<Object, T>> lentry : gentries) {
      Object domainObject = lentry.getKey();

      HashMap<Object, T> l = lentry.getValue();
      if (l == null) {
        continue;
      }

      Set<Map.Entry<Object, T>> lentries = l.entrySet();
      for (Map.Entry<Object, T> pentry : lentries) {
        Object key = pentry.getKey();
        T p = pentry.getValue();
        if (p == null) {
          continue;
        }

        result.add(new CacheEntry(this, aLayer, aStyle, domainObject, key, p));
      }
    }
    return result;
  }

  public synchronized T remove(TLspLabelID aLabel) {
    HashMap<TLspPaintRepresentation, GroupedMap<Object, HashMap<Object, T>>> s = cache.get(aLabel.getLayer());
    if (s == null) {
      return null;
    }
    GroupedMap<Object, HashMap<Object, T>> g = s.get(aLabel.getPaintRepresentation());
    if (g == null) {
      return null;
    }
    HashMap<Object, T> l = g.get(aLabel.getDomainObject());
    if (l == null) {
      return null;
    }
    // After the removal, each level that became empty is dropped from its parent, from the domain
    // object up to the layer, so later walks meet no empty maps. Example: removing the last
    // sub-label of the only object under a layer's only representation removes the layer key
    // itself.
    T result = l.remove(aLabel.getSubLabelID());
    if (l.size() == 0) {
      g.remove(aLabel.getDomainObject());
      if (g.size() == 0) {
        s.remove(aLabel.getPaintRepresentation());
        if (s.size() == 0) {
          cache.remove(aLabel.getLayer());
        }
      }
    }
    return result;
  }

}
