package com.luciad.format.postgresql;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.internal.format.postgresql.PostGISDatabaseFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.util.Properties;

/**
 * Decodes models from a table of a PostgreSQL database with the PostGIS extension. The source is a
 * properties file (".pgs") that gives the connection (url, user, password; driver defaults to the
 * PostgreSQL JDBC driver), the table and its geometry column ("spatialColumn"), and optionally the
 * feature columns ("featureNames.0", ...), "primaryFeatureIndex", "SRID" and "bounds"; what it
 * leaves out is read from the database (the PostGIS geometry_columns view and the table's columns).
 */
public class TLcdPostGISModelDecoder implements ILcdModelDecoder {

  /**
   * Display name of this decoder.
   */
  public static final String DISPLAY_NAME = "PostGIS";

  private final TLcdDatabaseModelDecoder databaseDecoder;

  /**
   * Creates a new PostGIS decoder.
   *
   * @param aReadOnly whether the decoded models are read-only (true) or can be edited (false).
   */
  public TLcdPostGISModelDecoder(boolean aReadOnly) {
    databaseDecoder = new TLcdDatabaseModelDecoder(aReadOnly, new PostGISDatabaseFactory());
  }

  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".pgs");
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    return databaseDecoder.decode(aSourceName);
  }

  /**
   * Decodes a model from the given connection and table properties (the keys of a ".pgs" file).
   */
  public ILcdModel decode(Properties aProperties) throws IOException {
    return databaseDecoder.decode(aProperties);
  }
}
