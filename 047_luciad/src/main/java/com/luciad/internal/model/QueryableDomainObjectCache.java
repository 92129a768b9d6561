package com.luciad.internal.model;

import com.luciad.internal.util.Preconditions;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.Bounds;
import com.luciad.util.Applicable;
import com.luciad.util.enumeration.CloseableEnumeration;
import com.luciad.util.enumeration.CompletionEnumeration;
import com.luciad.util.enumeration.FilterEnumeration;
import com.luciad.util.enumeration.MappedEnumeration;
import com.luciad.util.enumeration.NullEnumeration;
import com.luciad.util.enumeration.PairEnumeration;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/**
 * A cache for data model elements that can be queried for objects within a given bounds.
 */
public abstract class QueryableDomainObjectCache {

  // Cache size used when neither the request limit nor the total feature count is known
  private static final int DEFAULT_MAX_CACHE_SIZE = 50000;

  /**
   * Bounds of the last completed query. A query inside them is answered from objectCache without
   * contacting the server. null means there is no usable window.
   */
  Bounds windowBounds;
  /**
   * Value passed to objectCache.getRecent for window queries. It grows by one for each element the
   * current query returns, and invalidation sets it one past the element count.
   */
  int windowStart;
  /**
   * Incremented for each query sent to the server. Helpers capture the value so they can tell that
   * a newer query has started.
   */
  int queryCounter;
  /**
   * Guarded by lock, together with windowBounds, windowStart and queryCounter.
   */
  final RecentObjectCache objectCache;

  final Logger logger;

  // Lock for synchronized access to internal datastructures - objectCache, windowBounds,
  // windowStart, queryCounter
  final Object lock = new Object();

  /**
   * Creates a cache, with the given (maximum) capacity.
   *
   * @param maxCacheCapacity  the maximum capacity of the cache.
   */
  protected QueryableDomainObjectCache(int maxCacheCapacity, Logger logger) {
    this.objectCache = new RecentObjectCache(maxCacheCapacity);
    this.logger = logger;
  }

  /**
   * Adds the given object to the cache.
   *
   * @param aGeometry a data model element (geometry)
   */
  public final void onObjectInserted(Object aGeometry) {
    synchronized (lock) {
      if (logger.isTraceEnabled()) {
        logger.trace(appendInstanceId("objectInserted: object marked as inserted [" + aGeometry + "]"));
      }
      // Any insert invalidates the window, because the last query's results may no longer match.
      invalidateWindowCache();
      // A null key clears the whole cache (see getKeyPrivate), and the object is then not stored.
      Object key = getKeyPrivate(aGeometry);
      if (key != null) {
        objectCache.put(key, aGeometry);
      }
    }
  }

  /**
   * Removes the given object from the cache.
   *
   * @param aGeometry a data model element (geometry).
   */
  public final void onObjectDeleted(Object aGeometry) {
    synchronized (lock) {
      if (logger.isTraceEnabled()) {
        logger.trace(appendInstanceId("objectDeleted: object marked as deleted [" + aGeometry + "]"));
      }

      // A delete also invalidates the window, so the removed object cannot be served from it.
      invalidateWindowCache();
      Object key = getKeyPrivate(aGeometry);
      if (key != null) {
        objectCache.remove(key);
      }
    }
  }

