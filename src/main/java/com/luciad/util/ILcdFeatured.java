package com.luciad.util;

import java.io.Serializable;

/**
 * <p>Defines a data model part of or an entirely different data model for this object.</p>
 *
 *
 * @deprecated
 */
@Deprecated
public interface ILcdFeatured extends Serializable {

  /**
   * Returns the number of features of this business object extension.
   */
  public int getFeatureCount();

  /**
   * Returns the specified feature of this business object extension.
   * @throws IndexOutOfBoundsException when the specified index is out of range.
   */
  public Object getFeature( int aIndex ) throws IndexOutOfBoundsException;

  /**
   * Sets an object at the index that is passed.
   * Implementations whose features can change override this together with {@link #canSetFeature(int)};
   * by default no feature can be set, and the call is refused.
   *
   * @param aIndex   Feature index.
   * @param aFeature The object to place at the defined feature index.
   * @throws IllegalArgumentException When aFeature does not fit the feature index.
   */
  public default void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException {
    throw new IllegalArgumentException( "Feature " + aIndex + " of " + getClass().getName() + " cannot be set." );
  }

  /**
   * Returns whether the feature at the given index can be set.
   * @param aIndex the index to check.
   * @return whether the feature at the given index can be set; by default <code>false</code>.
   */
  public default boolean canSetFeature( int aIndex ) {
    return false;
  }
}
