package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataTypeBuilder;

import java.io.IOException;
import java.sql.Connection;

/**
 * Called after the key annotation is registered and before the data model is built. An IOException
 * here aborts the table mapping.
 */
public interface TableTypeConfigurer {
  /**
   * Configures the new data type builder before the data model is created.
   * @param con   the connection to the database
   * @param table the table name
   */
  void configure(Connection con, String table, TLcdDataTypeBuilder dtb,
                 TLcdDataModelDisplayNameProvider nameProvider) throws IOException;
}
