package com.luciad.internal.format.raster.nitf;

import java.io.IOException;

/**
 * The field reader instance is used to read individual fields from a NITF file
 */
public class NitfFieldReader {

  /**
   * Read the next field value (of length <code>aLength</code>) from the NITF input stream.
   *
   * @param aInput        the NITF input stream
   * @param aType         the field data type
   * @param aLength       the length of the field value
   * @param aDefaultValue a default value for the field
   * @param <T>           the field data type
   *
   * @return the field value or a value of <code>null</code> if a matching type cannot be found
   */
  @SuppressWarnings("unchecked")
  public <T> T read(NitfDataInputStream aInput, Class<T> aType, final int aLength, T aDefaultValue) throws IOException {
    // Types other than Boolean, String, Integer or Double return null without consuming input.
    T returnValue = null;
    if (aType.equals(Boolean.class)) {
      // A Boolean field is always one byte whatever aLength is, and only Y or y gives true.
      returnValue = (T) Boolean.valueOf(aInput.readString(1).equalsIgnoreCase("Y"));
    } else if (aType.equals(String.class)) {
      returnValue = (T) aInput.readString(aLength);
    } else if (aType.equals(Integer.class)) {
      // With no default, the stream's own default of zero is used for empty fields.
      if (aDefaultValue != null) {
        returnValue = (T) (Integer) aInput.readInteger(aLength, (Integer) aDefaultValue);
      } else {
        returnValue = (T) (Integer) aInput.readInteger(aLength);
      }
    } else if (aType.equals(Double.class)) {
      if (aDefaultValue != null) {
        returnValue = (T) (Double) aInput.readDouble(aLength, (Double) aDefaultValue);
      } else {
        returnValue = (T) (Double) aInput.readDouble(aLength);
      }
    }
    return returnValue;
  }
}
