/*
 * Lists the geometry kinds of the binary format, each with a numeric code, a parent kind and the
 * SQL dialects that accept it. The parents form a tree, for example TRIANGLE to POLYGON to SURFACE
 * to GEOMETRY, whose parent is null. fromCode maps a decoded code back to its constant by scanning
 * a table filled once when the class is initialized. supportsFlavor tells whether a dialect
 * accepts a kind, and isLcdType whether its code lies in the extension range.
 */
package com.luciad.internal.format.binary;

import java.util.EnumSet;
import java.util.Set;

public enum GeometryType {
  // Base types
  GEOMETRY(null, 0, EnumSet.allOf(SqlDialect.class)),

  /**
   * Base kinds such as CURVE and SURFACE also carry codes, so fromCode can return them.
   */
  CURVE(GEOMETRY, 0x0d, EnumSet.allOf(SqlDialect.class)),
  SURFACE(GEOMETRY, 0x0e, EnumSet.of(SqlDialect.GEOPACKAGE)),

  GEOMETRYCOLLECTION(GEOMETRY, 0x07, EnumSet.allOf(SqlDialect.class)),

  // Geom types
  POINT(GEOMETRY, 0x01, EnumSet.allOf(SqlDialect.class)),
  LINESTRING(CURVE, 0x02, EnumSet.allOf(SqlDialect.class)),
  POLYGON(SURFACE, 0x03, EnumSet.allOf(SqlDialect.class)),
  MULTIPOINT(GEOMETRYCOLLECTION, 0x04, EnumSet.allOf(SqlDialect.class)),
  MULTILINESTRING(GEOMETRYCOLLECTION, 0x05, EnumSet.allOf(SqlDialect.class)),
  MULTIPOLYGON(GEOMETRYCOLLECTION, 0x06, EnumSet.allOf(SqlDialect.class)),

  CIRCULARSTRING(CURVE, 0x08, EnumSet.of(SqlDialect.GEOPACKAGE, SqlDialect.SPATIALITE, SqlDialect.MSSQL, SqlDialect.POSTGIS_EWKB)),
  COMPOUNDCURVE(CURVE, 0x09, EnumSet.of(SqlDialect.GEOPACKAGE, SqlDialect.MSSQL, SqlDialect.POSTGIS_EWKB)),
  CURVEPOLYGON(SURFACE, 0x0A, EnumSet.of(SqlDialect.GEOPACKAGE, SqlDialect.MSSQL, SqlDialect.POSTGIS_EWKB)),
  MULTICURVE(GEOMETRYCOLLECTION, 0x0B, EnumSet.of(SqlDialect.GEOPACKAGE, SqlDialect.POSTGIS_EWKB)),
  MULTISURFACE(GEOMETRYCOLLECTION, 0x0C, EnumSet.of(SqlDialect.GEOPACKAGE, SqlDialect.POSTGIS_EWKB)),

  POLYHEDRALSURFACE(SURFACE, 0x0f, EnumSet.allOf(SqlDialect.class)),

  TIN(POLYHEDRALSURFACE, 0x10, EnumSet.of(
      SqlDialect.OGC, SqlDialect.ISO_SQL_MM, SqlDialect.MYSQL, SqlDialect.MSSQL, SqlDialect.POSTGIS_EWKB, SqlDialect.POSTGIS_HEXEWKB)),
  TRIANGLE(POLYGON, 0x11, EnumSet.of(
      SqlDialect.OGC, SqlDialect.ISO_SQL_MM, SqlDialect.MYSQL, SqlDialect.MSSQL, SqlDialect.POSTGIS_EWKB, SqlDialect.POSTGIS_HEXEWKB)),

  // Extension types, with codes above 990
  LCDCIRCLE(CIRCULARSTRING, 0x03e4, EnumSet.of(SqlDialect.GEOPACKAGE, SqlDialect.SPATIALITE)),
  LCDELLIPTICALARC(CURVE, 0x03e2, EnumSet.of(SqlDialect.GEOPACKAGE, SqlDialect.SPATIALITE)),
  LCDELLIPSE(LCDELLIPTICALARC, 0x03e3, EnumSet.of(SqlDialect.GEOPACKAGE, SqlDialect.SPATIALITE)),
  LCDBUFFER(LINESTRING, 0x03e5, EnumSet.of(SqlDialect.GEOPACKAGE, SqlDialect.SPATIALITE));

  private final int code;
  private final GeometryType parent;
  private final Set<SqlDialect> flavors;

  GeometryType(GeometryType aParent, int aCode, Set<SqlDialect> aFlavors) {
    parent = aParent;
    code = aCode;
    flavors = aFlavors;
  }

  int getCode() {
    return code;
  }

  public GeometryType getParent() {
    return parent;
  }

  /**
   * Negative codes are rejected before the scan. No two constants share a code, so each code maps
   * to one constant: fromCode(9) returns COMPOUNDCURVE and fromCode(0) returns GEOMETRY. A code
   * with no constant, such as 18, throws IllegalArgumentException.
   */
  public static GeometryType fromCode(int code) {
    if (code < 0) {
      throw new IllegalArgumentException("Unknown geometry type " + code);
    }
    for (int i = 0; i < ALL_TYPES.length; i++) {
      if (ALL_TYPES[i].getCode() == code) {
        return ALL_TYPES[i];
      }
    }
    throw new IllegalArgumentException("Unknown geometry type " + code);
  }

  /**
   * For example, CIRCULARSTRING accepts SPATIALITE but COMPOUNDCURVE does not.
   */
  public boolean supportsFlavor(SqlDialect sqlDialect) {
    return flavors.contains(sqlDialect);
  }

  /**
   * True only for the four extension kinds, whose codes run from 994 to 997; the result depends on
   * the code alone.
   */
  public boolean isLcdType(SqlDialect sqlDialect) {
    return code > 990;
  }

  // Store all types once and for all, and have a compact lookup table
  private static final GeometryType[] ALL_TYPES;

  static {
    // Enum constants are created before this block runs, so values() is complete here. Copying it
    // once spares fromCode the new array that values() returns on each call.
    final GeometryType[] values = values();
    ALL_TYPES = new GeometryType[values.length];
    int idx = 0;
    for (GeometryType value : values) {
      ALL_TYPES[idx++] = value;
    }
  }
}
