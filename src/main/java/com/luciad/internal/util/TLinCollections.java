package com.luciad.internal.util;

import com.luciad.util.collections.ILcdBooleanList;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdCharList;
import com.luciad.util.collections.ILcdDoubleList;
import com.luciad.util.collections.ILcdFloatList;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.ILcdLongList;
import com.luciad.util.collections.ILcdShortList;
import com.luciad.util.collections.TLcdBooleanArrayList;
import com.luciad.util.collections.TLcdByteArrayList;
import com.luciad.util.collections.TLcdCharArrayList;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collections.TLcdFloatArrayList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.collections.TLcdLongArrayList;
import com.luciad.util.collections.TLcdShortArrayList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods for collections.
 */
public class TLinCollections {

  /**
   * The default load factor for a hash map, the same value is used in the {@link HashMap} implementation.
   */
  public static final float DEFAULT_LOAD_FACTOR = 0.75f;

  private TLinCollections() {
  }

  /**
   * Returns a new empty List implementation containing the given class.
   * @param aType the class of the elements added to the list
   * @param <T> the class of the elements added to the list
   * @return a new empty List implementation containing the given class
   */
  public static <T> List<T> newList(Class<T> aType){
    // Primitive-backed lists are only chosen for the exact wrapper class, compared by identity;
    // any other type falls back to an ArrayList.
    if (aType == Boolean.class) {
      return (List<T>) new TLcdBooleanArrayList();
    } else if (aType == Float.class) {
      return (List<T>) new TLcdFloatArrayList();
    } else if (aType == Byte.class) {
      return (List<T>) new TLcdByteArrayList();
    } else if (aType == Integer.class) {
      return (List<T>) new TLcdIntArrayList();
    } else if (aType == Character.class) {
      return (List<T>) new TLcdCharArrayList();
    } else if (aType == Double.class) {
      return (List<T>) new TLcdDoubleArrayList();
    } else if (aType == Long.class) {
      return (List<T>) new TLcdLongArrayList();
    } else if (aType == Short.class) {
      return (List<T>) new TLcdShortArrayList();
    }
    return new ArrayList<T>();
  }

  /**
   * Returns the element class of the given list class, or <code>null</code> if it is not a list class.
   */
  public static Class getElementClass(Class aClass) {
    // An interface checked earlier wins when aClass implements several of these list types.
    if (ILcdBooleanList.class.isAssignableFrom(aClass)) {
      return Boolean.class;
    } else if (ILcdByteList.class.isAssignableFrom(aClass)) {
      return Byte.class;
    } else if (ILcdCharList.class.isAssignableFrom(aClass)) {
      return Character.class;
    } else if (ILcdShortList.class.isAssignableFrom(aClass)) {
      return Short.class;
    } else if (ILcdIntList.class.isAssignableFrom(aClass)) {
      return Integer.class;
    } else if (ILcdLongList.class.isAssignableFrom(aClass)) {
      return Long.class;
    } else if (ILcdFloatList.class.isAssignableFrom(aClass)) {
      return Float.class;
    } else if (ILcdDoubleList.class.isAssignableFrom(aClass)) {
      return Double.class;
    } else if (List.class.isAssignableFrom(aClass)) {
      // A plain List gives Object.class rather than null, so null here means only that aClass is
      // not a List.
      return Object.class; // special case where elementClass cannot be determined
    } else {
      return null;
    }
  }

  /**
   * Returns the list class that fits the given element class.
   */
  public static Class getListClass(Class aElementClass) {
    // The wrapper classes are final, so each check amounts to an exact match; any other element
    // class maps to the plain List interface.
    if (Boolean.class.isAssignableFrom(aElementClass)) {
      return ILcdBooleanList.class;
    } else if (Byte.class.isAssignableFrom(aElementClass)) {
      return ILcdByteList.class;
    } else if (Character.class.isAssignableFrom(aElementClass)) {
      return ILcdCharList.class;
    } else if (Short.class.isAssignableFrom(aElementClass)) {
      return ILcdShortList.class;
    } else if (Integer.class.isAssignableFrom(aElementClass)) {
      return ILcdIntList.class;
    } else if (Long.class.isAssignableFrom(aElementClass)) {
      return ILcdLongList.class;
    } else if (Float.class.isAssignableFrom(aElementClass)) {
      return ILcdFloatList.class;
    } else if (Double.class.isAssignableFrom(aElementClass)) {
      return ILcdDoubleList.class;
    } else {
      return List.class;
    }
  }

