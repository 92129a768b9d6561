package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.grib.Decoded;
import com.luciad.internal.format.grib.FieldReader;

/**
 * Jetstream isotach related to the phenomenon.
 */
public enum JetStreamIsotach {

  LEVEL_OF_80_KNOT_ISOTACH_ABOVE_JET,
  LEVEL_OF_80_KNOT_ISOTACH_BELOW_JET;

  /**
   * Codes 60 and 61 select above or below the jet; 63 means missing, any other code or failed read
   * gives invalid.
   */
  public static Decoded<JetStreamIsotach> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readShort();
    if (raw.hasValue()) {
      switch (raw.getValue()) {
      case 63:
        return Decoded.missing();
      case 60:
        return Decoded.of(LEVEL_OF_80_KNOT_ISOTACH_ABOVE_JET);
      case 61:
        return Decoded.of(LEVEL_OF_80_KNOT_ISOTACH_BELOW_JET);
      }
    }
    // Unmatched codes, including 62, return invalid.
    return Decoded.invalid();
  }

}
