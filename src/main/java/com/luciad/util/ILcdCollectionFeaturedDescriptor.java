package com.luciad.util;

/**
 * This interface adds functionality to the ILcdFeaturedDescriptor.
 * It allows to query the class of the elements of a Collection or array feature.
 *
 * @see ILcdFeaturedDescriptor
 */
public interface ILcdCollectionFeaturedDescriptor extends  ILcdFeaturedDescriptor{
  /**
   * Returns the class of the elements of the Collection or array that gets returned by the ILcdFeatured.
   * @param aFeatureIndex the index of the feature.
   * @return the class of the feature's elements.
   */
  public Class getFeatureElementClass(int aFeatureIndex);
}
