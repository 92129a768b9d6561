package com.luciad.internal.format.s101.nativelib;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A native map with string keys (std::map) of the S-100 library stand-in, in key order, with the
 * iterators that the SWIG map wrappers walk it with.
 */
public class NMap<V> extends TreeMap<String, V> {

  public NMap() {
  }

  public NMap(Map<String, ? extends V> aOther) {
    super(aOther);
  }

  @SuppressWarnings("unchecked")
  Object call(String aMember, Object[] aArgs) {
    switch (aMember) {
      case "sizeImpl":
        return size();
      case "isEmpty":
        return isEmpty();
      case "clear":
        clear();
        return null;
      case "containsImpl":
        return containsKey(aArgs[0]);
      case "find":
        return new Cursor(this, containsKey(aArgs[0]) ? (String) aArgs[0] : null);
      case "begin":
        return new Cursor(this, isEmpty() ? null : firstKey());
      case "end":
        return new Cursor(this, null);
      case "putUnchecked":
        put((String) aArgs[0], (V) aArgs[1]);
        return null;
      case "removeUnchecked":
        remove(((Cursor) aArgs[0]).key);
        return null;
      default:
        throw new IllegalArgumentException("No map function " + aMember);
    }
  }

  @Override
  public boolean equals(Object aOther) {
    return this == aOther;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  /**
   * A map iterator: the key it stands on, or null past the last key.
   */
  static final class Cursor {
    private final NMap<Object> map;
    private final String key;

    @SuppressWarnings("unchecked")
    Cursor(NMap<?> aMap, String aKey) {
      map = (NMap<Object>) aMap;
      key = aKey;
    }

    Object call(String aMember, Object[] aArgs) {
      switch (aMember) {
        case "getNextUnchecked":
          // From the end cursor, whose key is null, this throws NullPointerException because
          // TreeMap.higherKey rejects a null key; incrementing end() of a std::map is undefined
          // behaviour.
          return new Cursor(map, map.higherKey(key));
        case "isNot":
          return !Objects.equals(key, ((Cursor) aArgs[0]).key);
        case "getKey":
          return key;
        case "getValue":
          return map.get(key);
        case "setValue":
          map.put(key, aArgs[0]);
          return null;
        default:
          throw new IllegalArgumentException("No map iterator function " + aMember);
      }
    }
  }
}
