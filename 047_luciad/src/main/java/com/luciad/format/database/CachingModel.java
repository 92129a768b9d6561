package com.luciad.format.database;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The CachingModel class is an implementation of a model that caches data for efficient access and update operations.
 *
 */
class CachingModel extends BaseDatabaseModel implements ModelCacheAccess {

  /**
   * The cache to use.
   */
  private ElementWriter cache;

  /**
   * Creates a new instance of a caching model.
   *
   * @param aModel the model to use.
   * @param aCache the cache to use.
   * @param cacheSize the initial number of elements that should be cached.
   */
  public CachingModel(ElementReader aModel, ElementWriter aCache, int cacheSize) {
    // The cache size configures the superclass cache, which is separate from the write cache
    // passed here.
    super(aModel, cacheSize);
    cache = aCache;
  }

  @Override
  public void setModelDescriptor(DatabaseDescriptor aModelDescriptor) {
    super.setModelDescriptor(aModelDescriptor);
    // The write cache may be null. The descriptor then reaches only the reader.
    if (cache != null) {
      cache.setDescriptor(aModelDescriptor);
    }
  }

  @Override
  public void setCache(ElementWriter aCache) {
    cache = aCache;
  }

  @Override
  public ElementWriter getCache() {
    return cache;
  }

  @Override
  public synchronized void addElements(Enumeration aSelection) throws IOException {
    // An empty selection returns early, so the cache writer is never called with nothing to write.
    if (!aSelection.hasMoreElements()) {
      return;
    }

    // Each element is reported to onObjectInserted as the writer consumes it, not before writing
    // starts.
    Enumeration addEnumeration = wrapAddedKeys(aSelection);
    cache.writeElements(addEnumeration);
  }

  @Override
  public boolean isUpdatable() {
    // updateElements casts to BatchElementWriter unconditionally, so callers check this first.
    return cache instanceof BatchElementWriter;
  }

  @Override
  public synchronized void updateElements(Enumeration aSelection) throws IOException {
    if (!aSelection.hasMoreElements()) {
      return;
    }

    Enumeration updatedEnumeration = wrapAddedKeys(aSelection);
    ((BatchElementWriter) cache).writeElementsBatch(updatedEnumeration);
  }

  @Override
  public synchronized void removeElements(Enumeration aSelection) throws IOException {
    if (!aSelection.hasMoreElements()) {
      return;
    }

    Enumeration removeEnumeration = wrapRemovedKeys(aSelection);
    // Removals are appended to the cache, and onObjectDeleted is reported for each one.
    cache.appendElements(removeEnumeration);
  }

  @Override
  public synchronized void commitCache() throws IOException {
    // Flush first, then drop the read cache, so later reads go back to the stored data.
    cache.flush();
    super.clearCache();
  }

  /* --- Private helpers --- */

  private Enumeration wrapAddedKeys(Enumeration aSelection) {
    return new FilteringEnumeration(aSelection, new AddedObjectVisitor(this));
  }

  private Enumeration wrapRemovedKeys(Enumeration aSelection) {
    return new FilteringEnumeration(aSelection, new RemovedObjectVisitor(this));
  }


  /* --- Implementation of CacheWriter --- */

  /**
   * Returns all the objects encoded by specified enumeration of encoded ({@link Object}) elements.
   *
   * @param aSelection an enumeration of encoded objects to decode.
   * @return an enumeration of decoded elements.
   * @throws IOException if an IO error occurs
   */
  @Override
  public Enumeration filterElements(Enumeration aSelection) throws IOException {
    return super.queryElements(aSelection);
  }
}
