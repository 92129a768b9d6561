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
   * Returns the index of the feature with the specified name.
   * When there is no feature with that name, -1 is returned.
   *
   * @param aFeatureName the name of the feature.
   * @return the index of the feature with the specified name.
   */
  public default int getFeatureIndex( String aFeatureName ) {
    for ( int i = 0; i < getFeatureCount(); i++ ) {
      if ( aFeatureName != null && aFeatureName.equals( getFeatureName( i ) ) ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the expected class of the feature corresponding to this index.
   */
  public Class getFeatureClass( int aIndex );
}
