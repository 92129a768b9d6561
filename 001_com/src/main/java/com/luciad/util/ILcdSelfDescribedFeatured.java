package com.luciad.util;

/**
 * An {@link ILcdFeatured} that describes its own features: the features are described by a
 * descriptor, available through {@link #getFeaturedDescriptor()}.
 *
 * @see ILcdFeaturedDescriptor
 */
public interface ILcdSelfDescribedFeatured extends ILcdFeatured {

  /**
   * Returns the descriptor that gives access to the list of and details of the features in this
   * featured object.
   *
   * @return the descriptor that gives access to the list of and details of the features in this
   *         featured object.
   */
  public ILcdFeaturedDescriptor getFeaturedDescriptor();
}
