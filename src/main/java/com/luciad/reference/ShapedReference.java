package com.luciad.reference;

import com.luciad.shape.ILcdPoint;

/**
 * Geodetic model reference with a validity shape.
 */
public interface ShapedReference extends GeodeticModelReference {

  /**
   * Returns the validity shape of the referenced model.
   *
   * @return the validity shape of the referenced model.
   */
  public ILcdPoint getValidityShape();
}
