/*
 * Decodes the byte that tells whether a level lies at the 80-knot isotach above or below the jet,
 * using codes 60 and 61, with 63 yielding an empty result.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Jetstream isotach related to the phenomenon.
 */
public enum JetStreamIsotach {

  LEVEL_OF_80_KNOT_ISOTACH_ABOVE_JET,
  LEVEL_OF_80_KNOT_ISOTACH_BELOW_JET;

  public static Decoded<JetStreamIsotach> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 63:
        return Decoded.empty();
      case 60:
        return Decoded.of(LEVEL_OF_80_KNOT_ISOTACH_ABOVE_JET);
      case 61:
        return Decoded.of(LEVEL_OF_80_KNOT_ISOTACH_BELOW_JET);
      }
    }
    // Any other byte and any read with no value give unset.
    return Decoded.unset();
  }

}
