/*
 * Holds the MS2525b type name and the header strings that mark each version of the encoded symbol
 * file format. The version enum maps a header line to its version and back.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import java.util.Arrays;

/**
 * Various constants used for the MS2525b add-on
 */
public class MS2525bConstants {

  public static final String TYPE_NAME = "MilStd2525b";

  /**
   * Common prefix of the file version headers.
   */
  public static final String DECODER_ENCODER_HEADER = "#MilStd2525DecoderEncoder";

  /**
   * Enumeration to distinguish between different file versions.
   */
  public enum MS2525bFileVersion {
    V1("#MilStd2525DecoderEncoderV1.0"),
    V2("#MilStd2525DecoderEncoderV2.0"),
    V3("#MilStd2525DecoderEncoderV3.0"),
    V4("#MilStd2525DecoderEncoderV4.0"),
    V5("#MilStd2525DecoderEncoderV5.0"),
    V6("#MilStd2525DecoderEncoderV6.0"),
    V7("#MilStd2525DecoderEncoderV7.0");

    private final String header;

    MS2525bFileVersion(String aHeader) {
      header = aHeader;
    }

    public String getHeader() {
      return header;
    }

    /**
     * Compares headers without regard to case and returns the first match in declaration order. It
     * returns null when no version has that header, including when the argument is null.
     */
    public static MS2525bFileVersion fromHeader(String aHeader) {
      return Arrays.stream(MS2525bFileVersion.values())
                   .filter(version -> version.header.equalsIgnoreCase(aHeader)).findFirst()
                   .orElse(null);
    }
  }
}
