/*
 * Extends SqliteDatabase with an abstract mapping from a geo reference to the integer id that
 * feature tables store. Subclasses choose how references are encoded, while getUrl returns the
 * path that the base class keeps.
 */
package com.luciad.internal.format.sqlite.featuredb;

import java.sql.SQLException;
import java.util.Properties;

/**
 * An SQLite database of feature tables, which knows the ids of the spatial references its tables use.
 */
public abstract class FeatureDatabase extends SqliteDatabase {

  /**
   * The URL and connection properties go unchanged to SqliteDatabase; subclasses supply
   * the reference encoding.
   */
  public FeatureDatabase(String url, Properties connectionProperty) {
    super(url, connectionProperty);
  }

  /**
   * Encodes the given reference in the database.
   *
   * @param reference the reference to encode
   * @return the resulting identifier
   * @throws java.sql.SQLException if an error occurs during access to the database
   */
  public abstract int getReferenceId(com.luciad.reference.ILcdGeoReference reference) throws SQLException;

  /**
   * The location of the database.
   */
  public String getUrl() {
    return getPath();
  }
}
