package com.luciad.internal.format.database.wkb;

import java.util.EnumSet;
import java.util.Set;

/**
 * The WKB geometry types, each with its parent type, its WKB type code and the WKB flavors that support it.
 *
 * @see ELinWKBType
 */
public enum ELinWKBGeometryType {

  /**
   * The abstract geometry. All other geometry types are descendants of the geometry type.
   */
  GEOMETRY(null, 0, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A curve is a abstract geometry that defines a one-dimensional object, its parent type is the geometry type.
   */
  CURVE(GEOMETRY, 13, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A surface is a abstract geometry that defines a two-dimensional object , its parent type is the geometry type.
   */
  SURFACE(GEOMETRY, 14, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A collection of geometries, its parent type is the geometry type.
   */
  GEOMETRYCOLLECTION(GEOMETRY, 7, EnumSet.allOf(ELinWKBType.class)),

  /**
   * A point, its parent type is the geometry type.
   */
  POINT(GEOMETRY, 1, EnumSet.allOf(ELinWKBType.class)),

  /**
   * A line string, its parent type is the curve type.
   */
  LINESTRING(CURVE, 2, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A polygon, its parent type is the surface type.
   */
  POLYGON(SURFACE, 3, EnumSet.allOf(ELinWKBType.class)),

  /**
   * A collection of points, its parent type is the geometry collection type.
   */
  MULTIPOINT(GEOMETRYCOLLECTION, 4, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A collection of lines, its parent type is the geometry collection type.
   */
  MULTILINESTRING(GEOMETRYCOLLECTION, 5, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A collection of polygons, its parent type is the geometry collection type.
   */
  MULTIPOLYGON(GEOMETRYCOLLECTION, 6, EnumSet.allOf(ELinWKBType.class)),

  /**
   * A curve made up of circular arcs, its parent type is the curve type.
   */
  CIRCULARSTRING(CURVE, 8, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A curve made up of contiguous curves, its parent type is the curve type.
   */
  COMPOUNDCURVE(CURVE, 9, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A polygon whose boundary may contain curves, its parent type is the surface type.
   */
  CURVEPOLYGON(SURFACE, 10, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A collection of curves, its parent type is the geometry collection type.
   */
  MULTICURVE(GEOMETRYCOLLECTION, 11, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A collection of surfaces, its parent type is the geometry collection type.
   */
  MULTISURFACE(GEOMETRYCOLLECTION, 12, EnumSet.allOf(ELinWKBType.class)),
  /**
   * A surface composed of polygon patches, its parent type is the surface type.
   */
  POLYHEDRALSURFACE(SURFACE, 15, EnumSet.allOf(ELinWKBType.class)),

  /**
   * A TIN (Triangulated Irregular Network), its parent type is the polyhedral surface type.
   */
  TIN(POLYHEDRALSURFACE, 16, EnumSet.of(ELinWKBType.OGC, ELinWKBType.ISO_SQL_MM, ELinWKBType.MYSQL, ELinWKBType.POSTGIS_EWKB, ELinWKBType.POSTGIS_HEXEWKB)),

  /**
   * A triangle, its parent type is the polygon type.
   */
  TRIANGLE(POLYGON, 17, EnumSet.of(ELinWKBType.OGC, ELinWKBType.ISO_SQL_MM, ELinWKBType.MYSQL, ELinWKBType.POSTGIS_EWKB, ELinWKBType.POSTGIS_HEXEWKB)),

  // Non-standard types (codes above 990), only supported for GeoPackage and SpatiaLite.
  LCDCIRCLE(CIRCULARSTRING, 996, EnumSet.of(ELinWKBType.GEOPACKAGE, ELinWKBType.SPATIALITE)),
  /**
   * A constant can name only an earlier constant as its parent, so LCDELLIPTICALARC has to stay
   * above LCDELLIPSE.
   */
  LCDELLIPTICALARC(CURVE, 994, EnumSet.of(ELinWKBType.GEOPACKAGE, ELinWKBType.SPATIALITE)),
  LCDELLIPSE(LCDELLIPTICALARC, 995, EnumSet.of(ELinWKBType.GEOPACKAGE, ELinWKBType.SPATIALITE));

  // WKB type code
  private final int wkbValue;
  // parent type
  private final ELinWKBGeometryType parentType;
  // The WKB types that support this type
  private final Set<ELinWKBType> supportedTypes;

  /**
   * The set of supporting flavours is kept exactly as passed and used only by isSupported.
   */
  private ELinWKBGeometryType(ELinWKBGeometryType aParent, int aWKBValue, Set<ELinWKBType> aSupportingWKBTypes) {
    parentType = aParent;
    wkbValue = aWKBValue;
    supportedTypes = aSupportingWKBTypes;
  }

  public int getWkbValue() {
    return wkbValue;
  }

  public ELinWKBGeometryType getParentType() {
    return parentType;
  }

  /**
   * Negative codes are rejected without searching. Other codes take the first constant with that
   * code, e.g. 996 gives LCDCIRCLE, and an unmatched code throws.
   */
  public static ELinWKBGeometryType getGeometryType(int aWKBValue) {
    if (aWKBValue < 0) {
      throw new IllegalArgumentException("Unknown geometry type " + aWKBValue);
    }
    for (int i = 0; i < allValues.length; i++) {
      if (allValues[i].getWkbValue() == aWKBValue) {
        return allValues[i];
      }
    }
    throw new IllegalArgumentException("Unknown geometry type " + aWKBValue);
  }

  public boolean isSupported(ELinWKBType aWKBType) {
    return supportedTypes.contains(aWKBType);
  }

  /**
   * The result depends on the code alone: 994 gives true, 17 gives false.
   */
  public boolean isNonStandardType(ELinWKBType aWKBType) {
    return wkbValue > 990;
  }

  /**
   * Filled once from values() so that lookups do not clone the constant array on each call.
   */
  private final static ELinWKBGeometryType[] allValues;

  static {
    ELinWKBGeometryType[] values = ELinWKBGeometryType.values();
    allValues = new ELinWKBGeometryType[values.length];
    int i = 0;
    for (ELinWKBGeometryType value : values) {
      allValues[i++] = value;
    }
  }
}
