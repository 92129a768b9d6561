/*
 * Maps one byte to a turbulence intensity, separating moderate and severe turbulence in cloud (2,
 * 3) from moderate and severe in clear air (6, 7), with 19 for moderate with occasional severe.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Turbulence intensity related to the phenomenon.
 */
public enum TurbulenceIntensity {

  MODERATE_IN_CLOUD,
  SEVERE_IN_COUD,
  MODERATE_IN_CLEAR_AIR,
  SEVERE_IN_CLEAR_AIR,
  MODERATE_OCCASIONAL_SEVERE;

  public static Decoded<TurbulenceIntensity> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 63:
        return Decoded.empty();
      case 2:
        return Decoded.of(MODERATE_IN_CLOUD);
      case 3:
        return Decoded.of(SEVERE_IN_COUD);
      case 6:
        return Decoded.of(MODERATE_IN_CLEAR_AIR);
      case 7:
        return Decoded.of(SEVERE_IN_CLEAR_AIR);
      case 19:
        return Decoded.of(MODERATE_OCCASIONAL_SEVERE);
      }
    }
    // Codes not listed, for example 4, 5 or 8 to 18, and reads with no value give unset; 63 alone
    // gives an empty result.
    return Decoded.unset();
  }

}
