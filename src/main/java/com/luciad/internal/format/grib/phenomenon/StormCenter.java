/*
 * Reads one byte where 1 marks a storm centre and 15 gives an empty result.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Storm center related to the phenomenon.
 */
public enum StormCenter {

  STORM_CENTER;

  public static Decoded<StormCenter> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 15:
        return Decoded.empty();
      case 1:
        return Decoded.of(STORM_CENTER);
      }
    }
    // Everything else, including 0, ends as unset, so a zero byte is not read as a value.
    return Decoded.unset();
  }

}
