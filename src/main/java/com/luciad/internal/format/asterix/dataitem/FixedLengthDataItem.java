package com.luciad.internal.format.asterix.dataitem;

import com.luciad.internal.format.asterix.datafield.ReservedField;

/**
 * <p/>
 * A data item which contains a fixed length chunk of bytes.
 * The contents of the array is defined by unspecified aspects of the ASTERIX specification.
 */
public class FixedLengthDataItem extends FixedDataItem implements FieldDataItem {

  public FixedLengthDataItem(int aByteLength) {
    this("", aByteLength);
  }

  public FixedLengthDataItem(String aName, int aByteLength) {
    // The reserved field is sized in bits, so a length of 3 bytes gives a 24-bit field.
    super(new ReservedField(aName, aByteLength * 8), false);
  }
}
