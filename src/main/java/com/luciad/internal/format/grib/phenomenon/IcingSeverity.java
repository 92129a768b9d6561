/*
 * Maps one byte from the reader to an icing severity; 5 and 8 are the only known codes, so the
 * codes between them are not values here.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Icing severity related to the phenomenon.
 */
public enum IcingSeverity {

  MODERATE_ICING_IN_CLOUD,
  SEVERE_ICING_IN_CLOUD;

  public static Decoded<IcingSeverity> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 63:
        return Decoded.empty();
      case 5:
        return Decoded.of(MODERATE_ICING_IN_CLOUD);
      case 8:
        return Decoded.of(SEVERE_ICING_IN_CLOUD);
      }
    }
    // For example, byte 6 passes through the switch and lands here as unset, as does a read with
    // no value.
    return Decoded.unset();
  }

}