  /**
   * Applies the given {@link Applicable} to all data model elements that satisfy the given filter parameters, using a
   * bounds query.
   *
   * @param aBounds                  the bounds in which the data model elements should be retrieved.
   * @param aRequireInteraction      if {@code true}: only geometries whose bounds
   *                                 (as returned by {@link AbstractBounds#fromDomainObject(Object)})
   *                                 actually intersect with the given bounds are processed. If {@code false}, then
   *                                 geometries whose bounds do not intersect the given bounds may be processed as well.
   * @param aFunction                the function applicable
   * @param aTransformedRequestSizeX the smallest requested size x for given aBounds when aBounds would be projected on the screen
   * @param aTransformedRequestSizeY the smallest requested size y for given aBounds when aBounds would be projected on the screen
   * @param aWidthLODFactor          the minimum width of the bounds of a domain object to be processed
   * @param mHeightLODFactor         the minimum height of the bounds of a domain object to be processed
   * @param aZeroBoundsNotFiltered   whether geometries whose bounds have zero width and height should not be filtered out.
   * @return the number of geometries processed.
   * @throws IOException if the domain objects could not be queried
   * @see #queryBounds
   */
  public final int applyOnBounds(Bounds aBounds, boolean aRequireInteraction, Applicable aFunction,
                                 double aTransformedRequestSizeX, double aTransformedRequestSizeY,
                                 double aWidthLODFactor, double mHeightLODFactor, boolean aZeroBoundsNotFiltered) throws IOException {
    Objects.requireNonNull(aBounds, "Bounds are null.");
    Objects.requireNonNull(aFunction, "Function is null.");

    int counter = 0;
    // try-with-resources closes the query enumeration even when the function or a requireNonNull
    // check throws.
    try (CloseableEnumeration res = queryBounds(aBounds)) {
      while (res.hasMoreElements()) {
        Object next = res.nextElement();

        Bounds b = AbstractBounds.fromDomainObject(next);
        Objects.requireNonNull(b, "The ALinQueryableDomainObjectCache can only " +
                                  "be used for domain objects for which ALcdBounds.fromDomainObject returns non-null bounds");

        // Level-of-detail test: an object is kept when it is at least as wide or as tall as the
        // factors. Zero-size objects are kept only when aZeroBoundsNotFiltered is set.
        boolean lodTest = b.getWidth() >= aWidthLODFactor || b.getHeight() >= mHeightLODFactor ||
                          aZeroBoundsNotFiltered && b.getWidth() == 0 && b.getHeight() == 0;

        if (!lodTest) {
          continue;
        }

        boolean generalTest = !aRequireInteraction || (aBounds.interacts2D(b));
        if (!generalTest) {
          continue;
        }

        // A false result stops processing, and that object is not counted. Unlike the tree nodes,
        // this method never returns a negative count.
        if (!aFunction.applyOn(next)) {
          break;
        }

        counter++;
      }

      // clean up unprocessed elements
      while (res.hasMoreElements()) {
        res.nextElement();
      }

      return counter;
    } catch (IOException e) {
      // The error is logged only when debug logging is on, and the exception is rethrown either
      // way.
      if (logger.isDebugEnabled()) {
        logger.error("Cannot query the domain objects", e);
      }
      throw e;
    }
  }

  /**
   * Returns an enumeration of all data model elements that are within the given bounds.
   *
   * @param aBounds the bounds in which the data model elements should be retrieved.
   * @return An enumeration of all data model elements that are within the given bounds.
   * @throws IOException if the domain objects could not be queried
   */
  public final CloseableEnumeration queryBounds(Bounds aBounds) throws IOException {
    // At least one of the two ways of querying the server must be supported, otherwise none of the
    // branches below could fetch data.
    Preconditions.checkTrue(supportsDecodeKeysFromServer() || supportsDecodeObjectsFromServer(),
                            "It is not supported that both supportsDecodeKeysFromServer " +
                            "and supportsDecodeObjectsFromServer return false."
    );

    // Undefined bounds give an empty result without contacting the server or changing the window.
    if (!AbstractBounds.isDefined(aBounds)) {
      return NullEnumeration.getInstance();
    }

    synchronized (lock) {
      if (logger.isTraceEnabled()) {
        logger.trace(appendInstanceId("queryGeometries: a new query for bounds [" + aBounds + "] is triggered."));
      }

      // A window hit is possible only while no insert, delete, resize, clear or newer query has
      // reset windowBounds.
      if ((windowBounds != null) && windowBounds.contains2D(aBounds)) {
        if (logger.isTraceEnabled()) {
          logger.trace(appendInstanceId("queryGeometries: the query for bounds [" + aBounds
                                        + "] will be done on the cached elements from the previous query."));
        }

        // The new query should be done on the cache as it is a subset of the previous
        // query and the previous cache results will be still valid.
        // A clone of the bounds is used, so later changes to the given bounds do not affect the filter.
        aBounds = (Bounds) aBounds.clone();
        // Filtering is needed because the window holds everything from the larger earlier query.
        return new FilterEnumeration(objectCache.getRecent(windowStart).elements(), new BoundsFilter(this, aBounds));
      }

      Enumeration res; // First, we need an enumeration of raw data from the server (or cache).

      // With an empty cache, every key would miss, so fetching the objects directly avoids a
      // second request.
      if (objectCache.getSize() == 0 && supportsDecodeObjectsFromServer()) { // the cache is still empty
        if (logger.isTraceEnabled()) {
          logger.trace(appendInstanceId("queryGeometries: the cache is still empty. " +
                                        "The server will be queried for bounds [" + aBounds + "]. No separate query for object keys will be used."));
        }

        // just ask the server what is there
        res = wrapEnumeration(queryObjectsFromServer(aBounds));
      } else if (supportsDecodeKeysFromServer()) {
        if (logger.isTraceEnabled()) {
          logger.trace(appendInstanceId("queryGeometries: the keys for bounds [" + aBounds + "] will be queried from the server."));
        }

        // get an enumeration of the keys for the given bounds
        CloseableEnumeration keys = queryKeysFromServer(aBounds);
        // decode the enumeration of keys or get the objects from the cache
        res = decodeObjectsOrRetrieveFromCache(keys);
      } else {
        if (logger.isTraceEnabled()) {
          logger.trace(appendInstanceId("queryGeometries: no support for keys-only query. " +
                                        "The server will be queried for all elements for bounds [" + aBounds + "]."));
        }

        // query all objects and resolve them against the cache
        res = queryAndResolve(aBounds);
      }

      // A new query id makes the helpers of any earlier, unfinished query invalidate the window
      // instead of advancing it.
      queryCounter++;
      //this means the window cache is not valid at this time
      windowBounds = null;
      // The window stays unusable until this query's enumeration completes. windowStart restarts
      // at 0 and counts the returned elements.
      windowStart = 0;

      final int id = queryCounter; // snapshot for the helpers below

      // The window cache is updated once the returned enumeration completes.
      aBounds = (Bounds) aBounds.clone();
      // Each element passes through res, which stores it via wrapEnumeration, and then through
      // CacheIndexMorph, which counts it. WindowUpdateTask runs on completion.
      return new CompletionEnumeration(
              new MappedEnumeration(res, new CacheIndexMorph(this, id)),
              new WindowUpdateTask(this, id, aBounds)
      );
    }
  }

