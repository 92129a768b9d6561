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
}
