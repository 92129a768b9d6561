package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.format.database.ColumnListProvider;
import com.luciad.model.ModelSource;
import com.luciad.reference.SpatialReference;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public interface SqliteFeatureSource extends ColumnListProvider, ModelSource {

  SpatialReference getReference();

  Connection getConnection() throws SQLException, IOException;

  TLcdDataProperty getShapeProperty();

  FeatureTable getSchema();

  void setSchema( FeatureTable schema );

  void setReference( SpatialReference reference );

  /**
   * Quote values for SQlite
   */
  @Override
  default String getColumnList(boolean quote, boolean delimTrim) {
    // Puts the whole list in double quotes and turns each comma into quote-comma-quote, so a,b
    // becomes "a","b", which SQLite reads as quoted identifiers.
    return "\"" + ColumnListProvider.super.getColumnList(quote, delimTrim).replace(",", "\",\"") + "\"";
  }
}
