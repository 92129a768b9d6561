/*
 * Builds the ILcdFeatured accessors on the single array that getFeatures returns: count, read and
 * write all go straight to that array. Implementations must therefore return the same live array
 * each time, or setFeature would write into a copy and be lost.
 */
package com.luciad.ais.model;

import com.luciad.util.ILcdFeatured;

/**
 * An object of the aeronautical model whose features, as its model descriptor names them, are kept
 * in an array of a fixed length; each can be set.
 */
public interface ILcdAISFeatured extends ILcdFeatured {

  /**
   * @return the array of the features, in the order of the model descriptor
   */
  Object[] getFeatures();

  @Override
  default int getFeatureCount() {
    return getFeatures().length;
  }

  @Override
  default Object getFeature(int aIndex) {
    return getFeatures()[aIndex];
  }

  @Override
  default void setFeature(int aIndex, Object aFeature) {
    getFeatures()[aIndex] = aFeature;
  }

  @Override
  default boolean canSetFeature(int aIndex) {
    // Any index inside the array can be set; an index outside it answers false instead of
    // throwing.
    return aIndex >= 0 && aIndex < getFeatures().length;
  }

  /**
   * @return the first feature (the identifier) of aFeatured as text, or aFallback when it has none
   */
  static String displayName(ILcdAISFeatured aFeatured, String aFallback) {
    Object[] features = aFeatured.getFeatures();
    // A missing or null first feature gives aFallback; features {42, "x"} give "42".
    return features.length > 0 && features[0] != null ? String.valueOf(features[0]) : aFallback;
  }
}
