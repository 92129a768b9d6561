package com.luciad.format.database;

import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Interface for querying a database table for data.
 */
public interface ILcdDatabaseDecoder {

  /**
   * Sets the database model descriptor.
   * @param aDatabaseModelDescriptor the database model descriptor.
   */
  void setDatabaseModelDescriptor( ILcdDatabaseModelDescriptor aDatabaseModelDescriptor );

  /**
   * Returns the keys of all objects overlapping with the specified area.
   * @param aBounds    the area to be tested.
   * @return the object keys.
   * @throws java.io.IOException in case of an input/output error.
   */
  Enumeration decodeObjectKeys( ILcdBounds aBounds ) throws IOException;

  /**
   * Returns the keys of all objects overlapping with the given selection filter.
   * @param aSelectionFilter  The selection filter.
   * @return the object keys.
   * @throws java.io.IOException in case of an input/output error.
   */
  Enumeration decodeObjectKeys( String aSelectionFilter ) throws IOException;

  /**
   * Returns the objects corresponding to the given keys.
   * @param aKeyEnumeration    the object keys.
   * @return the objects.
   * @throws java.io.IOException in case of an input/output error.
   */
  Enumeration decodeObjects( Enumeration aKeyEnumeration ) throws IOException;

  /**
   * Returns all objects.
   *
   * @param aObjectFactory the object factory.
   * @return an enumeration with all objects.
   * @exception java.io.IOException Can throw an IOException.
   */
  Enumeration decodeAllObjects( Enumeration aObjectFactory ) throws IOException;
}
