/*
 * Turns one byte read from the field reader into a cloud frequency, so callers get a single
 * Decoded result that tells a known frequency apart from the empty code and from anything
 * unrecognised.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Cloud frequency related to the phenomenon.
 */
public enum CloudFrequency {

  ISOLATED_EMBEDDED,
  OCCASIONAL,
  OCCASIONAL_EMBEDDED,
  FREQUENT;

  public static Decoded<CloudFrequency> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 31:
        return Decoded.empty();
      case 9:
        return Decoded.of(ISOLATED_EMBEDDED);
      case 10:
        return Decoded.of(OCCASIONAL);
      case 11:
        return Decoded.of(OCCASIONAL_EMBEDDED);
      case 12:
        return Decoded.of(FREQUENT);
      }
    }
    // Reached when the read gave no value or when the byte matched no case, for example 13, which
    // follows the frequent code 12.
    return Decoded.unset();
  }

}
