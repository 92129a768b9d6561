/*
 * Describes a SQLite feature source: its connection, reference, schema and shape property, with
 * column names quoted for SQLite.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.format.database.ILinDatabaseModelDescriptor2;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public interface SqliteFeatureSource extends ILinDatabaseModelDescriptor2 {

  ILcdGeoReference getReference();

  Connection getConnection() throws SQLException, IOException;

  TLcdDataProperty getShapeProperty();

  FeatureTable getSchema();

  void setSchema( FeatureTable schema );

  void setReference( ILcdGeoReference reference );

  /**
   * Quote values for SQlite
   */
  @Override
  default String getColumnNames(boolean aIncludeGeometryColumn, boolean aIncludePrimaryFeatureColumn) {
    // Every comma becomes "," and the whole string is wrapped in quotes, so each name ends up
    // double-quoted: a,b turns into "a","b".
    return "\"" + ILinDatabaseModelDescriptor2.super.getColumnNames(aIncludeGeometryColumn, aIncludePrimaryFeatureColumn).replace(",", "\",\"") + "\"";
  }
}
