package com.luciad.format.sqlite.lvdb;

import com.luciad.internal.format.sqlite.featuredb.ALcdFeatureDatabaseModelEncoder;
import com.luciad.internal.format.sqlite.featuredb.F;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Feature-database encoder set up for LVDB files. TLcdLVDBModelEncoder creates a new one for each
 * export.
 */
class TLcdLVDBFeatureDatabaseModelEncoder extends ALcdFeatureDatabaseModelEncoder {

  TLcdLVDBFeatureDatabaseModelEncoder() {
    // Logs under the public encoder's logger, so export messages appear under
    // TLcdLVDBModelEncoder.
    super(TLcdLoggerFactory.getLogger(TLcdLVDBModelEncoder.class), true);
  }

  @Override
  public String getDisplayName() {
    return "LVDB";
  }

  @Override
  protected com.luciad.internal.format.m.a.b aXm() {
    return com.luciad.internal.format.m.a.b.utf;
  }

  @Override
  protected com.luciad.internal.format.sqlite.featuredb.c h(File aTargetFile) throws IOException {
    com.luciad.internal.io.s.p(aTargetFile);
    // A bare relative file name has a null parent, so the directory step is skipped for it.
    if (aTargetFile.getParentFile() != null) {
      com.luciad.internal.io.s.s(aTargetFile.getParentFile());
    }

    // Opens read-write and creates the file when absent, unlike the decoder, which never creates
    // one.
    Properties properties = new Properties();
    properties.setProperty("read_only", "false");
    properties.setProperty("create_if_necessary", "true");
    return new h(aTargetFile.getAbsolutePath(), properties);
  }

  @Override
  protected void a(Connection connection, ILcdModel aModel, String aTableName, F aFeatureTable, int aFetchSize) throws SQLException {
    // Runs once the feature table is written, storing style and marshalled annotations in their
    // side tables.
    LvdbMetadata.writeColumnAnnotations(connection, aFeatureTable, aTableName);
  }

  @Override
  protected boolean aXn() {
    return false;
  }

  @Override
  protected boolean aXo() {
    return false;
  }

  @Override
  protected void a(Connection connection, String aTableName) {
    // Nothing to do
  }
}
