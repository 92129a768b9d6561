/*
 * Holds the connection and table settings of a model read from an Oracle Locator table. It adds no
 * state or behavior and passes everything to TLcdDatabaseModelDescriptor.
 */
package com.luciad.format.oracle.spatial;

import com.luciad.format.database.TLcdDatabaseModelDescriptor;

import java.util.Properties;

/**
 * Descriptor of a model decoded from an Oracle table with a Locator (SDO_GEOMETRY) geometry column.
 *
 * @see TLcdOracleSpatialModelDecoder
 */
public class TLcdOracleSpatialModelDescriptor extends TLcdDatabaseModelDescriptor {

  /**
   * Creates a PostGIS descriptor.
   *
   * @param aDriver               the JDBC driver class name.
   * @param aURL                  the JDBC url of the database.
   * @param aConnectionProperties the connection properties (user, password, ...).
   * @param aTableName            the table that holds the features.
   * @param aGeometryColumnName   the SDO_GEOMETRY column of that table.
   * @param aFeatureNames         the columns that hold the features, or null to read them from the table.
   * @param aPrimaryFeatureIndex  the index of the feature that is the primary key.
   */
  public TLcdOracleSpatialModelDescriptor(String aDriver, String aURL, Properties aConnectionProperties,
                                    String aTableName, String aGeometryColumnName,
                                    String[] aFeatureNames, int aPrimaryFeatureIndex) {
    // All seven arguments go to the superclass unchanged and in the same order, so the superclass
    // alone decides what a null aFeatureNames or the primary feature index means.
    super(aDriver, aURL, aConnectionProperties, aTableName, aGeometryColumnName, aFeatureNames, aPrimaryFeatureIndex);
  }
}
