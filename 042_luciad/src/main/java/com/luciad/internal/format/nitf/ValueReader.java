/*
 * Reads one field as the requested boxed type through NitfSegmentSource.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;

public class ValueReader {
  public <T> T readValue(NitfSegmentSource aSource, Class<T> aType, int aLength, T aDefaultValue) throws IOException {
    T value = null;
    // A Boolean always consumes one byte, ignoring aLength, and is true only for Y or y. For
    // numbers, a non-null default replaces an empty or minus-ending field; without one the value
    // is 0. Any other type returns null without reading.
    if (aType.equals(Boolean.class)) {
      value = (T) Boolean.valueOf(aSource.readString(1).equalsIgnoreCase("Y"));
    } else if (aType.equals(String.class)) {
      value = (T) aSource.readString(aLength);
    } else if (aType.equals(Integer.class)) {
      if (aDefaultValue != null) {
        value = (T) Integer.valueOf(aSource.readIntOrDefault(aLength, (Integer) aDefaultValue));
      } else {
        value = (T) Integer.valueOf(aSource.readInt(aLength));
      }
    } else if (aType.equals(Double.class)) {
      if (aDefaultValue != null) {
        value = (T) Double.valueOf(aSource.readDoubleOrDefault(aLength, (Double) aDefaultValue));
      } else {
        value = (T) Double.valueOf(aSource.readDouble(aLength));
      }
    }
    return value;
  }
}
