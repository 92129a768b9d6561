/*
 * Holds the model name and the decoder-encoder identifier prefix shared by the MIL-STD-2525b
 * add-on.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

public class MilStd2525bConstants {

  public static final String MODEL_NAME = "MilStd2525b";
  public static final String DECODER_ENCODER_ID = "#MilStd2525DecoderEncoder";
}
