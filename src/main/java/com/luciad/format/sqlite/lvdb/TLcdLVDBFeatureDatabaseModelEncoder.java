/*
 * Export backend that writes a model into a new LVDB file through the generic feature database
 * encoder, using SPATIALITE geometries without Z or M values. createDatabase prepares a fresh
 * file, prepareTable drops any table of the same name, and writeModelRows adds the column
 * annotation tables.
 */
package com.luciad.format.sqlite.lvdb;

import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.sqlite.featuredb.ALcdFeatureDatabaseModelEncoder;
import com.luciad.internal.format.sqlite.featuredb.FeatureDatabase;
import com.luciad.internal.format.sqlite.featuredb.FeatureTable;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.internal.io.FileUtils;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

class TLcdLVDBFeatureDatabaseModelEncoder extends ALcdFeatureDatabaseModelEncoder {

  TLcdLVDBFeatureDatabaseModelEncoder() {
    super(TLcdLoggerFactory.getLogger(TLcdLVDBModelEncoder.class), true);
  }

  @Override
  public String getDisplayName() {
    return "LVDB";
  }

  @Override
  protected ELinWKBType getFormat() {
    return ELinWKBType.SPATIALITE;
  }

  @Override
  protected FeatureDatabase createDatabase(File aTargetFile) throws IOException {
    // Any existing file or directory at the target is removed first, so the export starts from an
    // empty database; missing parent directories are created.
    FileUtils.deleteRecursively(aTargetFile);
    if (aTargetFile.getParentFile() != null) {
      aTargetFile.getParentFile().mkdirs();
    }

    Properties properties = new Properties();
    // Opened writable and allowed to create the file, whereas the decoder sets create_if_necessary
    // to false.
    properties.setProperty("read_only", "false");
    properties.setProperty("create_if_necessary", "true");
    return new SpatialRefSysCatalog(aTargetFile.getAbsolutePath(), properties);
  }

  @Override
  protected void writeModelRows(Connection connection, ILcdModel aModel, String aTableName, FeatureTable aFeatureTable, int aFetchSize) throws SQLException {
    // Only the style and marshalled annotation rows are written here.
    LvdbMetadata.writeColumnAnnotations(connection, aFeatureTable, aTableName);
  }

  @Override
  protected boolean hasM() {
    return false;
  }

  @Override
  protected boolean hasZ() {
    return false;
  }

  /**
   * Drops the earlier table of the same name, so that the export replaces it.
   */
  @Override
  protected void prepareTable(Connection connection, String aTableName) throws SQLException {
    SqliteStatements.dropTable(connection, aTableName);
  }
}
