package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Numerical Weather Center producing the data.
 */
public enum ProducingCentre {

  US_NATIONAL_WEATHER_SERVICE_NCEP,
  LONDON_WAFC;

  /**
   * Reads the 16-bit field as an integer; 7 and 93 identify the centres, 255 means missing,
   * anything else or a failed read gives invalid.
   */
  public static Decoded<ProducingCentre> decode(FieldReader aFieldReader) {
    Decoded<Integer> raw = aFieldReader.readShort();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 255:
        return Decoded.empty();
      case 7:
        return Decoded.of(US_NATIONAL_WEATHER_SERVICE_NCEP);
      case 93:
        return Decoded.of(LONDON_WAFC);
      }
    }
    // Any other centre code is reported as invalid, not missing.
    return Decoded.unset();
  }

}
