/*
 * Decodes one byte into the stage of a reported phenomenon: 4 is a forecast, 16 an analysis, 17
 * the start of the phenomenon, and 31 gives an empty result.
 */
package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;

/**
 * Phenomenon stage from forecast, to analysis, to start of phenomenon.
 */
public enum PhenomenonStage {

  FORECAST,
  ANALYSIS,
  START_OF_PHENOMENON;

  public static Decoded<PhenomenonStage> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      switch (raw.getValue()) {
      case 31:
        return Decoded.empty();
      case 4:
        return Decoded.of(FORECAST);
      case 16:
        return Decoded.of(ANALYSIS);
      case 17:
        return Decoded.of(START_OF_PHENOMENON);
      }
    }
    // Gaps such as 5 to 15 fall through to unset, as does a read with no value.
    return Decoded.unset();
  }

}
