package com.luciad.internal.lucy.addons.app6a;

/**
 * Defines constants for the APP-6A add-on.
 */
public class App6aConstants {
  /**
   * Type name of APP-6A data.
   */
  public static final String TYPE_NAME = "APP-6A";

  /**
   * Ids of the APP-6A decoder encoder and its versions.
   */
  public static final String DECODER_ENCODER_ID = "#APP6ADecoderEncoder";
  /**
   * Version ids append a suffix to the base id, e.g. "#APP6ADecoderEncoderV1.0".
   */
  public static final String DECODER_ENCODER_V1_ID = DECODER_ENCODER_ID + "V1.0";
  public static final String DECODER_ENCODER_V2_ID = DECODER_ENCODER_ID + "V2.0";
  public static final String DECODER_ENCODER_V3_ID = DECODER_ENCODER_ID + "V3.0";
  public static final String DECODER_ENCODER_V4_ID = DECODER_ENCODER_ID + "V4.0";
}
