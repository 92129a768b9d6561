package com.luciad.internal.model;

import com.luciad.internal.util.TLinCheck;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.ILcdFinalizeAction;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.enumeration.TLcdFilteredEnumeration;
import com.luciad.util.enumeration.TLcdFinalizedEnumeration;
import com.luciad.util.enumeration.TLcdMorphedEnumeration;
import com.luciad.util.logging.ILcdLogger;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Caches domain objects retrieved from queries to increase the speed of subsequent queries.
 * <p>
 * This cache has <b>NO</b> control of when the objects inserted in the cache are being updated by the user.
 * Always use {@link #queryAllGeometries} to get an updated enumeration of all objects or {@link #queryGeometries} to get
 * an updated subset of the objects.
 * <p>
 * Certain areas of the cache may not be particularly up-to-date after a few queries.
 * This depends on how much objects the server contains and with which size the cache is set.
 *
 */
public abstract class ALinQueryableDomainObjectCache {
  /**
   * Used by setSmartCacheSize only when neither the server's total count nor its per-request limit
   * is known.
   */
  private static final int DEFAULT_CACHE_SIZE = 50000;

  /**
   * Window of the last server query whose results were all enumerated and all fit in the
   * recent-object buffer; null while no such window exists.
   */
  private ILcdBounds recentWindow;
  /**
   * Number of objects the latest server query has enumerated so far; set above the maximum size to
   * mark the window as unusable.
   */
  private int recentQueryObjectCount;
  /**
   * Incremented for every server query, so enumerations from earlier queries can tell that they
   * are stale.
   */
  private int recentQueryId;
  private final ObjectStore objectStore;

  private final ILcdLogger fLogger;

  /**
   * Guards the window state and every access to the object store, including access from the
   * enumeration callbacks.
   */
  private final Object lock = new Object();

  /**
   * Constructs a new objects cache for domain objects linking them to their keys.
   *
   * @param aMaxCacheSize the maximum number of objects that can be cached.
   * @param aLogger       the logger
   */
  protected ALinQueryableDomainObjectCache(int aMaxCacheSize, ILcdLogger aLogger) {
    objectStore = new ObjectStore(aMaxCacheSize);
    fLogger = aLogger;
  }

  /**
   * Notifies this object cache that an object is inserted.
   * @param aInsertedObject the object that is inserted. Can be <code>null</code>.
   */
  public final void objectInserted(Object aInsertedObject) {
    synchronized (lock) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(tagWithInstanceId("objectInserted: object marked as inserted [" + aInsertedObject + "]"));
      }
      // Any change to the store can make the recent window incomplete, so the next contained query
      // must go back to the server.
      invalidateWindowCache();
      // A null key clears the whole cache, and the object is then not stored.
      Object key = findKey(aInsertedObject);
      if (key != null) {
        objectStore.put(key, aInsertedObject);
      }
    }
  }

  /**
   * Notifies this object cache that an object has been deleted.
   * @param aDeletedObject the object that has been deleted. Can be <code>null</code>.
   */
  public final void objectDeleted(Object aDeletedObject) {
    synchronized (lock) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(tagWithInstanceId("objectDeleted: object marked as deleted [" + aDeletedObject + "]"));
      }
      invalidateWindowCache();
      Object key = findKey(aDeletedObject);
      if (key != null) {
        objectStore.remove(key);
      }
    }
  }

  /**
   * Apply the given function to the objects stored in this object cache that interact with the given bounds.
   * <strong>Note that the query result may contain duplicate entries!</strong>
   * @param aBounds the query bounds
   * @param aStrictInteract whether to perform a strict interact test, or just a test based on the bounding box of the target object
   * @param aFunctionToApply the function to apply to objects of this object cache
   * @param aPrecisionX the precision of the object (only needed when the width of the geometry is larger then aPrecision)
   * @param aPrecisionY the precision of the object (only needed when the height of the geometry is larger then aPrecision)
   * @param aMinSizeX the minimum width of the object. Some objects exist which are very small (ex: several points in an extremely small bounds) and not visible.
   * @param aMinSizeY the minimum height of the object. Some objects exist which are very small (ex: several points in an extremely small bounds) and not visible.
   * @param aIncludePoints include 0x0 sized features from the query and return them to the consumer of this model
   * @return number of visited domain objects
   * @throws IOException if an error occurred while fetching elements from the server
   */
  public final int applyOnInteract2DBounds(ILcdBounds aBounds,
                                           boolean aStrictInteract,
                                           ILcdFunction aFunctionToApply,
                                           double aPrecisionX,
                                           double aPrecisionY,
                                           double aMinSizeX,
                                           double aMinSizeY,
                                           boolean aIncludePoints) throws IOException {
    Objects.requireNonNull(aBounds, "Bounds are null.");
    Objects.requireNonNull(aFunctionToApply, "Function is null.");
    int count = 0;
    try {
      Enumeration results = queryGeometries(aBounds);

      // Apply the function to the results until it returns false.
      while (results.hasMoreElements()) {
        Object domainObject = results.nextElement();
        ILcdBounds bounds = ALcdBounds.fromDomainObject(domainObject);
        Objects.requireNonNull(bounds, "The ALinQueryableDomainObjectCache can only be used for domain objects for which ALcdBounds.fromDomainObject returns non-null bounds");
        //test whether object's minimum size is larger then a predefined minimum value and whether under these circumstances bounds really interact
        if (!(bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY || (aIncludePoints &&
                                                                                    bounds.getWidth() == 0.0 &&
                                                                                    bounds.getHeight() == 0.0))) {
          //object is too small to be rendered properly
          continue;
        }

        // Some occasions require only a strict interact test, while other situations are still happy with the bounding box
        // of the object being interacting with the query window.
        if (aStrictInteract && !(aBounds.interacts2D(bounds))) {
          continue;
        }

        // Only objects accepted by the function are counted, and the first false ends the visit.
        if (aFunctionToApply.applyOn(domainObject)) {
          count++;
        } else {
          break;
        }
      }
      // The caching and counting wrappers of queryGeometries act per enumerated element, so the
      // rest is drained to let every result reach the store and the query counter.
      while (results.hasMoreElements()) {
        // empty remaining objects
        results.nextElement();
      }

    } catch (IOException e) {
      if (fLogger.isDebugEnabled()) {
        fLogger.error("Cannot query the domain objects", e);
      }
      throw e;
    }
    return count;
  }

  /**
   * Returns an enumeration containing all domain objects interacting with the given bounds.
   *
   * @param aWindow the window to query for
   * @return an enumeration containing all domain objects interacting with the given bounds
   * @throws IOException if an error occurred while fetching elements from the server
   */
  public final Enumeration queryGeometries(ILcdBounds aWindow) throws IOException {
    // At least one decode route is required, because every branch below calls one of them.
    TLinCheck.checkTrue(supportsDecodeKeysFromServer() || supportsDecodeObjectsFromServer(),
                        "It is not supported that both supportsDecodeKeysFromServer and supportsDecodeObjectsFromServer return false.");
    // An undefined window yields an empty result without touching the window state or the server.
    if (!ALcdBounds.isDefined(aWindow)) {
      return TLcdEmptyEnumeration.getInstance();
    }
    synchronized (lock) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(tagWithInstanceId("queryGeometries: a new query for bounds [" + aWindow + "] is triggered."));
      }

      // Determine the objects to request from the server

      if (recentWindow != null && recentWindow.contains2D(aWindow)) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace(tagWithInstanceId("queryGeometries: the query for bounds [" + aWindow + "] will be done on the cached elements from the previous query."));
        }
        // Cloned so that later changes to the caller's bounds do not alter the filter.
        final ILcdBounds window = (ILcdBounds) aWindow.clone();
        return new TLcdFilteredEnumeration(
                objectStore.getMostRecent(recentQueryObjectCount).elements(),
                new ILcdFilter() {
                  public boolean accept(Object aObject) {
                    return window.interacts2D(ALcdBounds.fromDomainObject(aObject));
                  }
                }
        );
      }

      // Non cached query

      final Enumeration objects;
      // With an empty store no key lookup can hit, so the objects are decoded directly instead of
      // fetching keys first.
      if (objectStore.getSize() == 0 && supportsDecodeObjectsFromServer()) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace(tagWithInstanceId("queryGeometries: the cache is still empty. The server will be queried for bounds [" + aWindow + "]. No separate query for object keys will be used."));
        }
        // The cache is still empty. Ask server for the objects for the given bounds,
        // and fill the cache with those results.
        objects = cacheEnumeratedObjects(decodeObjectsFromServer(aWindow));
      } else if (supportsDecodeKeysFromServer()) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace(tagWithInstanceId("queryGeometries: the keys for bounds [" + aWindow + "] will be queried from the server."));
        }
        Enumeration keys = decodeKeysFromServer(aWindow);
        objects = queryObjectsByKeys(keys);
      } else {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace(tagWithInstanceId("queryGeometries: no support for keys-only query. The server will be queried for all elements for bounds [" + aWindow + "]."));
        }
        objects = queryObjectsFromServer(aWindow);
      }

      // The new id turns the callbacks of earlier enumerations stale. The window stays null until
      // this enumeration completes.
      recentQueryId++;
      recentWindow = null;
      recentQueryObjectCount = 0;

      final int recent_query_id = recentQueryId;
      final ILcdBounds recent_window = (ILcdBounds) aWindow.clone();
      return new TLcdFinalizedEnumeration(
              new TLcdMorphedEnumeration(objects, new ILcdMorphingFunction() {
                public Object morph(Object aObject) {
                  synchronized (lock) {
                    // Counting happens only while this query is still the latest. Otherwise the
                    // state is invalidated so that no partial window is recorded.
                    if (recent_query_id == recentQueryId) {
                      recentQueryObjectCount++;
                    } else {
                      invalidateWindowCache();
                    }
                  }
                  return aObject;
                }
              }),
              new ILcdFinalizeAction() {
                public void execute() {
                  synchronized (lock) {
                    // The window is recorded only if every result still fits in the recent buffer.
                    // With a maximum of 100 and 150 results, older results would have been
                    // overwritten, so no window is set.
                    if (recent_query_id == recentQueryId && recentQueryObjectCount <= objectStore.getMaxSize()) {
                      recentWindow = recent_window;
                    } else if (recent_query_id != recentQueryId) {
                      if (fLogger.isTraceEnabled()) {
                        fLogger.trace(tagWithInstanceId("queryGeometries: finished enumerating over the elements queried for bounds [" + recent_window + "]. However, a new query has been started already, so the recent window is not updated."));
                      }
                    } else if (recentQueryObjectCount > objectStore.getMaxSize()) {
                      if (fLogger.isTraceEnabled()) {
                        fLogger.trace(tagWithInstanceId("queryGeometries: finished enumerating over the elements queried for bounds [" + recent_window + "]. The number of elements returned by the query [" + recentQueryObjectCount + "] does not fit into the cache [" + objectStore.getMaxSize() + "], so the recent window is not updated."));
                      }
                    }
                  }
                }
              }
      );
    }
  }

  /**
   * First request all objects within <code>aBounds</code> and then replace them by their counterpart in the objectstore.
   *
   * @param aBounds the bounds
   * @return the enumeration of objects queried the server for a given window
   * @throws IOException if an error occurred while fetching elements from the server
   */
  private Enumeration queryObjectsFromServer(ILcdBounds aBounds) throws IOException {
    // All decoded objects are read eagerly under the lock, and each is swapped for the cached
    // instance with the same key. This keeps the object identity stable across queries.
    Enumeration decodedObjects = decodeObjectsFromServer(aBounds);
    List<Object> objectsToReturn = new ArrayList<>();
    synchronized (lock) {
      while (decodedObjects.hasMoreElements()) {
        Object decodedObject = decodedObjects.nextElement();
        Object objectToReturn = decodedObject;
        Object key = findKey(decodedObject);
        if (key != null) {
          // The decoded object may already be in the object store: return the cached instance instead.
          Object cachedObject = objectStore.get(key);
          if (cachedObject != null) {
            objectToReturn = cachedObject;
          }
        }
        objectsToReturn.add(objectToReturn);
      }
    }
    return cacheEnumeratedObjects(Collections.enumeration(objectsToReturn));
  }

  /**
   * Query the server for the given set of unique keys that are not present in the cache.
   * Cached elements should always be returned.
   *
   * @param aQueryKeys the keys
   * @return the objects received from the server
   * @throws IOException if an error occurred while accessing the server
   */
  private Enumeration queryObjectsByKeys(Enumeration aQueryKeys) throws IOException {
    // Nothing is asked from the server for an empty key set.
    if (!aQueryKeys.hasMoreElements()) {
      return TLcdEmptyEnumeration.getInstance();
    }

    if (fLogger.isTraceEnabled()) {
      fLogger.trace(tagWithInstanceId("decodeObjectsOrRetrieveFromCache: checking cached keys... (cache size = " + objectStore.getSize() + ")"));
    }

    //  create a list for objects that are already cached, so we don't have to request them again
    //  create a list for unqueried keys
    List<Object> cached_results = new ArrayList<>();
    List<Object> uncached_keys = new ArrayList<>();

    synchronized (lock) {
      while (aQueryKeys.hasMoreElements()) {
        Object query_key = aQueryKeys.nextElement();
        // Keys whose soft reference has been collected count as uncached and are fetched again.
        Object query_result = objectStore.get(query_key);
        if (query_result != null) {
          // Add to list of cached results
          cached_results.add(query_result);
        } else {
          // Add to list of keys for query
          uncached_keys.add(query_key);
        }
      }
    }

    if (fLogger.isTraceEnabled()) {
      fLogger.trace(tagWithInstanceId("decodeObjectsOrRetrieveFromCache: " + cached_results.size() + " cached keys"));
      fLogger.trace(tagWithInstanceId("decodeObjectsOrRetrieveFromCache: " + uncached_keys.size() + " uncached keys"));
    }

    Enumeration cached = Collections.enumeration(cached_results);

    Enumeration uncached = TLcdEmptyEnumeration.getInstance();
    if (!uncached_keys.isEmpty()) {
      fLogger.trace(tagWithInstanceId("decodeObjectsOrRetrieveFromCache: querying uncached keys..."), this);
      long start_time = System.currentTimeMillis();
      // Only the keys that missed the cache are sent to the server.
      uncached = decodeObjectsFromServer(Collections.enumeration(uncached_keys));
      long end_time = System.currentTimeMillis();
      fLogger.trace(tagWithInstanceId("decodeObjectsOrRetrieveFromCache: querying uncached keys done in " + (end_time - start_time) + "ms"));
    }

    // Cached objects come first and server objects after them, so the key order is not kept.
    return cacheEnumeratedObjects(new TLcdConcatEnumeration(cached, uncached));
  }

  /**
   * Returns an enumeration of all domain objects from the cache and from the server.
   * The cache and the server do not have necessarily the same content.
   * <p>
   * It represents the objects of the cache.
   * This cache can get very large.
   *
   * @return the enumeration of all domain objects from the cache and from the server
   * @throws IOException if an error occurred while fetching all objects from the server
   */
  public final Enumeration queryAllGeometries() throws IOException {
    synchronized (lock) {
      // Enumerating all objects overwrites the recent buffer, so the window can no longer be
      // trusted.
      invalidateWindowCache();

      if (fLogger.isTraceEnabled()) {
        fLogger.trace(tagWithInstanceId("queryAllGeometries: checking cached keys... (cache size = " + objectStore.getSize() + ")"));
      }

      Enumeration allDomainObjects = queryAllGeometriesImpl();
      return cacheEnumeratedObjects(new TLcdMorphedEnumeration(allDomainObjects, new ILcdMorphingFunction() {
        public Object morph(Object aObject) {
          // Find the actual object in the cache that is linked to this domain object.
          Object key = findKey(aObject);
          synchronized (lock) {
            // The cached instance is preferred so that callers see the same object as in earlier
            // queries.
            Object cachedObject = objectStore.get(key);
            if (cachedObject != null) {
              return cachedObject;
            }
            // Return the object from the model as it wasn't present in the cache yet.
            return aObject;
          }
        }
      }));
    }
  }

  /**
   * Returns an enumeration of domain objects of the server.
   * This cache may get very large.
   * This functionality is not used by the standard <code>queryGeometries</code> method.
   *
   * @return the enumeration of domain objects of the server
   * @throws IOException if an error occurred while fetching all objects from the server
   */
  protected abstract Enumeration queryAllGeometriesImpl() throws IOException;

  /**
   * Sets the maximum number of objects in the cache.
   * A value of zero results in zero objects in the cache.
   *
   * @param aMaxCacheSize number of objects in the cache
   */
  public final void setMaxCacheSize(int aMaxCacheSize) {
    synchronized (lock) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(tagWithInstanceId("setMaxCacheSize: size [" + aMaxCacheSize + "]"));
      }

      // The recent buffer is reallocated, so the recorded window and its count no longer apply.
      invalidateWindowCache();
      objectStore.resize(aMaxCacheSize);
    }
  }

  /**
   * Adjusts the cache size to the maximum number of features the server returns in one request
   * and to the total number of features on the server.
   *
   * @param aMaximumFeaturesInRequest the maximum number of features returned in one request, or <code>null</code> if unknown
   * @param aTotalFeatureCountOnServer the total feature count of the server, negative if unknown
   */
  public final void setSmartCacheSize(Integer aMaximumFeaturesInRequest, int aTotalFeatureCountOnServer) {
    if (fLogger.isTraceEnabled()) {
      fLogger.trace(tagWithInstanceId("setSmartCacheSize: aMaximumFeaturesInRequest = [" + aMaximumFeaturesInRequest + "], aTotalFeatureCountOnServer = [" + aTotalFeatureCountOnServer + "]"));
    }

    // Examples: with an unknown total and a limit of 1000 the size becomes 999, with a total of
    // 5000 and a limit of 1000 it is 999, with a total of 300 and a limit of 1000 it is 300, and
    // with neither known it is DEFAULT_CACHE_SIZE.
    if (aTotalFeatureCountOnServer < 0) {
      if (aMaximumFeaturesInRequest != null) {
        setMaxCacheSize(aMaximumFeaturesInRequest - 1);
      } else {
        setMaxCacheSize(DEFAULT_CACHE_SIZE);
      }
    } else if (aMaximumFeaturesInRequest != null &&
               aMaximumFeaturesInRequest < aTotalFeatureCountOnServer) {
      setMaxCacheSize(aMaximumFeaturesInRequest - 1);
    } else {
      setMaxCacheSize(aTotalFeatureCountOnServer);
    }
  }

  /**
   * Returns the maximum number of objects in the cache.
   *
   * @return the maximum number of objects in the cache
   */
  public final int getMaxCacheSize() {
    synchronized (lock) {
      return objectStore.getMaxSize();
    }
  }

  /**
   * Clears the objects cache, releasing the reference to the objects.
   */
  public final void clearCache() {
    synchronized (lock) {
      invalidateWindowCache();
      objectStore.clear();
      cacheCleared();
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(tagWithInstanceId("clearCache: cache has been cleared."));
      }
    }
  }

  /**
   * Callback that is invoked whenever the cache has been cleared.
   */
  protected void cacheCleared() {
    //override me
  }

  /**
   * Invalidates the cache that tracks for which window this cache contains all objects.
   */
  private void invalidateWindowCache() {
    synchronized (lock) {
      recentWindow = null;
      // A count one above the maximum makes any pending finalize check fail, so an enumeration
      // already in progress cannot record its window.
      recentQueryObjectCount = objectStore.getMaxSize() + 1;
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(tagWithInstanceId("invalidateWindowCache: Invalidated the recent window. Next query will perform a call to the server."));
      }
    }
  }

  /**
   * Returns a unique identifier for the given object.
   * This identifier will be used to determine whether a model element returned by the remote server has already
   * been seen/used before or not.
   */
  protected abstract Object getKey(Object aDomainObject);

  /**
   * Specifies whether this cache supports decoding objects using {@link #decodeObjectsFromServer(ILcdBounds)}.
   */
  protected abstract boolean supportsDecodeObjectsFromServer();

  /**
   * Queries the server and returns an enumeration containing all objects for the given bounds.
   */
  protected abstract Enumeration decodeObjectsFromServer(ILcdBounds aBounds) throws IOException;

  /**
   * Specifies whether this cache supports decoding object keys using {@link #decodeKeysFromServer(ILcdBounds)}.
   */
  protected abstract boolean supportsDecodeKeysFromServer();

  /**
   * Queries the server and returns an enumeration containing all keys for the given bounds.
   */
  protected abstract Enumeration decodeKeysFromServer(ILcdBounds aBounds) throws IOException;

  /**
   * Queries the server and returns an enumeration containing all objects for the given keys.
   */
  protected abstract Enumeration decodeObjectsFromServer(Enumeration aKeys) throws IOException;

  /**
   * Puts the enumerated objects in the cache while passing them through unchanged.
   *
   * @param aObjects the objects to pass through
   * @return an enumeration of the same objects
   */
  private Enumeration cacheEnumeratedObjects(Enumeration aObjects) {
    return new TLcdMorphedEnumeration(aObjects, new ILcdMorphingFunction() {
      public Object morph(Object aObject) {
        Object key = findKey(aObject);
        if (key != null) {
          synchronized (lock) {
            objectStore.put(key, aObject);
          }
        }
        return aObject;
      }
    });
  }

  /**
   * Without a key an object cannot be matched against stored ones, so the whole cache is cleared.
   * Callers skip storing when null is returned.
   */
  private Object findKey(Object aDomainObject) {
    Object key = getKey(aDomainObject);
    if (key == null) {

      if (fLogger.isTraceEnabled()) {
        fLogger.trace(tagWithInstanceId("getKeyPrivate: clearing cache because no key could be found for object [" + aDomainObject + "]."));
      }

      //No key found. This implies we can't know whether the object already exists or not.
      //Which force us to empty the cache.
      clearCache();
    }
    return key;
  }

  private String tagWithInstanceId(String aMessage) {
    // The identity hash tells cache instances apart in the log output.
    return aMessage + "[Cache instance: " + System.identityHashCode(this) + "]";
  }

  /**
   * The map holds weak keys and soft values, so entries may disappear under memory pressure. The
   * ring buffer keeps strong references to the last maxSize stored objects so those survive.
   */
  private static class ObjectStore {
    private final WeakHashMap<Object, SoftReference<Object>> referenceMap;
    private Object[] recentObjects;
    private int nextRecentIndex;

    ObjectStore(int aMaxCacheSize) {
      referenceMap = new WeakHashMap<>(aMaxCacheSize);
      recentObjects = new Object[aMaxCacheSize];
    }

    public synchronized void resize(int aMaxCacheSize) {
      // At size zero the map is emptied as well. Otherwise the map entries survive and only the
      // strong references of the ring are dropped.
      if (aMaxCacheSize == 0) {
        referenceMap.clear();
      }
      recentObjects = new Object[aMaxCacheSize];
      nextRecentIndex = 0;
    }

    public synchronized int getMaxSize() {
      return recentObjects.length;
    }

    public synchronized int getSize() {
      return referenceMap.size();
    }

    public synchronized void clear() {
      referenceMap.clear();
      Arrays.fill(recentObjects, null);
      nextRecentIndex = 0;
    }

    public synchronized void put(Object aKey, Object aObject) {
      // A zero-size store keeps nothing.
      if (recentObjects.length == 0) {
        return;
      }
      referenceMap.put(aKey, new SoftReference<>(aObject));

      if (recentObjects.length == 0) {
        return;
      }
      // The recentObjects buffer keeps also a reference to the most recent objects that have been added.
      // This prevents that these references would be garbage collected when we're querying for these objects again.
      recentObjects[nextRecentIndex] = aObject;
      // Wraps around. With length 3, index 2 moves to 0.
      nextRecentIndex = (nextRecentIndex + 1) % recentObjects.length;
    }

    public synchronized Object get(Object aKey) {
      Reference reference = referenceMap.get(aKey);
      return reference != null ? reference.get() : null;
    }

    public synchronized Object remove(Object aKey) {
      Reference reference = referenceMap.remove(aKey);
      return reference != null ? reference.get() : null;
    }

    public synchronized Vector<Object> getMostRecent(int aMostRecentCount) {
      if (recentObjects.length == 0) {
        return new Vector<>();
      }
      // This value only sets the initial capacity of the vector.
      int count = recentObjects[nextRecentIndex] == null ? nextRecentIndex : recentObjects.length;
      Vector<Object> objects = new Vector<>(count);

      // Reading starts aMostRecentCount slots before the next write position. Adding the length
      // keeps the index non-negative while aMostRecentCount <= length. With length 5, next index 1
      // and count 3, slots 3, 4 and 0 are read.
      int index = nextRecentIndex - aMostRecentCount + recentObjects.length;
      for (int counter = 0; counter < aMostRecentCount; counter++) {
        objects.addElement(recentObjects[index++ % recentObjects.length]);
      }

      return objects;
    }

    public synchronized Vector<Object> getAllCachedObjects() {
      Vector<Object> objects = new Vector<>();
      Iterator<SoftReference<Object>> it = referenceMap.values().iterator();
      while (it.hasNext()) {
        Reference ref = it.next();
        Object obj = ref.get();
        if (obj != null) {
          objects.add(obj);
        }
      }
      return objects;
    }
  }
}
