package com.luciad.internal.format.sqlite.featuredb;

import java.sql.SQLException;
import java.util.Properties;

public abstract class AbstractFeatureDatabase extends PropertiesBackedDatabase {

  /**
   * The URL and connection properties go unchanged to PropertiesBackedDatabase; subclasses supply
   * the reference encoding.
   */
  public AbstractFeatureDatabase(String url, Properties connectionProperty) {
    super(url, connectionProperty);
  }

  /**
   * Encodes the given reference in the database.
   *
   * @param reference the reference to encode
   * @return the resulting identifier
   * @throws java.sql.SQLException if an error occurs during access to the database
   */
  public abstract int encodeWithReference(com.luciad.reference.ILcdGeoReference reference) throws SQLException;
}
