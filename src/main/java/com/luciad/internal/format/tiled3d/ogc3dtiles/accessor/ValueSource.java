package com.luciad.internal.format.tiled3d.ogc3dtiles.accessor;

import com.luciad.datamodel.TLcdDataModel;

/**
 * Gives per-object property values, addressed by object index and property name, together with a
 * data model describing them.
 */
public interface ValueSource {

  /**
   * Used as a source name during the data model creation
   *
   * @return name of the value source
   */

  String getSourceName();

  /**
   * Returns the data model of the source.
   *
   * @return data model representing the data that's expected in the source
   */
  TLcdDataModel getDataModel();

  /**
   * Checks if a certain property exists in the value source
   *
   * @param propertyName Name of the property
   * @return True if the value exists
   */
  boolean hasValue(String propertyName);

  /**
   * Reads the value for a certain object and property
   *
   * @param index        Index of the object
   * @param propertyName Name of the property
   * @return The property value for a certain object
   * @throws IllegalArgumentException If a property value does not exist
   */
  Object getValue(int index, String propertyName) throws IllegalArgumentException;

}
