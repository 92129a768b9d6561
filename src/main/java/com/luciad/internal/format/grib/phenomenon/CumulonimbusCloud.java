/*
 * Decodes one byte into the single cumulonimbus value: 9 gives CUMULONIMBUS and 63 gives an empty
 * result instead of a value.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Cumulonimbus cloud related to the phenomenon.
 */
public enum CumulonimbusCloud {

  CUMULONIMBUS;

  public static Decoded<CumulonimbusCloud> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 63:
        return Decoded.empty();
      case 9:
        return Decoded.of(CUMULONIMBUS);
      }
    }
    // Any other byte, such as 0, and any read with no value end here as unset.
    return Decoded.unset();
  }

}
