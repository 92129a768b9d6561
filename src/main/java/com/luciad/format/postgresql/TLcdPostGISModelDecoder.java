/*
 * Plugs PostGIS tables into the generic database decoder. The superclass does the decoding with a
 * PostGIS-specific database factory; this class only adds its display name and the ".pgs" check.
 */
package com.luciad.format.postgresql;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.internal.format.postgresql.PostGISDatabaseFactory;
import com.luciad.util.TLcdStringUtil;

/**
 * Decodes models from a table of a PostgreSQL database with the PostGIS extension. The source is a
 * properties file (".pgs") that gives the connection (url, user, password; driver defaults to the
 * PostgreSQL JDBC driver), the table and its geometry column ("spatialColumn"), and optionally the
 * feature columns ("featureNames.0", ...), "primaryFeatureIndex", "SRID" and "bounds"; what it
 * leaves out is read from the database (the PostGIS geometry_columns view and the table's columns).
 */
public class TLcdPostGISModelDecoder extends TLcdDatabaseModelDecoder {

  /**
   * Creates a new PostGIS decoder.
   *
   * @param aReadOnly whether the decoded models are read-only (true) or can be edited (false).
   */
  public TLcdPostGISModelDecoder(boolean aReadOnly) {
    // aReadOnly is passed on unchanged, and each decoder makes its own factory instance.
    super(aReadOnly, new PostGISDatabaseFactory());
  }

  @Override
  public String getDisplayName() {
    return "PostGIS";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // The extension is matched regardless of case, so "roads.PGS" is accepted.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".pgs");
  }
}
