package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * This class has two usages: to denote some bytes reserved for expansion,
 * or to model compound bit fields of which only one bit is known.
 * We associate this latter role with the empty string as name.
 */
public class ReservedField extends AbstractDataField implements ValueDataField {

  /**
   * The empty name marks the second usage, a compound bit field of which only one bit is known.
   */
  public ReservedField(int aBitCount) {
    this("", aBitCount);
  }

  public ReservedField(String aName, int aBitCount) {
    // Reserved bits are never mapped to the feature.
    super(aName, aBitCount, false);
  }


  /**
   * Reserved fields have no value class.
   *
   * @return null.
   */
  @Override
  public Class getValueClass() {
    return null;
  }

  /**
   * Reserved fields are not read. Always returns <code>null</code>.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return null.
   */
  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    // Nothing is read. The bits are accounted for only through the field's bit count.
    return null;
  }
}
