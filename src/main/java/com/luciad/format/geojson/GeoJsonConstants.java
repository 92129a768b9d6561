/*
 * Holds the JSON member names and type values used when reading and writing GeoJSON, so each
 * string is spelled in one place.
 */
package com.luciad.format.geojson;

/**
 * Centralization of GeoJson property names at one location
 */
final class GeoJsonConstants {

  // property names

  protected static String COORDINATES = "coordinates";
  /**
   * Member names used as keys of GeoJSON objects.
   */
  protected static String TYPE = "type";
  protected static String FEATURES = "features";
  protected static String GEOMETRY = "geometry";
  protected static String GEOMETRIES = "geometries";
  protected static String PROPERTIES = "properties";
  protected static String GEOMETRY_NAME = "geometry_name";
  protected static String ID = "id";
  protected static String CRS = "crs";
  protected static String NAME = "name";

  // property values

  protected static String POINT = "Point";
  /**
   * Values for the type member of geometries and features; NAME_PROPERTY holds the same string as
   * NAME, so either constant matches the same key.
   */
  protected static String MULTI_POINT = "MultiPoint";
  protected static String LINE_STRING = "LineString";
  protected static String MULTI_LINE_STRING = "MultiLineString";
  protected static String POLYGON = "Polygon";
  protected static String MULTI_POLYGON = "MultiPolygon";
  protected static String GEOMETRY_COLLECTION = "GeometryCollection";
  protected static String FEATURE_COLLECTION = "FeatureCollection";
  protected static String FEATURE = "Feature";
  protected static String NAME_PROPERTY = "name";
  protected static String GEOJSON_URN = "geojson.org:GeoJSON";

}
