package com.luciad.reference;

import com.luciad.shape.Point2;

/**
 * Geodetic model reference with a validity shape.
 */
public interface ShapedReference extends GeodeticModelReference {

  /**
   * Returns the validity shape of the referenced model.
   *
   * @return the validity shape of the referenced model.
   */
  public Point2 getValidityShape();
}
