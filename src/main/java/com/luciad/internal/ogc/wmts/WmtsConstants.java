/*
 * Collects the fixed strings of the tile service protocol: operation names, request parameter
 * names, and the service, version and file names.
 */
package com.luciad.internal.ogc.wmts;

import com.luciad.internal.ogc.wmts.model.Version;

public final class WmtsConstants {

  /**
   * These values, like the parameter names below, are compile-time constants that Java copies into
   * each class that uses them, so changing one means recompiling those classes too.
   */
  public static final String GET_CAPABILITIES = "GetCapabilities";
  public static final String GET_TILE = "GetTile";
  public static final String GET_FEATURE_INFO = "GetFeatureInfo";
  public static final String DESCRIBE_FEATURE_INFO_TYPE = "DescribeFeatureInfoType";
  public static final String GET_LEGEND_GRAPHIC = "GetLegendGraphic";

  public static final String REQUEST = "Request";
  public static final String SERVICE = "Service";
  public static final String VERSION = "Version";
  public static final String LAYER = "Layer";
  public static final String STYLE = "Style";
  public static final String FORMAT = "Format";
  public static final String UPDATE_SEQUENCE = "UpdateSequence";
  public static final String TILE_MATRIX_SET = "TileMatrixSet";
  public static final String TILE_MATRIX = "TileMatrix";
  public static final String TILE_ROW = "TileRow";
  public static final String TILE_COL = "TileCol";
  public static final String I_PARAM = "I";
  public static final String J_PARAM = "J";
  public static final String INFO_FORMAT = "InfoFormat";
  public static final String SELECTION_WIDTH = "SelectionWidth";
  public static final String SELECTION_HEIGHT = "SelectionHeight";
  public static final String WIDTH = "Width";
  public static final String HEIGHT = "Height";

  /**
   * Not a compile-time constant because it calls value(), so it is read at run time, and its first
   * use initializes this class and Version.
   */
  public static final String WMTS_VERSION = Version._1_DOT_0_DOT_0.value();
  public static final String PROTOCOL_NAME = "WMTS";
  public static final String SERVICE_TITLE = "OGC WMTS";
  public static final String CAPABILITIES_FILE_NAME = "WMTSCapabilities.xml";
  public static final String TILE_RESOURCE_TYPE = "tile";
  public static final String FEATURE_INFO_TYPE = "featureInfo";

  /**
   * The private constructor blocks instances, leaving only the static fields in use.
   */
  private WmtsConstants() {
  }
}
