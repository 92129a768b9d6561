/*
 * Decodes a field of any bit count into a text of '0' and '1' characters, one per bit in reading
 * order, using a reusable bit cursor. There is no encode override, so encoding ends in the
 * inherited UnsupportedOperationException.
 */
package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.BitPosition;
import com.luciad.internal.format.asterix.util.BitUtil;

/**
 * Implementation of a field which represents a String value. The field is stored as sets of 1's and 0's.
 */
public class BitStringDataField extends AbstractDataField implements ValueDataField {

  private BitPosition bitCursor = new BitPosition();

  public BitStringDataField(String aName, int aBitCount) {
    this(aName, aBitCount, true);
  }

  public BitStringDataField(String aName, int aBitCount, boolean aMapsToFeature) {
    super(aName, aBitCount, aMapsToFeature);
  }

  @Override
  public Class getValueClass() {
    return String.class;
  }

  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    return decodeBits(aBytes, aByteOffset, aBitOffset);
  }

  public String decodeBits(byte[] aBytes, int aByteOffset, int aBitOffset) {
    bitCursor.setPosition(aByteOffset, aBitOffset);
    // One character per bit: a 5-bit field holding 1,0,1,1,0 decodes to "10110".
    int char_count = getBitCount();
    char[] result = new char[char_count];
    for (int i = 0; i < char_count; i++) {
      boolean bit_value = BitUtil.isBitSetAt(aBytes, bitCursor.getByteOffset(), bitCursor.getBitOffset());
      result[i] = bit_value ? '1' : '0';
      bitCursor.advance(1);
    }
    return new String(result).trim();
  }
}
