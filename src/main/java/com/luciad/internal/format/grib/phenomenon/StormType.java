/*
 * Decodes one byte into a storm type: 2 is a tropical storm, 10 a dust or sand storm, and 63 gives
 * an empty result.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Type of storm related to the phenomenon.
 */
public enum StormType {

  TROPICAL_STORM,
  DUST_OR_SANDSTORM;

  public static Decoded<StormType> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 63:
        return Decoded.empty();
      case 2:
        return Decoded.of(TROPICAL_STORM);
      case 10:
        return Decoded.of(DUST_OR_SANDSTORM);
      }
    }
    // Bytes such as 3 to 9 have no case and give unset, as does a read with no value.
    return Decoded.unset();
  }

}
