/*
 * Plugs Oracle tables into the generic database decoder. The superclass does the decoding with an
 * Oracle-specific database factory; this class only adds its display name and the ".ora" check.
 */
package com.luciad.format.oracle.spatial;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.internal.format.oracle.spatial.OracleSpatialDatabaseFactory;
import com.luciad.util.TLcdStringUtil;

/**
 * Decodes models from an Oracle table with an SDO_GEOMETRY column (Oracle Locator or Spatial). The
 * source is a properties file (".ora") that gives the connection (url, user, password; driver
 * defaults to the Oracle JDBC driver), the table and its geometry column ("spatialColumn"), and
 * optionally the feature columns ("featureNames.0", ...), "primaryFeatureIndex", "SRID" and
 * "bounds"; what it leaves out is read from the database (USER_SDO_GEOM_METADATA and the table's
 * columns).
 */
public class TLcdOracleSpatialModelDecoder extends TLcdDatabaseModelDecoder {

  /**
   * Creates a new Oracle Locator decoder.
   *
   * @param aReadOnly whether the decoded models are read-only (true) or can be edited (false).
   */
  public TLcdOracleSpatialModelDecoder(boolean aReadOnly) {
    // aReadOnly is passed on unchanged, and each decoder makes its own factory instance.
    super(aReadOnly, new OracleSpatialDatabaseFactory());
  }

  @Override
  public String getDisplayName() {
    return "Oracle Locator";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // The extension is matched regardless of case, so "roads.ORA" is accepted.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".ora");
  }
}
