/*
 * Holds one output field's name, type byte, length and decimal count, narrowing each value to its
 * stored width.
 */
package com.luciad.format.shp;

class DbfField {

  String name = null;
  short length = 0;
  byte decimalCount = 0;
  byte type = (byte)'C';

  public DbfField(String aFieldName, char aType, int aLength, int aDescimalCount) {
    name = aFieldName;
    type = (byte)aType;
    length = (short)aLength;
    decimalCount = (byte)aDescimalCount;

    forceDateLayout();
  }

  private void forceDateLayout() {

    // Date fields always end with length 8 and no decimals, whatever was passed.
    if (type == (byte)'D') {
      if ((length != 8) || (decimalCount != 0)) {
        length = 8;
        decimalCount = 0;
      }
    }

  }
}
