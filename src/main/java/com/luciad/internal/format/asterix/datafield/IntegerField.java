package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * A data field representing an integer value.
 * <p/>
 * Decoding the value returns an <code>Integer</code> object.
 */
public class IntegerField extends NumericDataField implements DataField {

  /**
   * Mapped to the feature by default.
   */
  public IntegerField(String aName, int aBitCount, boolean aSigned, int aOffset, int aFactor) {
    this(aName, aBitCount, aSigned, aOffset, aFactor, true);
  }

  public IntegerField(String aName, int aBitCount, boolean aSigned, int aOffset, int aFactor, boolean aMapToFeature) {
    // No desired type name.
    this(aName, aBitCount, aSigned, aOffset, aFactor, aMapToFeature, null);
  }

  public IntegerField(String aName, int aBitCount, boolean aSigned,
                      int aOffset, int aFactor, boolean aMapToFeature, String aDesiredTypeName) {
    super(aName, aBitCount, aSigned, aOffset, aFactor, aMapToFeature, aDesiredTypeName);
  }

  /**
   * Returns the value of this field as an <code>Integer</code>.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return the integer value.
   */
  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    int value = readInt(aBytes, aByteOffset, aBitOffset, aSettings);
    // Autoboxed to Integer, matching getValueClass.
    return value;
  }

  /**
   * Returns the Integer value class.
   *
   * @return the <code>Integer</code> class.
   */
  @Override
  public Class getValueClass() {
    return Integer.class;
  }

  /**
   * Primitive accessor for the integer value of this field that can be used without autoboxing.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return the integer value.
   */
  public int readInt(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    // The double-to-int cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2. Values
    // beyond the int range saturate at Integer.MAX_VALUE or Integer.MIN_VALUE.
    return (int) decodeValue(aBytes, aByteOffset, aBitOffset, aSettings);
  }
}
