/*
 * Reads the byte naming the kind of dangerous phenomenon and maps the four known codes to jet
 * stream, cloud, turbulence or volcano, with 63 as the empty code.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * The nature of the dangerous phenomenon
 */
public enum SignificantPhenomenon {

  JET_STREAM,
  CLOUD,
  TURBULENCE,
  VOLCANO;

  public static Decoded<SignificantPhenomenon> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 63:
        return Decoded.empty();
      case 10:
        return Decoded.of(JET_STREAM);
      case 12:
        return Decoded.of(CLOUD);
      case 13:
        return Decoded.of(TURBULENCE);
      case 17:
        return Decoded.of(VOLCANO);
      }
    }
    // Code 11, between jet stream (10) and cloud (12), has no case and so gives unset here, as
    // does a read with no value.
    return Decoded.unset();
  }

}
