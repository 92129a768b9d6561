/*
 * Static helpers that compare, hash and print any AsterixFeatured. Each one loops over the count
 * from the object's own descriptor and calls getFeature for each index.
 */
package com.luciad.internal.format.asterix.feature;

/**
 * <p/>
 * A helper class for some implementations of {@link com.luciad.util.ILcdFeatured}.
 */
public class FeatureHelper {

  public static boolean featuresEqual(AsterixFeatured aFeatured, AsterixFeatured aOtherFeatured) {
    int feat_count = aFeatured.getFeaturedDescriptor(aFeatured).getFeatureCount();
    // If the counts differ the result is false before any value is decoded.
    if (feat_count != aOtherFeatured.getFeaturedDescriptor(aOtherFeatured).getFeatureCount()) {
      return false;
    }
    for (int i = 0; i < feat_count; i++) {
      Object value = aFeatured.getFeature(i);
      Object other_value = aOtherFeatured.getFeature(i);
      // A null value equals only another null value.
      if (value == null ? other_value != null : !value.equals(other_value)) {
        return false;
      }
    }
    return true;
  }

  public static int computeHash(AsterixFeatured aFeatured, int aStartHash, int aHashFactor) {
    int hash = aStartHash;
    int feat_count = aFeatured.getFeaturedDescriptor(aFeatured).getFeatureCount();
    for (int i = 0; i < feat_count; i++) {
      Object value = aFeatured.getFeature(i);
      if (value != null) {
        // The hash is a plain sum, so the order of values does not matter. With seed 31, factor 97
        // and values hashing to 1 and 2, the result is 31+97+194=322 in either order; int overflow
        // wraps around.
        hash += aHashFactor * value.hashCode();
      }
    }
    return hash;
  }

  public static String featuresToString(AsterixFeatured aFeatured) {
    int feat_count = aFeatured.getFeaturedDescriptor(aFeatured).getFeatureCount();
    // The initial capacity assumes about 25 characters per feature.
    StringBuffer buffer = new StringBuffer(feat_count * 25);
    buffer.append('[');
    for (int i = 0; i < feat_count; i++) {
      Object value = aFeatured.getFeature(i);
      buffer.append(String.valueOf(value));
      if (i < feat_count - 1) {
        buffer.append(", ");
      }
    }
    buffer.append(']');
    return buffer.toString();
  }
}
