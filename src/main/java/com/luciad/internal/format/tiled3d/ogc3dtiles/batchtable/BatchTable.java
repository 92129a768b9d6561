package com.luciad.internal.format.tiled3d.ogc3dtiles.batchtable;

import com.luciad.datamodel.TLcdDataModel;

/**
 * <p>Defines the interface for batch tables inside a 3D Tiles tile.</p>
 * <p>Different implementations of this interface are possible, depending on the implementation of the encoding of the batch table.
 * Currently, the following implementations exist:</p>
 * <ol>
 * <li>{@link BinaryBatchTable}</li>
 * <li>{@link DracoBatchTable}</li>
 * </ol>
 */
public interface BatchTable {

  /**
   * The source of this batch table.
   *
   * @return The source of this batch table.
   */
  String getSourceName();

  /**
   * Returns the {@link TLcdDataModel} representation of this batch table.
   *
   * @return The {@link TLcdDataModel} representation of this batch table.
   */
  TLcdDataModel getDataModel();

  /**
   * Returns the value for the given batch table index and property, if it exists. The return type depends on the component type of the batch table.
   *
   * @param batchId      The index at which to return the value.
   * @param propertyName The name of the property to return the value of.
   *
   * @return The value.
   */
  Object getValue(int batchId, String propertyName) throws IllegalArgumentException;

  /**
   * Checks if the batch table contains the given property.
   *
   * @param propertyName The property to check.
   *
   * @return {@code true} if the property is found in the batch table, {@code false} otherwise.
   */
  boolean hasValue(String propertyName);
}
