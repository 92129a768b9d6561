/*
 * Gives a read-only featured view of a repeating data item in two levels. The outer features are
 * the repetitions, counted from the message bytes. Each repetition is a RepetitionFeatured whose
 * features are sub-field values decoded through getRepeatedValue. The inner class reads the outer
 * object's item, bytes, offset and settings, so all repetitions share that state. Setting features
 * is ignored at both levels, and equality, hashing and toString go through FeatureHelper.
 */
package com.luciad.internal.format.asterix.feature;

import com.luciad.internal.format.asterix.dataitem.RepeatingDataItem;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * <p/>
 * A {@link com.luciad.util.ILcdFeatured} view on the repetitions of a {@link com.luciad.internal.format.asterix.dataitem.RepeatingDataItem}.
 */
public class RepeatedItemFeatured implements AsterixFeatured {
  private RepeatingDataItem repeatedItem;
  private FeatureDecodingSettings settings;
  private byte[] data;
  private int byteOffset;

  public RepeatedItemFeatured(RepeatingDataItem aDataItem, byte[] aBytes, int aByteOffset,
                              FeatureDecodingSettings aSettings) {
    this.repeatedItem = aDataItem;
    this.data = aBytes;
    this.byteOffset = aByteOffset;
    this.settings = aSettings;
  }

  public int getFeatureCount() {
    // The count is read from the bytes on each call, so it can differ between messages for the
    // same item.
    return repeatedItem.getRepetitionCount(data, byteOffset);
  }

  public Object getFeature(int aFeatureIndex) throws IndexOutOfBoundsException {
    // A new object is made on every call, and the index is not checked against the repetition
    // count here. FeatureHelper therefore compares repetitions by their decoded values, not by
    // identity.
    return new RepetitionFeatured(aFeatureIndex);
  }

  public boolean canSetFeature(int aIndex) {
    return false;
  }

  public void setFeature(int aIndex, Object aObject) throws IllegalArgumentException {
  }

  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    // The descriptor is also built from the bytes, since the number of repetitions depends on the
    // message.
    return repeatedItem.getRepetitionDescriptor(data, byteOffset);
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof RepeatedItemFeatured) {
      RepeatedItemFeatured other = (RepeatedItemFeatured) obj;
      return FeatureHelper.featuresEqual(this, other);
    }
    return false;
  }

  public int hashCode() {
    return FeatureHelper.computeHash(this, 43, 97);
  }

  public String toString() {
    return FeatureHelper.featuresToString(this);
  }

  private class RepetitionFeatured implements AsterixFeatured {
    private int repetitionIndex;

    public RepetitionFeatured(int aRepetitionIndex) {
      this.repetitionIndex = aRepetitionIndex;
    }

    public int getFeatureCount() {
      return repeatedItem.getFeatureCount2();
    }

    public Object getFeature(int aFeatureIndex) throws IndexOutOfBoundsException {
      // aFeatureIndex picks the sub-field and repetitionIndex picks which repetition to decode.
      return repeatedItem.getRepeatedValue(data, byteOffset, aFeatureIndex, repetitionIndex, settings);
    }

    public boolean canSetFeature(int aIndex) {
      return false;
    }

    public void setFeature(int aIndex, Object aObject) throws IllegalArgumentException {
    }

    public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
      return repeatedItem.getFeatureDescriptor(aFeatured);
    }

    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      } else if (obj instanceof RepetitionFeatured) {
        RepetitionFeatured other = (RepetitionFeatured) obj;
        return FeatureHelper.featuresEqual(this, other);
      }
      return false;
    }

    public int hashCode() {
      // Seed 37, which differs from the outer seed 43.
      return FeatureHelper.computeHash(this, 37, 97);
    }

    public String toString() {
      return FeatureHelper.featuresToString(this);
    }
  }
}
