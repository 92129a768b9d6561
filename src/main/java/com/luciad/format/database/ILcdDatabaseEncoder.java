package com.luciad.format.database;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Interface for writing data to a database.
 */
public interface ILcdDatabaseEncoder {

  /**
   * Sets the database model descriptor.
   * @param aDatabaseModelDescriptor the database model descriptor.
   */
  void setDatabaseModelDescriptor( ILcdDatabaseModelDescriptor aDatabaseModelDescriptor );

  /**
   * Inserts a list of objects in the database.
   * @param aObjectEnumeration the objects.
   * @throws java.io.IOException in case of an input/output error.
   */
  void insertObjects( Enumeration aObjectEnumeration ) throws IOException;

  /**
   * Deletes a list of objects in the database.
   * @param aPrimaryKeyEnumeration The primary key values of the objects to delete.
   * @throws IOException in case of an input/output error.
   */
  void deleteObjects( Enumeration aPrimaryKeyEnumeration ) throws IOException;

  /**
   * Deletes all objects in the database.
   * @throws IOException in case of an input/output error.
   */
  void deleteAllObjects() throws IOException;
}
