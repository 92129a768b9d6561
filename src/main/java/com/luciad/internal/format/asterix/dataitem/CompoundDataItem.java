package com.luciad.internal.format.asterix.dataitem;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * A {@code DataItem} with compound properties.
 */
public interface CompoundDataItem extends DataItem {

  /**
   * Returns the property specified by the given feature index.
   * The feature index may relate to a compound property or one of its subfields.
   *
   * @param aBytes       the bytes providing content to decode
   * @param aByteOffset  the byte offset for decoding
   * @param aFeatureIndex     the feature index to decode
   * @param aFieldIndex  the specific subfield
   * @param aElementIndex the index of the element for repeatable properties
   * @param aSettings    the decoding settings
   *
   * @return the resulting value, could be compound
   */
  Object getCompoundValue(byte[] aBytes, int aByteOffset, int[] aFeatureIndex, int aFieldIndex, int aElementIndex, FeatureDecodingSettings aSettings);
}
