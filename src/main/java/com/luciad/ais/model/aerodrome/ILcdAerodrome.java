package com.luciad.ais.model.aerodrome;

import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;
import com.luciad.shape.ILcdPoint;

/**
 * An aerodrome (airport, heliport or both), at its reference point; its height is its elevation.
 */
public interface ILcdAerodrome extends ILcdPoint {

  /**
   * @return whether this is an airport, a heliport or both, or null when unknown
   */
  TLcdAerodromeType getAerodromeType();
}
