package com.luciad.format.database;

import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Interface for objects that provide access to a data set stored in a database.
 */
interface ReadableDatabase {

  /**
   * Sets the ILcdDatabaseModelDescriptor which specifies how this database works.
   * @param aDatabaseModelDescriptor The new model descriptor.
   */
  void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor);

  /**
   * Sets the decoder for this database.
   * @param aDecoder The decoder for this database.
   */
  void setDecoder(ILcdDatabaseDecoder aDecoder);

  /**
   * Returns the decoder of this database.
   * @return The decoder.
   */
  ILcdDatabaseDecoder getDecoder();

  /**
   * Sets the maximum number of objects to be cached.
   * @param aMaxCacheSize The maximum number of objects to be cached.
   */
  void setMaxCacheSize(int aMaxCacheSize);

  /**
   * Returns the maximum number of objects that may be cached.
   * @return The maximum number of objects that may be cached.
   */
  int getMaxCacheSize();

  /**
   * Clears the cache.
   */
  void clearCache();

  /**
   * Retrieves the objects within the given bounds from this cache.
   * @param aBounds The bounds.
   * @return The requested objects.
   * @throws java.io.IOException if an I/O error occurs.
   */
  Enumeration getObjectsInBounds(ILcdBounds aBounds) throws IOException;

  /**
   * Retrieves the objects associated with the given enumeration of keys.
   * @param aEnumeration The keys.
   * @return The objects.
   * @throws java.io.IOException if an I/O error occurs.
   */
  Enumeration retrieveObjects(Enumeration aEnumeration) throws IOException;

  /**
   * Returns an enumeration of all objects in the database.
   * @throws java.io.IOException if an I/O error occurs.
   * @return an enumeration of all objects in the database.
   */
  Enumeration getAllObjects() throws IOException;
}
