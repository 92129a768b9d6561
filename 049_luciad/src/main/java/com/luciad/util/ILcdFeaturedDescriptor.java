package com.luciad.util;

/**
 * This interface can describe an ILcdFeatured. An ILcdFeatured holds
 * (named) features, this interface describes those features.
 *
 *
 * @see ILcdFeatured
 */
public interface ILcdFeaturedDescriptor {

  /**
   * Returns the number of features in the ILcdFeatureds that this ILcdFeaturedDescriptor describes.
   *
   * @return the number of features in the ILcdFeatureds.
   */
  public int getFeatureCount();


  /**
   * Returns the name of the feature.
   *
   * @param aFeatureIndex the feature index.
   * @return the name of the feature, or null if there's no such feature at that index.
   */
  public String getFeatureName(int aFeatureIndex);

  /**
   * Returns the index of the feature with the specified name.
   * When there is no feature with that name, -1 should be returned.
   *
   * @param aFeatureName the name of the feature.
   * @return the index of the feature with the specified name.
   */
  public int getFeatureIndex(String aFeatureName);


  /**
   * Returns the class of the feature at the given index.
   * When the feature index is not used, null should be returned.
   *
   * @param aFeatureIndex the index of the feature.
   * @return the class of the feature at index aFeatureIndex.
   */
  public Class getFeatureClass(int aFeatureIndex);


}
