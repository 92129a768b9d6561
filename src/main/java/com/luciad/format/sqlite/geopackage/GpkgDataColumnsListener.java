/*
 * Hooks GeoPackage data-column metadata into feature-table type building. When a table's type is
 * configured, configure hands the connection and builders to GpkgFeatureDatabase.readDataColumns,
 * which annotates matching properties and sets their display names.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.sqlite.featuredb.TableTypeConfigurer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

class GpkgDataColumnsListener implements TableTypeConfigurer {

  final GpkgModelSource modelSource;

  GpkgDataColumnsListener(GpkgModelSource modelSource) {
    this.modelSource = modelSource;
  }

  @Override
  public void configure(Connection aConnection, String aTableName, TLcdDataTypeBuilder aDataTypeBuilder, TLcdDataModelDisplayNameProvider aDisplayNameProvider) throws IOException {
    try {
      GpkgFeatureDatabase.readDataColumns(aConnection, aTableName, aDataTypeBuilder, aDisplayNameProvider);
    } catch (SQLException e) {
      // SQL failures surface as IOException, with the original SQLException kept as the cause.
      throw new IOException(e);
    }
  }
}
