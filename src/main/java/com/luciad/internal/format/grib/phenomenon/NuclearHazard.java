/*
 * Reads one byte where 1 marks a nuclear reactor on the ground and 32 yields an empty result
 * rather than a value.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Nuclear hazard related to the phenomenon.
 */
public enum NuclearHazard {

  NUCLEAR_REACTOR_ON_GROUND;

  public static Decoded<NuclearHazard> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 32:
        return Decoded.empty();
      case 1:
        return Decoded.of(NUCLEAR_REACTOR_ON_GROUND);
      }
    }
    // Any other byte, such as 0, and a read with no value give unset.
    return Decoded.unset();
  }

}