  /**
   * Queries for {@link Object objects} from the server, and resolves them to the corresponding
   * {@link Object objects} in this cache.
   *
   * @param aBounds the bounds to be queried.
   * @return the resolved {@link Object objects}.
   * @throws IOException if the objects could not be requested from the server.
   */
  private Enumeration queryAndResolve(Bounds aBounds) throws IOException {
    // The server results are read into a list, so the server enumeration is closed before this
    // method returns.
    try (CloseableEnumeration objects = queryObjectsFromServer(aBounds)) {
      List list = new ArrayList();
      synchronized (lock) {
        while (objects.hasMoreElements()) {
          Object obj = objects.nextElement();
          Object resolved = obj; // fall back to the object from the server if the
          // cache does not know better.

          Object key = getKeyPrivate(obj);
          if (key != null) {
            // The cached instance is preferred, so callers get the same object for the same key.
            obj = objectCache.get(key);
            if (obj != null) {
              resolved = obj;
            }
          }
          list.add(resolved);
        }
      }

      // Wrapping stores the resolved objects in the cache as they are enumerated.
      return wrapEnumeration(Collections.enumeration(list));
    }
  }

  /**
   * Decodes the given aKeys enumeration to geometry objects, or gets the corresponding
   * objects from the cache. If keys are not known in the internal cache, a new query is performed
   * to retrieve them.
   *
   * @param aKeys the keys to query
   * @return an enumeration with the keys resolved, or the objects from the cache.
   * @throws IOException if the decoding of the keys failed for any reason, where <code>e</code>
   *                     will encapsulate the reason of failure, such as an server error.
   * @see #queryObjectsByKeys
   */
  private Enumeration decodeObjectsOrRetrieveFromCache(CloseableEnumeration aKeys) throws IOException {
    List objects = new ArrayList();
    List unknownKeys = new ArrayList();
    // The key enumeration is closed once all keys are read, before any server request for the
    // unknown keys.
    try (CloseableEnumeration keys = aKeys) {
      // With no keys, the result is empty and the server is not contacted.
      if (!keys.hasMoreElements()) {
        return NullEnumeration.getInstance();
      }

      if (logger.isTraceEnabled()) {
        logger.trace(appendInstanceId("decodeObjectsOrRetrieveFromCache: checking cached keys... (cache size = " + objectCache.getSize() + ")"));
      }

      synchronized (lock) {
        while (keys.hasMoreElements()) {
          Object geometry = keys.nextElement();
          Object object = objectCache.get(geometry);
          if (object != null) {
            objects.add(object);
          } else {
            unknownKeys.add(geometry);
          }
        }
      }
    }

    if (logger.isTraceEnabled()) {
      logger.trace(appendInstanceId("decodeObjectsOrRetrieveFromCache: " + objects.size() + " cached keys"));
    }

    if (logger.isTraceEnabled()) {
      logger.trace(appendInstanceId("decodeObjectsOrRetrieveFromCache: " + unknownKeys.size() + " uncached keys"));
    }

    Enumeration cached = Collections.enumeration(objects);

    CloseableEnumeration fromServer = NullEnumeration.getInstance();
    if (!unknownKeys.isEmpty()) {
      logger.trace(appendInstanceId("decodeObjectsOrRetrieveFromCache: querying uncached keys..."), this);

      long start = System.currentTimeMillis();
      // Only the unknown keys go to the server, in a single batch.
      fromServer = queryObjectsByKeys(Collections.enumeration(unknownKeys));
      long stop = System.currentTimeMillis();

      logger.trace(appendInstanceId("decodeObjectsOrRetrieveFromCache: querying uncached keys done in " + (stop - start) + "ms"));
    }

    // Cached objects come first, then objects from the server, so the order of the key query is
    // not kept.
    return wrapEnumeration(new PairEnumeration(cached, fromServer));
  }

