/*
 * Collects the JSON member names and the geometry and object type strings that the GeoJSON writer
 * emits, so each token is spelled in one place.
 */
package com.luciad.internal.format.geojson;

/**
 * Essential string tokens used in GeoJSON
 */
public final class GeoJsonConstants {

  public static String keyCoordinates = "coordinates";
  public static String keyType = "type";
  public static String keyFeatures = "features";
  public static String keyGeometry = "geometry";
  public static String keyGeometries = "geometries";
  public static String keyProperties = "properties";
  public static String keyGeometryName = "geometry_name";
  public static String keyId = "id";
  public static String keyCrs = "crs";
  public static String keyBbox = "bbox";

  /**
   * Serves both as the value of the crs "type" member and as the key of the name inside the crs
   * properties.
   */
  public static String keyName = "name";

  public static String typePoint = "Point";
  public static String typeMultiPoint = "MultiPoint";
  public static String typeLineString = "LineString";
  public static String typeMultiLineString = "MultiLineString";
  public static String typePolygon = "Polygon";
  public static String typeMultiPolygon = "MultiPolygon";
  public static String typeGeometryCollection = "GeometryCollection";
  public static String typeFeatureCollection = "FeatureCollection";
  public static String typeFeature = "Feature";

  /**
   * Holds the same text as keyName.
   */
  public static String keyPropertyName = "name";

  public static String formatNameGeoJson = "GeoJSON";

}
