package com.luciad.reference;

import com.luciad.geodesy.VerticalDatum;

/**
 * Geodetic model reference that also provides a vertical datum.
 */
public interface BoundsReference extends GeodeticModelReference {

  /**
   * Returns the vertical datum of this reference.
   */
  public VerticalDatum getBounds();
}
