/*
 * Decodes a single-bit field to a boolean. It can be set to invert the bit, so that a cleared bit
 * reads as true. Encoding is not overridden.
 */
package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.BitUtil;

/**
 * Field which holds an boolean value, stored as a single bit.
 */
public class BooleanDataField extends AbstractDataField implements ValueDataField {

  /**
   * When true, a set bit decodes to false and a cleared bit decodes to true.
   */
  private boolean fReverse = false;

  public BooleanDataField(String aName) {
    this(aName, false, true);
  }

  public BooleanDataField(String aName, boolean aReverse) {
    this(aName, aReverse, true);
  }

  public BooleanDataField(String aName, boolean aReverse, boolean aMapsToFeature) {
    // The bit count is fixed at 1 whichever constructor is used.
    super(aName, 1, aMapsToFeature);
    fReverse = aReverse;
  }

  public boolean isReverse() {
    return fReverse;
  }

  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    return decodeBoolean(aBytes, aByteOffset, aBitOffset);
  }

  @Override
  public Class getValueClass() {
    return Boolean.class;
  }

  public boolean decodeBoolean(byte[] aBytes, int aByteOffset, int aBitOffset) {
    if (fReverse) {
      return !BitUtil.isBitSetAt(aBytes, aByteOffset, aBitOffset);
    } else {
      return BitUtil.isBitSetAt(aBytes, aByteOffset, aBitOffset);
    }
  }

}
