package com.luciad.ais.model.airspace;

import com.luciad.shape.ILcdShape;

/**
 * An airspace: a volume whose horizontal extent is this shape, between a lower and an upper limit.
 */
public interface ILcdGenericAirspace extends ILcdShape {

  /**
   * @return the height of the bottom of the airspace above mean sea level in metres, or NaN when unknown
   */
  double getLowerLimit();

  /**
   * @return the height of the top of the airspace above mean sea level in metres, or NaN when unknown
   *         or unlimited
   */
  double getUpperLimit();
}