  /**
   * Returns the list classes that {@link #getListClass(Class)} gives for the primitive wrapper
   * element classes.
   */
  public static List<Class<?>> getListClasses() {
    List<Class<?>> listClasses = new ArrayList<>();
    listClasses.add(ILcdBooleanList.class);
    listClasses.add(ILcdByteList.class);
    listClasses.add(ILcdCharList.class);
    listClasses.add(ILcdShortList.class);
    listClasses.add(ILcdIntList.class);
    listClasses.add(ILcdLongList.class);
    listClasses.add(ILcdFloatList.class);
    listClasses.add(ILcdDoubleList.class);
    return listClasses;
  }

  /**
   * Creates a set backed by the underlying map.
   *
   * @param map the underlying boolean map.
   * @return Set a set backed by the provided map.
   */
  public static <E> Set<E> newSetFromMap(Map<E, Boolean> map) {
    // The map must be empty to start with and is then owned by the set: every entry stores
    // Boolean.TRUE, and changes go straight to the map.
    return new MapBackedSet<E>(map);
  }

  /**
   * Calculates the optimal initial capacity for a hash map, given its with a specific maximal number of entries and load factor.
   *
   * @param aMaxEntries  the number of entries of the constructed hashmap
   * @param aLoadFactor  the load factor of the constructed hashmap
   *
   * @return the optimal initial capacity for a hashmap
   */
  public static int getOptimalInitialCapacity(int aMaxEntries, float aLoadFactor) {
    // The capacity must exceed aMaxEntries / aLoadFactor so the resize threshold is not reached.
    // Example: 12 entries at 0.75 give 1 + 16 = 17.
    return (int) (1 + aMaxEntries / aLoadFactor);
  }

  /**
   * Creates a hashmap, just like <code>new HashMap()</code>, except the initial capacity and load factor are explicitly set to values which guarantee no rehashing.
   * @param aSize the maximum number of entries in the hashmap
   *
   * @return a hashmap which does not rehash for a given number of entries
   */
  public static <K, V> HashMap<K, V> createHashMap(int aSize) {
    return new HashMap<K, V>(getOptimalInitialCapacity(aSize, DEFAULT_LOAD_FACTOR), DEFAULT_LOAD_FACTOR);
  }
  /**
   * This method reverse the {@link java.util.Map#get(Object)} method. <p> Returns the key associated with the specified value,
   * or <tt>null</tt> if the given map contains no mapping for the value. </p> <p> Note: time complexity is <code>O(N)</code>.</p>
   *
   * @param aValue the value to search for.
   *
   * @return the key for the given value.
   */
  public static <K,V> K keyOf(V aValue, Map<K,V> aMap) {
    // Linear scan; with several keys mapped to the value, the first in iteration order is
    // returned. A null result cannot tell a missing value from a null key.
    for (Map.Entry<K,V> entry : aMap.entrySet()) {
      V value = entry.getValue();
      if (aValue == null ? value == null : aValue.equals(value)) {
        return entry.getKey();
      }
    }
    return null;
  }

  /**
   * A Set implementation that is backed by a map.
   */
  private static class MapBackedSet<E> extends AbstractSet<E>
      implements Serializable, Set<E> {

    private final Map<E, Boolean> map;
    /**
     * The key set view is not serialized and is restored in readObject, since the map is the only
     * serialized state.
     */
    private transient Set<E> keySet;

    private static final long serialVersionUID = 123443854757543876L;

    MapBackedSet(Map<E, Boolean> map) {
      this.map = map;
      this.keySet = map.keySet();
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
      // Values are always Boolean.TRUE, so a null result from the map means the element was
      // absent.
      return map.remove(o) != null;
    }

    public boolean add(E e) {
      // Returns true only when the element was new, as the Set contract requires.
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
      // Equality and the hash code go through the key set, so this set is equal to any Set with
      // the same elements.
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

    // The transient key set view is restored from the map after deserialization.
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
      stream.defaultReadObject();
      keySet = map.keySet();
    }
  }


}
