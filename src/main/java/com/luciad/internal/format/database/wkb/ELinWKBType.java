/*
 * A factory's getWKBType names one of these to declare the byte form its selectGeometry expression
 * yields.
 */
package com.luciad.internal.format.database.wkb;

/**
 * The variants of the well-known binary (WKB) geometry encoding that the readers and writers
 * handle: plain OGC and ISO SQL/MM WKB, the MySQL, SpatiaLite and GeoPackage storage forms, and
 * the PostGIS extended WKB, as bytes or as hexadecimal text.
 */
public enum ELinWKBType {
  OGC,
  ISO_SQL_MM,
  MYSQL,
  POSTGIS_EWKB,
  POSTGIS_HEXEWKB,
  SPATIALITE,
  GEOPACKAGE
}
