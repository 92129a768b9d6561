/*
 * Base class for data fields. It holds the name, bit count, feature-mapping flag and optional
 * desired type name that the DataField getters return, and gives subclasses a bounds check.
 * Encoding throws UnsupportedOperationException unless a subclass overrides it.
 */
package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

public abstract class AbstractDataField implements DataField {

  protected String name;
  protected int bitCount;
  /**
   * The two-argument constructor leaves this true. The other constructors take it from their
   * argument.
   */
  protected boolean mapToFeature = true;
  private String desiredTypeName;

  protected AbstractDataField(String aName, int aBitCount) {
    name = aName;
    bitCount = aBitCount;
  }

  protected AbstractDataField(String aName, int aBitCount, boolean aMapToFeature) {
    this(aName, aBitCount, aMapToFeature, null);
  }

  protected AbstractDataField(String aName, int aBitCount, boolean aMapToFeature, String aDesiredTypeName) {
    name = aName;
    bitCount = aBitCount;
    mapToFeature = aMapToFeature;
    desiredTypeName = aDesiredTypeName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public int getBitCount() {
    return bitCount;
  }

  @Override
  public boolean isMapToFeature() {
    return mapToFeature;
  }

  protected void checkBounds(byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount) throws IllegalArgumentException {
    // Counts the bytes spanned from the byte offset, rounded up. For example, bit offset 3 with 12
    // bits gives (3+12+7)/8 = 2 bytes, so the offset plus 2 must not pass the array length.
    int byte_count = (aBitOffset + aBitCount + 7) / 8;
    if (aByteOffset + byte_count > aBytes.length) {
      throw new IllegalArgumentException("Reading bytes out of range");
    }
  }

  @Override
  public String getDesiredTypeName() {
    return desiredTypeName;
  }

  @Override
  public void encode(Object aValue, byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    throw new UnsupportedOperationException();
  }
}
