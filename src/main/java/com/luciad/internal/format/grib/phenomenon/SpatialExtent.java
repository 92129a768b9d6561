/*
 * Maps one byte to the shape of the phenomenon: 0 is a point, 1 a line, 2 an area, and 15 gives an
 * empty result.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Spatial extent related to the phenomenon.
 */
public enum SpatialExtent {

  POINT,
  LINE,
  AREA;

  public static Decoded<SpatialExtent> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 15:
        return Decoded.empty();
      case 0:
        return Decoded.of(POINT);
      case 1:
        return Decoded.of(LINE);
      case 2:
        return Decoded.of(AREA);
      }
    }
    // Codes 3 to 14, any code above 15 and reads with no value all give unset.
    return Decoded.unset();
  }

}
