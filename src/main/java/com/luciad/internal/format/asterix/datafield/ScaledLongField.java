package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * A data field representing a long value that may be scaled by a constant factor.
 * Decoding it returns a Long object.
 */
public class ScaledLongField extends NumericDataField implements ValueDataField {

  /**
   * Passes a null unit explicitly. The other constructor passes no unit at all.
   */
  public ScaledLongField(String aName, int aBitCount, boolean aSigned, double aOffset, double aFactor) {
    super(aName, aBitCount, aSigned, aOffset, aFactor, null, true);
  }

  public ScaledLongField(String aName, int aBitCount, boolean aSigned,
                         double aOffset, double aFactor, boolean aMapToFeature) {
    super(aName, aBitCount, aSigned, aOffset, aFactor, aMapToFeature);
  }

  /**
   * Returns the scaled long value.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return the scaled long, provided as a <code>Long</code> object.
   */
  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    long value = readLong(aBytes, aByteOffset, aBitOffset, aSettings);
    return value;
  }

  /**
   * Returns the Long value class.
   *
   * @return the <code>Long</code> class.
   */
  @Override
  public Class getValueClass() {
    return Long.class;
  }

  /**
   * Primitive accessor for the long value of this field. Rounds off the scaled value.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return a primitive long value.
   */
  public long readLong(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    // Math.round rounds halves upward: 2.5 becomes 3, -2.5 becomes -2, and NaN becomes 0.
    return Math.round(decodeValue(aBytes, aByteOffset, aBitOffset, aSettings));
  }
}
