package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.grib.Decoded;
import com.luciad.internal.format.grib.FieldReader;

/**
 * Numerical Weather Center producing the data.
 */
public enum ProducingCentre {

  US_NATIONAL_WEATHER_SERVICE_NCEP,
  LONDON_WAFC;

  /**
   * Reads an integer rather than a short; 7 and 93 identify the centres, 255 means missing,
   * anything else or a failed read gives invalid.
   */
  public static Decoded<ProducingCentre> decode(FieldReader aFieldReader) {
    Decoded<Integer> raw = aFieldReader.readInteger();
    if (raw.hasValue()) {
      switch (raw.getValue()) {
      case 255:
        return Decoded.missing();
      case 7:
        return Decoded.of(US_NATIONAL_WEATHER_SERVICE_NCEP);
      case 93:
        return Decoded.of(LONDON_WAFC);
      }
    }
    // Any other centre code is reported as invalid, not missing.
    return Decoded.invalid();
  }

}