  /**
   * Returns the data model elements corresponding with all data that resides on the server. It uses the object cache to detect already cached objects
   *
   * @return All data model elements corresponding with all data that resides on the server
   * @throws IOException if a problem occurred
   */
  public final CloseableEnumeration queryAll() throws IOException {
    synchronized (lock) {
      // The window is invalidated, so the next bounds query does not reuse it.
      invalidateWindowCache();

      if (logger.isTraceEnabled()) {
        logger.trace(appendInstanceId("queryAllGeometries: checking cached keys... (cache size = " + objectCache.getSize() + ")"));
      }

      CloseableEnumeration enumeration = queryAllKeys();
      return wrapEnumeration(new MappedEnumeration(enumeration, new CacheLookupMorpher(this)));
    }
  }

  /**
   * Returns a list of all keys on the server.
   *
   * @return A list of all keys on the server.
   * @throws IOException if a problem occurred
   */
  protected abstract CloseableEnumeration queryAllKeys() throws IOException;

  /**
   * Sets (overrides) the maximum number of objects that may be kept at the same time in this cache. This may be the same as the number
   * that can be requested from the server at the same time.
   *
   * @param aMaxCacheSize the maximum number of objects that may be kept at the same time in this cache.
   */
  public final void setCacheSize(int aMaxCacheSize) {
    // Resizing also invalidates the window, because its recent range may no longer hold.
    synchronized (lock) {
      if (logger.isTraceEnabled()) {
        logger.trace(appendInstanceId("setMaxCacheSize: size [" + aMaxCacheSize + "]"));
      }

      invalidateWindowCache();
      objectCache.resize(aMaxCacheSize);
    }
  }

  /**
   * Sets the cache size based on feature count limits for requests.
   *
   * @param aMaximumFeaturesInRequest Maximum features allowed in a server request ({@code null} means no limit specified)
   * @param aTotalFeatureCountOnServer Total data points count for the server (a negative value means unknown)
   */
  public final void setSmartCacheSize(Integer aMaximumFeaturesInRequest, int aTotalFeatureCountOnServer) {
    if (logger.isTraceEnabled()) {
      logger.trace(appendInstanceId("setSmartCacheSize: aMaximumFeaturesInRequest = [" + aMaximumFeaturesInRequest + "], aTotalFeatureCountOnServer = [" + aTotalFeatureCountOnServer + "]"));
    }

    // Examples: a limit of 1000 with an unknown total gives 999. A limit of 1000 with a total of
    // 400 gives 400. A limit of 1000 with a total of 5000 gives 999. No limit with a total of 400
    // gives 400.
    if (aTotalFeatureCountOnServer < 0) {
      // if the total count of data points on the server can not be detected
      // then wisely choose the cache size
      if (aMaximumFeaturesInRequest != null) {
        setCacheSize(aMaximumFeaturesInRequest - 1);
      } else {
        setCacheSize(DEFAULT_MAX_CACHE_SIZE);
      }
    } else {
      // if the total count of data points on the server is smaller then
      // the maximum number of features per query limit then set the cache
      // size on the total count, otherwise set it on the minimum between
      // limit data points per query  less one data point
      if (aMaximumFeaturesInRequest != null && aMaximumFeaturesInRequest < aTotalFeatureCountOnServer) {
        setCacheSize(aMaximumFeaturesInRequest - 1);
      } else {
        // Also reached when there is no limit. A total of 0 gives a cache size of 0.
        setCacheSize(aTotalFeatureCountOnServer);
      }
    }
  }

