package com.luciad.internal.format.binary;

/**
 * Common denominator for all SQL extensions related to geometry.
 */
public enum SqlDialect {
  /**
   * Set membership in a GeometryType decides its supportsFlavor result.
   */
  OGC, GEOPACKAGE, ISO_SQL_MM, POSTGIS_EWKB, MSSQL, POSTGIS_HEXEWKB, SPATIALITE, MYSQL
}
