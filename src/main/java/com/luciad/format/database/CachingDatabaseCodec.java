package com.luciad.format.database;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Interface that provides caching decoder and encoder functionality.
 * Note: for internal use only.
 */
interface CachingDatabaseCodec extends ReadableDatabase {
  /**
   * Sets the encoder used by this database.
   * @param aEncoder The new encoder.
   */
  void setEncoder(ILcdDatabaseEncoder aEncoder);

  /**
   * Returns the encoder used to update this database.
   * @return The encoder.
   */
  ILcdDatabaseEncoder getEncoder();

  /**
   * Inserts a set of objects into the database.
   * @param aEnumeration The objects to be inserted.
   * @throws java.io.IOException if an I/O error occurs.
   */
  void insertObjects(Enumeration aEnumeration) throws IOException;

  /**
   * Determines if this cache supports updating of objects.
   * @return true if this cache supports updating of objects, false otherwise
   */
  boolean supportsUpdate();

  /**
   * Updates a set of objects in the cache.
   * @param aEnumeration the objects to be updated
   * @throws IOException when an I/O error occurred
   */
  void updateObjects2(Enumeration aEnumeration) throws IOException;

  /**
   * Removes a set of objects from the database.
   * @param aEnumeration The set of objects.
   * @throws java.io.IOException if an I/O error occurs.
   */
  void deleteGeometries(Enumeration aEnumeration) throws IOException;

  /**
   * Deletes all geometries.
   * @throws java.io.IOException if an I/O error occurs.
   */
  void deleteAllGeometries() throws IOException;
}
