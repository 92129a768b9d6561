/*
 * Contract for fields made of subfields. It exposes a single subfield or an array of them, and
 * decodes or encodes a given bit count and subfield count starting at a byte and bit offset.
 */
package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

public interface CompoundDataField extends DataField {

  DataField getSubField();

  DataField[] getSubFields();

  Object decodeSubFields(byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, int aSubFieldCount, FeatureDecodingSettings aSettings);

  void encodeSubFields(Object aValue, byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, int aSubFieldCount, FeatureDecodingSettings aSettings);
}
