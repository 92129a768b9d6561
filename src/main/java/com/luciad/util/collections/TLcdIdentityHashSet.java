package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * <p>{@code Set} implementation that hashes objects by identity (&quot;==&quot;)
 * instead of by content (&quot;equals()&quot;).</p>
 * <p/>
 * <p>This class maintains size-related metrics, related to the memory
 * limitations of the garbage collector of the jvm: the internal hash
 * map of this set never shrinks, so we measure the size of the largest
 * collection this set held, and we recreate the map if to current
 * size of the collection is just fraction of the largest collection
 * it held. This way, we free up memory.</p>
 */
public class TLcdIdentityHashSet<T> extends AbstractSet<T>  implements ILcdCloneable {

  private IdentityHashMap<T, T> map;

  /**
   * Largest size ever reached. It never decreases, so clone can tell when the map's table is
   * oversized compared to its current contents.
   */
  private int peakSize = 0;

  /**
   * Constructs a new, empty set; the backing <tt>IdentityHashMap</tt> instance has
   * default expected maximum size (21).
   */
  public TLcdIdentityHashSet() {
    this.map = new IdentityHashMap<T, T>();
  }

  /**
   * Constructs a new, empty set; the backing <tt>IdentityHashMap</tt> instance has
   * the specified expected maximum size.
   *
   * @param aInitialCapacity the expected maximum size of the set.
   * @throws IllegalArgumentException if <tt>aInitialCapacity</tt> is negative.
   */
  public TLcdIdentityHashSet(int aInitialCapacity) {
    this.map = new IdentityHashMap<T, T>(aInitialCapacity);
  }

  /**
   * Constructs a new set containing the elements in the specified
   * collection. The <tt>IdentityHashMap</tt>
   * is created with an expected maximum size sufficient to
   * hold the elements in the specified collection.
   *
   * @param aCollection the collection whose elements are to be placed into this set.
   * @throws NullPointerException if the specified collection is null.
   */
  public TLcdIdentityHashSet(Collection<? extends T> aCollection) {
    // Sized for the incoming collection, so the map is not rehashed while addAll runs.
    this.map = new IdentityHashMap<T, T>(aCollection.size());
    addAll(aCollection);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean contains(Object o) {
    return map.containsKey(o);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterator<T> iterator() {
    return map.keySet().iterator();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object[] toArray() {
    return map.keySet().toArray();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T> T[] toArray(T[] a) {
    return map.keySet().toArray(a);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean add(T e) {
    T oldValue = map.put(e, e);
    peakSize = Math.max(peakSize, size());
    // Because values equal keys, put returns this same reference only when it was already present.
    // A first insertion gets null back and reports true.
    return oldValue != e;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsAll(Collection<?> c) {
    return map.keySet().containsAll(c);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean addAll(Collection<? extends T> c) {
    // Reports true only when at least one new element was added.
    int oldSize = size();
    for (T t : c) {
      map.put(t, t);
    }
    peakSize = Math.max(peakSize, size());
    return size() != oldSize;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean retainAll(Collection<?> c) {
    ArrayList<T> removeList = new ArrayList<T>();
    // Removals are collected first, because removing from the map during keySet iteration would
    // throw ConcurrentModificationException.
    for (T t : map.keySet()) {
      if (!c.contains(t)) {
        removeList.add(t);
      }
    }
    removeAll(removeList);
    peakSize = Math.max(peakSize, size());
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean removeAll(Collection<?> c) {
    for (Object o : c) {
      map.remove(o);
    }
    peakSize = Math.max(peakSize, size());
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int size() {
    return map.keySet().size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEmpty() {
    return map.keySet().isEmpty();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean remove(Object o) {
    // Values are the elements themselves, so only a null element would be misreported as not
    // removed.
    boolean removed = map.remove(o) != null;
    peakSize = Math.max(peakSize, size());
    return removed;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clear() {
    map.clear();
    peakSize = Math.max(peakSize, size());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;

    // Compares the maps, which use identity on keys and values alike. Other sets are compared
    // through the identity keySet.
    if (o instanceof TLcdIdentityHashSet) {
      TLcdIdentityHashSet that = (TLcdIdentityHashSet) o;
      return this.map.equals(that.map);    
    } else {
      return this.map.keySet().equals(o);
    }
  }

  @Override
  public int hashCode() {
    return this.map.keySet().hashCode();
  }

  @Override
  public TLcdIdentityHashSet<T> clone() {
    TLcdIdentityHashSet<T> clone;
    try {
      clone = (TLcdIdentityHashSet<T>) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // When the set has shrunk to less than half its peak, the map is rebuilt from its entries
    // instead of cloned. This avoids copying an oversized table. For example, with a peak of 1000
    // and a current size of 10, the map is rebuilt.
    if (peakSize > size() * 2) {
      // don't copy the innards of the hashmap, just copy the entries
      clone.map = new IdentityHashMap<T, T>(map);
    } else {
      clone.map = (IdentityHashMap<T, T>) map.clone();
    }
    return clone;
  }
}
