/*
 * Holds shared constants for the VPF reader. They cover the three-letter table name codes, the
 * value description and reference table names, and the integer data type codes. They also include
 * the format name and the sentinel values that mark null short and int fields. All are
 * compile-time constants.
 */
package com.luciad.internal.format.vpf;

/**
 * Constants for VPF table names and null values.
 */
public class VpfTableNames {

  public static final int DATA_TYPE_6 = 6;
  public static final int DATA_TYPE_7 = 7;
  public static final int DATA_TYPE_8 = 8;
  public static final int DATA_TYPE_9 = 9;
  public static final int DATA_TYPE_10 = 10;

  public static final String CATALOG_TABLE = "cat";
  public static final String CONNECTED_NODE_TABLE = "cnd";
  public static final String COMPLETE_SPATIAL_INDEX_TABLE = "csi";
  public static final String DHT_TABLE = "dht";
  public static final String DQT_TABLE = "dqt";
  public static final String EDGE_BOUNDARY_TABLE = "ebr";
  public static final String EDGE_TABLE = "edg";
  public static final String END = "end";
  public static final String EDGE_SPATIAL_INDEX_TABLE = "esi";
  public static final String FACE_TABLE = "fac";
  public static final String FACE_BOUNDARY_TABLE = "fbr";
  public static final String FACE_CONNECTIVITY_TABLE = "fca";
  public static final String FACE_SPATIAL_INDEX_TABLE = "fcs";
  public static final String FEATURE_SPATIAL_INDEX_TABLE = "fsi";
  public static final String GEOREFERENCE_TABLE = "grt";
  public static final String LATITUDE_TABLE = "lat";
  public static final String LATITUDE_HEIGHT_TABLE = "lht";
  public static final String NODE_SPATIAL_INDEX_TABLE = "nsi";
  public static final String RING_TABLE = "rng";
  public static final String TEXT_TABLE = "txt";
  public static final String TEXT_SPATIAL_INDEX_TABLE = "tsi";
  public static final String PRIMITIVE_FEATURE_TABLE = "pft";
  public static final String LINE_FEATURE_TABLE = "lft";
  public static final String AREA_FEATURE_TABLE = "aft";
  public static final String TEXT_FEATURE_TABLE = "tft";
  public static final String COMPLEX_FEATURE_TABLE = "cft";

  public static final String CHAR_VALUE_DESCRIPTION_TABLE = "char.vdt";
  public static final String INT_VALUE_DESCRIPTION_TABLE = "int.vdt";
  public static final String TILE_REFERENCE_NAME = "tileref";
  public static final String LIBRARY_REFERENCE_NAME = "libref";

  public static final String REFERENCE_NAME = "rference";

  /**
   * -0x8000 is -32768, the smallest short value, and it marks a null short field.
   */
  public static final int NULL_SHORT = -0x8000;
  /**
   * 0x80000000 is Integer.MIN_VALUE (-2147483648), and it marks a null int field.
   */
  public static final int NULL_INT = 0x80000000;

  public static final String FORMAT_NAME = "vpf";
}
