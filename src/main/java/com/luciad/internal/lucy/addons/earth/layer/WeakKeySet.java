/*
 * Set over the keys of a WeakHashMap: every element is a key mapped to one shared marker, and each
 * Set method forwards to the map or its key set. Size and contents can therefore shrink without
 * any call once elements are only weakly reachable.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set implemented using a {@link WeakHashMap}. Will thus only hold weak references
 * to its elements.
 */
class WeakKeySet implements Set {
  private WeakHashMap map;
  private final Object PRESENT = new Object();

  public WeakKeySet() {
    map = new WeakHashMap();
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public boolean contains(Object o) {
    return map.containsKey(o);
  }

  @Override
  public Iterator iterator() {
    return map.keySet().iterator();
  }

  @Override
  public Object[] toArray() {
    return map.keySet().toArray();
  }

  @Override
  public Object[] toArray(Object[] a) {
    return map.keySet().toArray(a);
  }

  @Override
  public boolean add(Object o) {
    // put returns null only when the key was absent, so a new element gives true. A duplicate
    // leaves the set unchanged and gives false.
    return map.put(o, PRESENT) == null;
  }

  @Override
  public boolean remove(Object o) {
    // Values are always PRESENT, never null, so a non-null result means the element was there.
    return map.remove(o) != null;
  }

  @Override
  public boolean containsAll(Collection c) {
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      if (!contains(iter.next())) return false;
    }
    return true;
  }

  @Override
  public boolean addAll(Collection c) {
    boolean result = false;
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      result |= add(iter.next());
    }
    return result;
  }

  @Override
  public boolean retainAll(Collection c) {
    boolean result = false;
    // Removes through the key-set iterator, which removes from the map itself, so the walk needs
    // no separate map call.
    Iterator iter = iterator();
    while (iter.hasNext()) {
      Object obj = iter.next();
      if (!c.contains(obj)) {
        iter.remove();
        result = true;
      }
    }
    return result;
  }

  @Override
  public boolean removeAll(Collection c) {
    boolean result = false;
    Iterator iter = iterator();
    while (iter.hasNext()) {
      Object obj = iter.next();
      if (c.contains(obj)) {
        iter.remove();
        result = true;
      }
    }
    return result;
  }

  @Override
  public void clear() {
    map.clear();
  }
}