  /**
   * Returns the amount of elements in the cache map.
   *
   * @return the amount of elements in the cache map.
   */
  public final int getElementCount() {
    synchronized (lock) {
      return objectCache.getElementCount();
    }
  }

  /**
   * Clears the contents of the cache.
   */
  public final void clearCache() {
    synchronized (lock) {
      invalidateWindowCache();
      objectCache.clear();
      // Called after objectCache is emptied and while lock is still held.
      onCacheCleared();

      if (logger.isTraceEnabled()) {
        logger.trace(appendInstanceId("clearCache: cache has been cleared."));
      }
    }
  }

  /**
   * Notifies subclasses when the cache has been cleared. Provides an easy way for subclasses to clear
   * whatever information subclasses store when the objects themselves get cleared. Note that
   * {@link #objectCache} is cleared before this method is called. Objects in the cache will thus not
   * be available anymore to the methods of the subclass after this method has been called.
   */
  protected void onCacheCleared() {
  }

  /**
   * Java monitors are reentrant, so callers that already hold lock can call this.
   */
  final void invalidateWindowCache() {
    synchronized (lock) {
      windowBounds = null;
      windowStart = objectCache.getElementCount() + 1;

      if (logger.isTraceEnabled()) {
        logger.trace(appendInstanceId("invalidateWindowCache: Invalidated the recent window. " +
                                      "Next query will perform a call to the server."));
      }
    }
  }

  /**
   * Returns the key for the given geometry. The key for a geometry must be unique within this model and the key must be immutable.
   * Additionally, the key for a geometry should be invariant to mutations of the given geometry. This means that if you change the
   * contents of the geometry, that the returned key does not change.
   *
   * @param aGeometry the object for which you want to know the identifier
   * @return the identifier for the given object.
   */
  protected abstract Object getKey(Object aGeometry);

  /**
   * This method allows to specify whether or not queries that return actual objects from the server are supported.
   *
   * @return whether or not queries for objects are supported.
   * @see #queryObjectsFromServer
   * @see #supportsDecodeKeysFromServer
   */
  protected abstract boolean supportsDecodeObjectsFromServer();

  /**
   * Returns an enumeration of objects contained in the given boundaries.
   *
   * @param aBounds the geographic boundaries.
   * @return an enumeration of objects contained in the given boundaries.
   * @throws IOException if the objects could not be requested from the server.
   * @see #supportsDecodeObjectsFromServer
   */
  protected abstract CloseableEnumeration queryObjectsFromServer(Bounds aBounds) throws IOException;

  /**
   * This method allows to specify whether or not queries that return <b>keys</b> from the server are supported.
   *
   * @return whether or not queries for keys are supported.
   * @see #queryKeysFromServer
   * @see #supportsDecodeObjectsFromServer
   */
  protected abstract boolean supportsDecodeKeysFromServer();

  /**
   * Queries for the geometry-keys for the given bounds.
   *
   * @param aBounds the bounds.
   * @return the keys of the geometry objects contained by the given bounds.
   * @throws IOException exceptions
   * @see #supportsDecodeKeysFromServer()
   */
  protected abstract CloseableEnumeration queryKeysFromServer(Bounds aBounds) throws IOException;

  /**
   * Returns an enumeration of objects for the given geometry-keys.
   *
   * @param aKeysEnumeration an enumeration of keys for the objects that need to be queried from the server.
   * @return an enumeration of objects for the given geometry-keys.
   * @throws IOException if the objects could not be requested from the server.
   */
  protected abstract CloseableEnumeration queryObjectsByKeys(Enumeration aKeysEnumeration) throws IOException;

  private CloseableEnumeration wrapEnumeration(Enumeration aEnumeration) {
    return new MappedEnumeration(aEnumeration, new CacheStoreMorpher(this));
  }

  /**
   * Any object without a key clears the entire cache, window included. The null is returned so the
   * caller skips storing the object.
   */
  final Object getKeyPrivate(Object aGeometry) {
    Object key = getKey(aGeometry);
    if (key == null) {
      if (logger.isTraceEnabled()) {
        logger.trace(appendInstanceId("getKeyPrivate: clearing cache because no key could be found for object [" + aGeometry + "]."));
      }
      clearCache();
    }
    return key;
  }

  /**
   * The identity hash tells cache instances apart in shared logs.
   */
  final String appendInstanceId(String aMessage) {
    return aMessage + "[Cache instance: " + System.identityHashCode(this) + "]";
  }

}
