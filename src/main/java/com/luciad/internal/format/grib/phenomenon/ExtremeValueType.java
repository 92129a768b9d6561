/*
 * Reads one byte and maps 2 to a maximum and 3 to a minimum, with 63 turned into an empty result
 * instead of a value.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Type of extreme value: maximum or minimum.
 */
public enum ExtremeValueType {

  MAXIMUM_VALUE,
  MINIMUM_VALUE;

  public static Decoded<ExtremeValueType> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 63:
        return Decoded.empty();
      case 2:
        return Decoded.of(MAXIMUM_VALUE);
      case 3:
        return Decoded.of(MINIMUM_VALUE);
      }
    }
    // Other codes, for example 1 or 4, and reads with no value give unset.
    return Decoded.unset();
  }
}
