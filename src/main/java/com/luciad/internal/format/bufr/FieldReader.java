/*
 * Reads the first element of a netCDF variable's data array as a BUFR byte, short or string and
 * wraps it in Decoded. Each read first checks the variable's data type and throws
 * IllegalArgumentException on a mismatch. Numeric reads widen unsigned values. They return empty
 * when BufrNumbers reports the value missing for the width in the BUFR:bitWidth attribute.
 */
package com.luciad.internal.format.bufr;

import ucar.ma2.Array;
import ucar.ma2.ArrayChar;
import ucar.ma2.DataType;
import ucar.nc2.Attribute;
import ucar.nc2.Variable;
import ucar.nc2.iosp.bufr.BufrNumbers;

import java.util.Objects;

public class FieldReader {

  private Variable variable;
  private Array array;

  public FieldReader(Variable variable, Array array) {
    this.variable = Objects.requireNonNull(variable);
    this.array = Objects.requireNonNull(array);
  }

  public Decoded<Short> readByte() {
    checkByteType();
    // Unsigned bytes widen to short, so 0xFF reads as 255, not -1.
    short value = variable.isUnsigned() ? DataType.unsignedByteToShort(array.getByte(0)) : array.getByte(0);
    // The missing check, and with it the bitWidth lookup, applies only to BYTE; ENUM1 values are
    // always wrapped as present.
    return variable.getDataType() == DataType.BYTE && BufrNumbers.isMissing(value, getBitWidth()) ? Decoded.empty() : Decoded.of(value);
  }

  public Decoded<Integer> readShort() {
    checkShortType();
    int value = variable.isUnsigned() ? DataType.unsignedShortToInt(array.getShort(0)) : array.getShort(0);
    return variable.getDataType() == DataType.SHORT && BufrNumbers.isMissing(value, getBitWidth()) ? Decoded.empty() : Decoded.of(value);
  }

  public Decoded<String> readString() {
    checkStringType();
    // Trims surrounding whitespace and never returns empty, so a blank field yields a present
    // empty string.
    return Decoded.of(((ArrayChar) array).getString().trim());
  }

  private void checkByteType() {
    if (variable.getDataType() != DataType.BYTE && variable.getDataType() != DataType.ENUM1) {
      throw new IllegalArgumentException("Data should not be read as a byte");
    }
  }

  private void checkShortType() {
    if (variable.getDataType() != DataType.SHORT && variable.getDataType() != DataType.ENUM2) {
      throw new IllegalArgumentException("Data should not be read as a short");
    }
  }

  private void checkStringType() {
    if (variable.getDataType() != DataType.CHAR) {
      throw new IllegalArgumentException("Data should not be read as a string");
    }
  }

  private int getBitWidth() {
    Attribute bitWidth = variable.findAttribute("BUFR:bitWidth");
    if (bitWidth == null) {
      throw new IllegalArgumentException("Data has no bit width attribute");
    }
    return bitWidth.getNumericValue().intValue();
  }
}
