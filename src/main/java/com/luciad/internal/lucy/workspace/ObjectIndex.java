/*
 * Keeps objects in insertion order in a list and, beside it, an identity map from each object to
 * the index where it first appeared, so that both lookup by index and indexOf work without
 * scanning. The two structures stay in step only because add and clear update both of them, and
 * the class offers no removal.
 */
package com.luciad.internal.lucy.workspace;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of objects that finds the index of an object by identity, not by equals: the workspace
 * codec numbers the objects it encodes or decodes, and two equal objects are still two objects to
 * it. Looking up an object takes constant time. The list may hold null.
 *
 * @param <T> the type of the objects
 */
public class ObjectIndex<T> {

  private final List<T> objects = new ArrayList<>();
  /**
   * The index of the first occurrence of each object.
   */
  private final Map<T, Integer> indices = new IdentityHashMap<>();

  /**
   * Adds the object at the end of the list.
   */
  public void add(T aObject) {
    objects.add(aObject);
    // putIfAbsent keeps the first index. If the same object is added at 0 and again at 3, indexOf
    // still returns 0 while size is 4.
    indices.putIfAbsent(aObject, objects.size() - 1);
  }

  public T get(int aIndex) {
    return objects.get(aIndex);
  }

  /**
   * @return the index of the first occurrence of the very object, or -1 when it is not in the list
   */
  public int indexOf(Object aObject) {
    Integer index = indices.get(aObject);
    return index == null ? -1 : index;
  }

  /**
   * @return true when the very object is in the list
   */
  public boolean contains(Object aObject) {
    return indices.containsKey(aObject);
  }

  public int size() {
    return objects.size();
  }

  public void clear() {
    objects.clear();
    indices.clear();
  }
}
