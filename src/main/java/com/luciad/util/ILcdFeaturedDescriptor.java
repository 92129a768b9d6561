package com.luciad.util;

/**
 * <p>Interface for objects that describe the features provided by <code>ILcdFeatured</code>.</p>
 * @see ILcdFeatured
 *
 *
 * @deprecated
 */
@Deprecated
public interface ILcdFeaturedDescriptor {
  /**
   * Returns the number of features of this business object extension.
   */
  public int getFeatureCount();

  /**
   * Returns the name of the feature corresponding to this index.
   */
  public String getFeatureName( int aIndex );

  /**
   * Returns the expected class of the feature corresponding to this index.
   */
  public Class getFeatureClass( int aIndex );
}
