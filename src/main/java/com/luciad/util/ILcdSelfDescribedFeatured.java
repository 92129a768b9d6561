package com.luciad.util;

/**
 * The ILcdSelfDescribedFeatured interface defines a set of objects. Every single object has a name
 * and is accessible through that name. In addition, the objects are described by a
 * descriptor, available through {@link #getFeaturedDescriptor()}.
 *
 * @see ILcdFeaturedDescriptor
 */
public interface ILcdSelfDescribedFeatured extends ILcdFeatured {

  /**
   * Returns the value of the object with the specified name; or null if there is no object with the
   * specified name.
   *
   * @param aName the feature name.
   * @return the value of the object with the specified name; or null if there is no object with the
   *         specified name.
   */
  public Object getFeature(String aName);

  /**
   * Sets the value of the object with the specified name.
   *
   * @param aName the feature name.
   * @param aValue the feature value.
   * @throws IllegalArgumentException when aValue does not fit the feature.
   */
  public void setFeature(String aName, Object aValue) throws IllegalArgumentException;

  /**
   * Returns the descriptor that gives access to the list of and details of the features in this
   * featured object.
   *
   * @return the descriptor that gives access to the list of and details of the features in this
   *         featured object.
   */
  public ILcdFeaturedDescriptor getFeaturedDescriptor();
}
