package com.luciad.internal.format.grib.phenomenon;

import com.luciad.internal.format.bufr.Decoded;
import com.luciad.internal.format.bufr.FieldReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Levels related to the phenomenon, decoded from a bit flag field.
 */
public enum TropopauseLevel {

  TROPOPAUSE_LEVEL;

  /**
   * Treats the short as bit flags: only the 0x10 bit adds a level, and the check for all seven low
   * bits runs first.
   */
  public static Decoded<List<TropopauseLevel>> decode(FieldReader aFieldReader) {
    Decoded<Short> raw = aFieldReader.readByte();
    if (raw.isPresent()) {
      List<TropopauseLevel> values = new ArrayList<>();
      short byteValue = raw.getValue();
      // All seven flag bits set means the value is missing
      if ((byteValue & 0x7f) == 0x7f) {
        // For example 0x7f, or 0xff since only the low seven bits are checked.
        return Decoded.empty();
      }
      if ((byteValue & 0x10) != 0) {
        values.add(TROPOPAUSE_LEVEL);
      }
      // A value with none of the known bits set, such as 0x01, gives invalid rather than an empty
      // list.
      if (values.size() > 0) {
        return Decoded.of(values);
      }
    }
    return Decoded.unset();
  }

}
