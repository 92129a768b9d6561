package com.luciad.format.database;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The CacheWriter interface represents a write only model cache.
 *
 * Unless documented otherwise, all operations that write data into the store using an encoder are cached.
 * Their changes will become effectively when the {@link #commitCache} method is called.
 * Note that elements can always be read using a  {@link ModelAccess} for query operations,
 * independent of whether these changes have been committed.
 */
interface CacheWriter {

  /**
   * Set a descriptor for the model, for example to provide writing context.
   *
   * @param aModelDescriptor a descriptor compatible with this encoder.
   */
  void setModelDescriptor(DatabaseDescriptor aModelDescriptor);

  /**
   * Sets the cache for this model.
   *
   * @param aCache a model cache.
   */
  void setCache(ElementWriter aCache);

  /**
   * Returns the cache for this model.
   *
   * @return a model cache.
   */
  ElementWriter getCache();


  /**
   * Stores a number of elements into the model.
   *
   * Invoking this method will cause the objects fed by aSelection to be added to the model into a general cache.
   * It has effect on the query operation.
   * A commitCache will have to be invoked to actually store these elements.
   *
   * @param aSelection an enumeration of objects to store.
   * @throws IOException if an IO error occurs.
   */
  void addElements(Enumeration aSelection) throws IOException;

  /**
   * Is updating elements of the model supported?
   *
   * @return true iff updating elements of this model is supported.
   */
  boolean isUpdatable();

  /**
   * Updates a number of elements of the model.
   *
   * Invoking this method will cause the objects fed by aSelection to be added to the model into a general cache.
   * A commitCache invocation will be required to effectively update these elements. Gets propagated to the collection of cached elements.
   * It has effect on the query operation.
   * @see #addElements(Enumeration)
   *
   * @param aSelection of decoded objects that have to be updated.
   * @throws IOException if an IO error occurs.
   */
  void updateElements(Enumeration aSelection) throws IOException;

  /**
   * Removes a number of elements of the model.
   *
   * Invoking this method will cause the objects fed by aSelection to be added to the model into a deletion-cache.
   * A commitCache invocation will be required to effectively perform delete operations for these elements.
   * Will be reflected in query operations.
   *
   * @param aSelection of elements that have to be removed.
   * @throws IOException if an IO error occurs.
   */
  void removeElements(Enumeration aSelection) throws IOException;


  /**
   * Flushes the cached objects to the model.
   *
   * @throws IOException if an IO error occurs.
   */
  void commitCache() throws IOException;


  /**
   * Resolves a selection of elements into model objects without writing anything to the cache. In
   * CachingModel this goes straight through the model reader's queryElements, so uncommitted cache
   * contents are not consulted. The caller consumes the result like a query result.
   */
  Enumeration filterElements(Enumeration aSelection) throws IOException;

}
