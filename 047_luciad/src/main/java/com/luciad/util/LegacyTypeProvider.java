package com.luciad.util;

/**
 * A {@link FeatureSchema} that gives the Class at a given index.
 */
@Deprecated
public interface LegacyTypeProvider extends ILcdFeaturedDescriptor {

  /**
   * Return the Class at the given index.
   *
   * @param aIndex the index of the desired Class
   *
   * @return A Class.
   */
  Class getClassAt( int aIndex );
}
