/*
 * Keeps a field as raw bytes. Decoding copies the whole bytes it spans into a new array and
 * ignores both the bit offset and the settings.
 */
package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

import java.util.Arrays;

public class RawDataField extends AbstractDataField {

  public RawDataField(String aName, int aBitCount, boolean aMapToFeature) {
    super(aName, aBitCount, aMapToFeature);
  }

  public RawDataField(String aName, int aBitCount) {
    super(aName, aBitCount);
  }

  public RawDataField(String aName, int aBitCount, boolean aMapToFeature, String aDesiredTypeName) {
    super(aName, aBitCount, aMapToFeature, aDesiredTypeName);
  }

  @Override
  public Class getValueClass() {
    return byte[].class;
  }

  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    // The copy length is rounded up to whole bytes, so 12 bits give (7+12)/8 = 2 bytes from the
    // byte offset. If the range runs past the array end, copyOfRange pads the result with zeros.
    return Arrays.copyOfRange(aBytes, aByteOffset, aByteOffset + (7 + getBitCount()) / 8);
  }
}
