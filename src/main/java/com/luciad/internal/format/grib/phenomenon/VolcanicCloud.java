/*
 * Reads one byte where 5 marks clouds from volcanic eruptions and 15 gives an empty result.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Volcanic cloud related to the phenomenon.
 */
public enum VolcanicCloud {

  CLOUDS_FROM_VOLCANIC_ERUPTIONS;

  public static Decoded<VolcanicCloud> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 15:
        return Decoded.empty();
      case 5:
        return Decoded.of(CLOUDS_FROM_VOLCANIC_ERUPTIONS);
      }
    }
    // Any other byte and any read with no value give unset.
    return Decoded.unset();
  }

}
