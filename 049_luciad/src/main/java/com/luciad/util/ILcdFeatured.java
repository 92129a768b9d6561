package com.luciad.util;

import java.io.Serializable;

/**
 * The ILcdFeatured interface defines a set of objects (features).
 * Every feature is accessible by an index number.
 * <p/>
 * The available features can be described with an ILcdFeaturedDescriptor.
 *
 *
 * @see ILcdFeaturedDescriptor
 */
public interface ILcdFeatured extends Serializable {

  /**
   * Returns the number of available objects in this ILcdFeatured.
   *
   * @return the number of available objects.
   */
  public int getFeatureCount();

  /**
   * Returns the Object at a certain position.
   *
   * @param aIndex the index of the Object.
   * @return the Object required.
   * @throws IndexOutOfBoundsException When the feature index is out of bounds.
   */
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException;

  /**
   * Sets an object at the index that is passed.
   *
   * @param aIndex   Feature index.
   * @param aFeature The object to place at the defined feature index.
   * @throws IllegalArgumentException When aFeature does not fit the feature index.
   */
  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException;

  /**
   * Returns whether the feature at the given index can be set.
   * @param aIndex the index to check.
   * @return whether the feature at the given index can be set.
   */
  public boolean canSetFeature(int aIndex);
}
