/*
 * Gathers the fixed strings and the version number for point-cloud tiles: the tile format name,
 * property keys such as POINTS_LENGTH and POSITION, the byteOffset and byteLength keys, and the
 * names of the colour, normal, batch and quantization entries.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

public class PntsConstants {

  public static final String TILE_FORMAT = "pnts";

  /**
   * A plain int compared as a number, unlike every other member here, which is a string.
   */
  public static final int VERSION = 1;

  public static final String EXTENSIONS = "extensions";
  public static final String DRACO_EXTENSION = "3DTILES_draco_point_compression";

  public static final String PROPERTIES = "properties";
  public static final String POINTS_LENGTH = "POINTS_LENGTH";

  public static final String POSITION = "POSITION";
  public static final String BYTE_OFFSET = "byteOffset";
  public static final String BYTE_LENGTH = "byteLength";

  public static final String RGBA_FORMAT = "RGBA";
  public static final String RGB_FORMAT = "RGB";

  public static final String BATCH_LENGTH = "BATCH_LENGTH";
  public static final String BATCH_ID = "BATCH_ID";
  public static final String RTC_CENTER = "RTC_CENTER";

  public static final String POSITION_QUANTIZED = "POSITION_QUANTIZED";

  public static final String QUANTIZED_VOLUME_OFFSET = "QUANTIZED_VOLUME_OFFSET";
  public static final String QUANTIZED_VOLUME_SCALE = "QUANTIZED_VOLUME_SCALE";

  public static final String RGB565 = "RGB565";
  public static final String CONSTANT_RGBA = "CONSTANT_RGBA";

  public static final String NORMAL = "NORMAL";
  public static final String NORMAL_OCT16P = "NORMAL_OCT16P";
}
