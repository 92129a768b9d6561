package com.luciad.format.database;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.enumeration.CloseableEnumeration;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The ModelAccess interface represents a read-only model.
 *
 */
interface ModelAccess {

  /**
   * Sets a descriptor for the model, for example to provide parsing context.
   * @param aModelDescriptor a descriptor compatible with this encoder.
   */
  void setModelDescriptor(DatabaseDescriptor aModelDescriptor);


  /**
   * Sets the model for this model.
   * @param aModel a model accessor.
   */
  void setModel(ElementReader aModel);

  /**
   * Returns the model for this model.
   * @return a model accessor
   */
  public ElementReader getModel();


  /**
   * Configures the model with the number of elements that should be cached.
   * @param aCacheSize the amount of elements to cache, use 0 to disable the cache.
   */
  void setCacheSize(int aCacheSize);

  /**
   * Returns the current size of the model.
   *
   * @return the current size of the model.
   */
  int getElementCount();

  /**
   * Clears the cache.
   */
  void clearCache();

  /**
   * Returns an enumeration of elements within given bounds from the model, possibly of a given type.
   * Note that completeness and release of the enumeration object
   * is the responsibility of the caller. Class {@link CloseableEnumeration CloseableEnumeration} can
   * be useful in providing a handle for release of heavy enumeration resources.
   * @param aBounds the bounds to query
   * @return an enumeration of elements within given bounds.
   * @throws IOException if an IO error occurs
   */
  CloseableEnumeration queryBounds(ILcdBounds aBounds) throws IOException;


  /**
   * Queries a subset of elements from the model.
   *
   * Note that completeness and release of the enumeration object
   * is the responsibility of the caller. Class {@link CloseableEnumeration CloseableEnumeration} can
   * be useful in providing a handle for release of heavy enumeration resources.
   *
   * @param aSelection of elements that have to be queried.
   * @return enumeration of a subset of elements within model.
   * @throws IOException if an IO error occurs.
   */
  CloseableEnumeration queryElements(Enumeration aSelection) throws IOException;

  /**
   * Returns every element of the model. As with the other queries, completing and releasing the
   * enumeration is up to the caller. Closing it through CloseableEnumeration frees whatever
   * resources it holds.
   */
  CloseableEnumeration queryAll() throws IOException;

}
