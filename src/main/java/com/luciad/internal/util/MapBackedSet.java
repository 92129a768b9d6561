/*
 * Presents the keys of a caller-supplied map as a Set. Writes go to the map, with add storing
 * Boolean.TRUE as the value. Reads and bulk operations go through the map's key-set view, so
 * changes made directly to the map show through the set.
 */
package com.luciad.internal.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Wraps any map in a view as if it's a set.
 */
class MapBackedSet<E> extends AbstractSet<E> implements Serializable, Set<E> {

  private final Map<E, Boolean> map;
  /**
   * Transient because the view is obtained again from the map in readObject after deserialization.
   */
  private transient Set<E> keySet;

  private static final long serialVersionUID = 123443854757543876L;

  MapBackedSet(Map<E, Boolean> map) {
    this.map = map;
    keySet = map.keySet();
  }

  public void clear() {
    map.clear();
  }

  public int size() {
    return map.size();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public boolean contains(Object o) {
    return map.containsKey(o);
  }

  public boolean remove(Object o) {
    // Reports true only if the removed value was non-null. Since add always stores TRUE, this
    // holds for entries that add created.
    return map.remove(o) != null;
  }

  public boolean add(E e) {
    // True when the key had no value before. Re-adding an existing element returns false.
    return map.put(e, Boolean.TRUE) == null;
  }

  public Iterator<E> iterator() {
    return keySet.iterator();
  }

  public Object[] toArray() {
    return keySet.toArray();
  }

  public <T> T[] toArray(T[] a) {
    return keySet.toArray(a);
  }

  public String toString() {
    return keySet.toString();
  }

  public int hashCode() {
    return keySet.hashCode();
  }

  public boolean equals(Object o) {
    return o == this || keySet.equals(o);
  }

  public boolean containsAll(Collection<?> c) {
    return keySet.containsAll(c);
  }

  public boolean removeAll(Collection<?> c) {
    return keySet.removeAll(c);
  }

  public boolean retainAll(Collection<?> c) {
    return keySet.retainAll(c);
  }

  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    // The map must be read first, because keySet is taken from it.
    stream.defaultReadObject();
    keySet = map.keySet();
  }
}
