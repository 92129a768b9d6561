package com.luciad.internal.util;

import com.luciad.util.collection.BooleanList;
import com.luciad.util.collection.BooleanArrayList;
import com.luciad.util.collection.ByteList;
import com.luciad.util.collection.ByteArrayList;
import com.luciad.util.collection.CharList;
import com.luciad.util.collection.CharArrayList;
import com.luciad.util.collection.DoubleList;
import com.luciad.util.collection.DoubleList2;
import com.luciad.util.collection.FloatList;
import com.luciad.util.collection.FloatList2;
import com.luciad.util.collection.IntList;
import com.luciad.util.collection.IntArrayList;
import com.luciad.util.collection.LongList;
import com.luciad.util.collection.LongArrayList;
import com.luciad.util.collection.ShortList;
import com.luciad.util.collection.ShortArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {

  /**
   * Same load factor as the java.util.HashMap default.
   */
  public static final float DEFAULT_LOAD_FACTOR = 0.75f;
  
  private CollectionUtils() {
  }

  public static boolean isNullOrEmpty(Collection aCollection) {
    return aCollection == null || aCollection.isEmpty();
  }

  public static boolean isNotEmpty(Collection aCollection) {
    return !isNullOrEmpty(aCollection);
  }

  /**
   * Primitive wrapper types get a specialized list; every other class gets a plain ArrayList.
   */
  public static <T> List<T> newListFor(Class<T> aClass) {
    if (aClass == Boolean.class) return (List<T>) new BooleanArrayList();
    if (aClass == Float.class) return (List<T>) new FloatList2();
    if (aClass == Byte.class) return (List<T>) new ByteArrayList();
    if (aClass == Integer.class) return (List<T>) new IntArrayList();
    if (aClass == Character.class) return (List<T>) new CharArrayList();
    if (aClass == Double.class) return (List<T>) new DoubleList2();
    if (aClass == Long.class) return (List<T>) new LongArrayList();
    if (aClass == Short.class) return (List<T>) new ShortArrayList();
    return new ArrayList<>();
  }

  public static <T> Set<T> setOf(T... aElements) {
    return new HashSet<>(Arrays.asList(aElements));
  }
  
  public static <T> Set<T> union(Collection<T> aFirst, Collection<T> aSecond) {
    Set<T> result = new HashSet<>();
    if (aFirst != null) {
      result.addAll(aFirst);
    }
    if (aSecond != null) {
      result.addAll(aSecond);
    }
    return result;
  }

  /**
   * Converts the given library class to its corresponding Java wrapper class.
   *
   * @param aLibraryClass The class to translate.
   * @return The Java wrapper class corresponding to {@code aLibraryClass}, can return {@code null} if we do not have a
   * mapping for the given class.
   */
  public static Class toWrapperClass(Class aLibraryClass) {
    // The order matters only when a class implements several of these list types; the first match
    // wins.
    if (BooleanList.class.isAssignableFrom(aLibraryClass)) return Boolean.class;
    if (ByteList.class.isAssignableFrom(aLibraryClass)) return Byte.class;
    if (CharList.class.isAssignableFrom(aLibraryClass)) return Character.class;
    if (ShortList.class.isAssignableFrom(aLibraryClass)) return Short.class;
    if (IntList.class.isAssignableFrom(aLibraryClass)) return Integer.class;
    if (LongList.class.isAssignableFrom(aLibraryClass)) return Long.class;
    if (FloatList.class.isAssignableFrom(aLibraryClass)) return Float.class;
    if (DoubleList.class.isAssignableFrom(aLibraryClass)) return Double.class;
    // A generic List maps to Object; a class that is not a List at all returns null.
    if (List.class.isAssignableFrom(aLibraryClass)) return Object.class;
    return null;
  }

  /**
   * Converts the given Java wrapper class to the corresponding library class.
   *
   * @param aClass The class to translate.
   * @return The library class corresponding to {@code aClass}, or {@code List.class} if there is none.
   */
  public static Class toLibraryClass(Class aClass) {
    if (Boolean.class.isAssignableFrom(aClass)) return BooleanList.class;
    if (Byte.class.isAssignableFrom(aClass)) return ByteList.class;
    if (Character.class.isAssignableFrom(aClass)) return CharList.class;
    if (Short.class.isAssignableFrom(aClass)) return ShortList.class;
    if (Integer.class.isAssignableFrom(aClass)) return IntList.class;
    if (Long.class.isAssignableFrom(aClass)) return LongList.class;
    if (Float.class.isAssignableFrom(aClass)) return FloatList.class;
    if (Double.class.isAssignableFrom(aClass)) return DoubleList.class;
    // Unmapped classes fall back to List.class, never null.
    return List.class;
  }

  /**
   * Wraps any {@code Map<E, Boolean>} in a set view.
   */
  public static <E> Set<E> setFromMap(Map<E,Boolean> aMap) {
    return new MapBackedSet<>(aMap);
  }

  public static int capacityFor(int aSize) {
    return capacityFor(aSize, DEFAULT_LOAD_FACTOR);
  }

  /**
   * @param aSize expected size of the collection.
   * @param aLoadFactor load factor of the collection.
   * @return the calculated capacity required to avoid rehashing.
   */
  public static int capacityFor(int aSize, float aLoadFactor) {
    // For example, 12 elements at 0.75 gives 1 + 16 = 17, so 12 entries fit without a resize.
    return (int) (1 + (aSize / aLoadFactor));
  }

  /**
   * @param aSize the expected size
   * @return a new (not thread safe) HashMap sized for the expected size.
   */
  public static <K,V> HashMap<K,V> newHashMapWithExpectedSize(int aSize) {
    return new HashMap<>(capacityFor(aSize, DEFAULT_LOAD_FACTOR), DEFAULT_LOAD_FACTOR);
  }

  /**
   * Finds the key for the given value in the provided map.
   *
   * @param aValue The value we're looking for.
   * @param aMap The map we're using to look up the value.
   * @return The first key we find in the map that maps to value, or {@code null} in case the value
   * does not appear in the map. If {@code aValue} is {@code null}, we look for the first key that
   * maps to {@code null}.
   */
  public static <K, V> K findKey(V aValue, Map<K, V> aMap) {
    for (Map.Entry<K, V> pair : aMap.entrySet()) {
      V mappedValue = pair.getValue();
      // Linear scan with null-aware equality; when several keys share the value, the iteration
      // order of the map decides which one is returned.
      if (aValue == null ? mappedValue == null : aValue.equals(mappedValue)) {
        return pair.getKey();
      }
    }
    return null;
  }

  /**
   * Lazy view: nothing is computed until one of the stream methods is called.
   */
  public static <T> SetOperations<T> setDifferenceView(Collection<T> aFirst,
                                                                  Collection<T> aSecond) {
    return new SetOperations<>(aFirst, aSecond);
  }

  public static <T> List<T> compactList(List<T> aList) {
    // The empty and single-element cases return new immutable lists, not aList; callers must use
    // the return value.
    if (aList.isEmpty()) return Collections.emptyList();
    if (aList.size() == 1) return Collections.singletonList(aList.get(0));
    // Other list types come back unchanged.
    if (aList instanceof ArrayList) {
      ((ArrayList) aList).trimToSize();
    }
    return aList;
  }
  
}
