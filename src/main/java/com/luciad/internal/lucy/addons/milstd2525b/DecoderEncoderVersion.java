/*
 * Lists the eight MIL-STD-2525 decoder-encoder versions, each with an identifier string.
 * fromIdentifier maps a string back to its version. Each identifier is the DECODER_ENCODER_ID
 * prefix from MilStd2525bConstants followed by "V" and a version number such as "V3.0".
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import java.util.Arrays;

/**
 * List of available MilStd2525 decoder-encoder versions.
 */
public enum DecoderEncoderVersion {
  V1("#MilStd2525DecoderEncoderV1.0"),
  V2("#MilStd2525DecoderEncoderV2.0"),
  V3("#MilStd2525DecoderEncoderV3.0"),
  V4("#MilStd2525DecoderEncoderV4.0"),
  V5("#MilStd2525DecoderEncoderV5.0"),
  V6("#MilStd2525DecoderEncoderV6.0"),
  V7("#MilStd2525DecoderEncoderV7.0"),
  V8("#MilStd2525DecoderEncoderV8.0");

  private final String identifier;

  DecoderEncoderVersion(String identifier) {
    this.identifier = identifier;
  }

  public String getIdentifier() {
    return identifier;
  }

  public static DecoderEncoderVersion fromIdentifier(String identifier) {
    // This is a linear, case-insensitive scan: "#milstd2525decoderencoderv3.0" returns V3. An
    // unknown string or null returns null, because equalsIgnoreCase(null) is false.
    return Arrays.stream(values())
        .filter(version -> version.identifier.equalsIgnoreCase(identifier))
        .findFirst()
        .orElse(null);
  }
}
