package com.luciad.format.database;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Internal component.
 * Cache for database objects.
 */
class ObjectCache {

  private WeakHashMap referenceMap;
  /**
   * Ring buffer of strong references that keeps the last N cached objects reachable, so their soft
   * references are not cleared while they are still recent.
   */
  private Object[] recentObjects;
  private int nextIndex;

  /**
   * Creates a new object cache.
   * @param aMaxCacheSize The maximum number of objects to be cached.
   */
  public ObjectCache(int aMaxCacheSize) {
    // Keys are held weakly, so an entry disappears once its key is no longer referenced elsewhere,
    // even inside the size limit.
    referenceMap = new WeakHashMap(aMaxCacheSize);
    recentObjects = new Object[aMaxCacheSize];
  }

  /**
   * Sets the maximum number of objects that may be cached.
   * A value of 0 disables this cache.
   * @param aMaxCacheSize The maximum number of objects to be cached.
   */
  public synchronized void setMaxSize(int aMaxCacheSize) {
    if (aMaxCacheSize == 0) {
      referenceMap.clear();
    }
    // Reallocating the ring drops the strong references to all recent objects, leaving them only
    // softly reachable.
    recentObjects = new Object[aMaxCacheSize];
    nextIndex = 0;
  }

  /**
   * Returns the maximum number of objects that may be cached.
   * @return The maximum number of objects to be cached.
   */
  public synchronized int getMaxSize() {
    return recentObjects.length;
  }

  /**
   * Returns the current size of the cache.
   * @return The current size of this cache.
   */
  public synchronized int getSize() {
    return referenceMap.size();
  }

  /**
   * Clears the cache.
   */
  public synchronized void clear() {
    referenceMap.clear();
    Arrays.fill(recentObjects, null);
    nextIndex = 0;
  }

  /**
   * Adds an object to the cache.
   * @param aKey    The object's key.
   * @param aObject The object to be cached.
   */
  public synchronized void put(Object aKey, Object aObject) {
    // A zero-length ring means caching is off, and nothing is stored in the map either.
    if (recentObjects.length == 0) {
      return; // cache is disabled
    }
    referenceMap.put(aKey, new SoftReference(aObject));
    if (recentObjects.length == 0) {
      return;
    }
    recentObjects[nextIndex] = aObject;
    // This wraps around and overwrites the oldest slot. For example, with length 3 and nextIndex 2
    // the next write goes to slot 0.
    nextIndex = (nextIndex + 1) % recentObjects.length;
  }

  /**
   * Returns the object associated with the given key.
   * @param aKey The key.
   * @return The object associated with the given key.
   */
  public synchronized Object get(Object aKey) {
    Reference reference = (Reference) referenceMap.get(aKey);
    return reference != null ? reference.get() : null;
  }

  /**
   * Removes an object from this cache.
   * The object's memory may remain allocated if there are other references to the object.
   * @param aKey The object's key.
   * @return The object being removed.
   */
  public synchronized Object remove(Object aKey) {
    Reference reference = (Reference) referenceMap.remove(aKey);
    return reference != null ? reference.get() : null;
  }

  /**
   * Returns the most recently used objects in the cache.
   * @param aMostRecentCount The maximum number of objects to be returned.
   * @return The most recently used objects in the cache.
   */
  public synchronized Vector getMostRecentObjects(int aMostRecentCount) {
    if (recentObjects.length == 0) {
      return new Vector();
    }
    int count = recentObjects[nextIndex] == null ? nextIndex : recentObjects.length;
    Vector objects = new Vector(count);
    // Adding the length keeps the start index non-negative before the modulo. For example, length
    // 4, nextIndex 1 and count 2 start at 3 and return slots 3 and 0, oldest first.
    int index = nextIndex - aMostRecentCount + recentObjects.length;
    for (int counter = 0; counter < aMostRecentCount; counter++) {
      objects.addElement(recentObjects[index++ % recentObjects.length]);
    }
    return objects;
  }

  /**
   * Returns all objects currently known by the cache.
   * @return The objects in the cache.
   */
  public synchronized Vector getCachedObjects() {
    Vector objects = new Vector();
    Iterator it = referenceMap.values().iterator();
    while (it.hasNext()) {
      Reference ref = (Reference) it.next();
      Object obj = ref.get();
      if (obj != null) {
        objects.add(obj);
      }
    }
    return objects;
  }
}
