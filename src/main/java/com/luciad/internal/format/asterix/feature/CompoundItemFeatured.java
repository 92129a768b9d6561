/*
 * Gives a read-only featured view of the sub items of a data item, decoding each value from the
 * stored bytes and offset whenever it is requested. Nothing is cached. canSetFeature always
 * answers false and setFeature does nothing. Equality, hashing and toString go through
 * FeatureHelper, which compares decoded values rather than byte arrays or offsets.
 */
package com.luciad.internal.format.asterix.feature;

import com.luciad.internal.format.asterix.dataitem.BaseDataItem;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * <p/>
 * A {@link com.luciad.util.ILcdFeatured} view on the sub data items of a {@link BaseDataItem} that contains sub data items.
 */
public class CompoundItemFeatured implements AsterixFeatured {

  private BaseDataItem dataItem;
  private FeatureDecodingSettings settings;
  private byte[] data;
  private int byteOffset;

  public CompoundItemFeatured(BaseDataItem aDataItem, byte[] aBytes, int aByteOffset, FeatureDecodingSettings aSettings) {
    this.dataItem = aDataItem;
    this.data = aBytes;
    this.byteOffset = aByteOffset;
    this.settings = aSettings;
  }

  public int getFeatureCount() {
    // The count comes from getFeatureCount2, but FeatureHelper loops over the descriptor's count,
    // so the two need to agree.
    return dataItem.getFeatureCount2();
  }

  public Object getFeature(int aFeatureIndex) throws IndexOutOfBoundsException {
    return dataItem.getFeatureValue(data, byteOffset, aFeatureIndex, settings);
  }

  public boolean canSetFeature(int aIndex) {
    return false;
  }

  public void setFeature(int aIndex, Object aObject) throws IllegalArgumentException {
  }

  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    return dataItem.getFeatureDescriptor(aFeatured);
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof CompoundItemFeatured) {
      CompoundItemFeatured other = (CompoundItemFeatured) obj;
      return FeatureHelper.featuresEqual(this, other);
    }
    return false;
  }

  public int hashCode() {
    // The seed 31 and factor 97 are passed to FeatureHelper.computeHash.
    return FeatureHelper.computeHash(this, 31, 97);
  }

  public String toString() {
    return FeatureHelper.featuresToString(this);
  }


}
