/*
 * Contract shared by all fields: a name, a bit width and a value class. It also covers decoding
 * and encoding at a byte and bit offset under feature decoding settings, a feature-mapping flag,
 * and a desired type name.
 */
package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

public interface DataField {

  public String getName();

  public int getBitCount();

  public Class getValueClass();

  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings);

  public void encode(Object aValue, byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings);

  public boolean isMapToFeature();

  public String getDesiredTypeName();
}
