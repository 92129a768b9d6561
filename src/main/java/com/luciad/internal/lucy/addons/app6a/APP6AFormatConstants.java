/*
 * Shared constants for APP-6 files: the model type name and the header strings of successive
 * encoder versions.
 */
package com.luciad.internal.lucy.addons.app6a;

public class APP6AFormatConstants {

  /**
   * APP6AModelFilter compares the descriptor type name with this value to recognize APP-6 models.
   */
  public static final String TYPE_NAME = "APP-6A";

  public static final String HEADER = "#APP6DecoderEncoder";
  public static final String HEADER_V1 = "#APP6ADecoderEncoderV1.0";
  public static final String HEADER_V2 = "#APP6ADecoderEncoderV2.0";
  public static final String HEADER_V3 = "#APP6ADecoderEncoderV3.0";
  public static final String HEADER_V4 = "#APP6ADecoderEncoderV4.0";
  /**
   * TLcyAPP6AModelEncoder writes this header as the first UTF string of each file.
   */
  public static final String HEADER_V5 = "#APP6DecoderEncoderV5.0";

}
