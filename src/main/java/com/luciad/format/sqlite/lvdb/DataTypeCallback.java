/*
 * Hook given to FeatureTable.openTableWithHook by the LVDB decoder; while a table's data type is
 * built, it copies the style and marshalled column annotations stored in the database onto the
 * matching property builders.
 */
package com.luciad.format.sqlite.lvdb;

import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.sqlite.featuredb.TableTypeConfigurer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

class DataTypeCallback implements TableTypeConfigurer {

  final LvdbDatabaseDecoder decoder;

  DataTypeCallback(LvdbDatabaseDecoder aDecoder) {
    decoder = aDecoder;
  }

  @Override
  public void configure(Connection aConnection, String aTableName, TLcdDataTypeBuilder aBuilder, TLcdDataModelDisplayNameProvider aNameProvider) throws IOException {
    try {
      LvdbMetadata.readColumnAnnotations(aConnection, aTableName, aBuilder);
    } catch (SQLException e) {
      // configure may only throw IOException.
      throw new IOException(e);
    }
  }
}
