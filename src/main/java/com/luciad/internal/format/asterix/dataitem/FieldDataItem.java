package com.luciad.internal.format.asterix.dataitem;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * A {@code DataItem} with fixed fields.
 */
public interface FieldDataItem extends DataItem {
  /**
   * Returns the specific value of this data item.
   * The number of values equals the number of fields (repeated or not) multiplied by the repetition counter, if available.
   *
   * @param aBytes       the byte array from which to read the value
   * @param aByteOffset  the byte offset used for decoding
   * @param aFieldIndex  the value index
   * @param aSettings     the feature decoding settings
   *
   * @return the corresponding value
   */
  Object getFieldValue(byte[] aBytes, int aByteOffset, int aFieldIndex, FeatureDecodingSettings aSettings);
}
