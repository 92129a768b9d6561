/*
 * Gives a read-only featured view of the sub items of a record data item. Each getFeature call
 * decodes the value again through getValueAt from the stored bytes, offset and settings. Setting
 * features is ignored. equals, hashCode and toString compare or print decoded values through
 * FeatureHelper.
 */
package com.luciad.internal.format.asterix.feature;

import com.luciad.internal.format.asterix.dataitem.RecordDataItem;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * <p/>
 * A {@link ILcdFeatured} view on the sub data items of a {@link RecordDataItem}.
 */
public class DataItemFeatured implements AsterixFeatured {

  private RecordDataItem dataItem;
  private FeatureDecodingSettings settings;
  private byte[] data;
  private int byteOffset;

  public DataItemFeatured(RecordDataItem aDataItem, byte[] aBytes, int aByteOffset, FeatureDecodingSettings aSettings) {
    this.dataItem = aDataItem;
    this.data = aBytes;
    this.byteOffset = aByteOffset;
    this.settings = aSettings;
  }

  public int getFeatureCount() {
    // The count comes from getFeatureCount3, while FeatureHelper uses the descriptor's count, so
    // the two must match.
    return dataItem.getFeatureCount3();
  }

  public Object getFeature(int aFeatureIndex) throws IndexOutOfBoundsException {
    return dataItem.getValueAt(data, byteOffset, aFeatureIndex, settings);
  }

  public boolean canSetFeature(int aIndex) {
    return false;
  }

  public void setFeature(int aIndex, Object aObject) throws IllegalArgumentException {
  }

  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    // The aFeatured argument is ignored, so every view over the same record item returns the same
    // descriptor.
    return dataItem.getFeaturedDescriptor();
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof DataItemFeatured) {
      DataItemFeatured other = (DataItemFeatured) obj;
      return FeatureHelper.featuresEqual(this, other);
    }
    return false;
  }

  public int hashCode() {
    // Seed 53 and factor 91 are passed to FeatureHelper.computeHash.
    return FeatureHelper.computeHash(this, 53, 91);
  }

  public String toString() {
    return FeatureHelper.featuresToString(this);
  }


}
