package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.shape.ILcdPoint;

/**
 * Read-only view of one procedure leg; getEditableLeg() gives the writable MutableLeg.
 */
public interface Leg {

  /**
   * Leg uses NaN for "not applicable" in getDistance and getDuration. Test these with
   * Double.isNaN, because NaN == NaN is always false.
   */
  double getMinimumTurnRadius();

  /** Sequence number */
  int getSequenceNumber();

  /**
   * Leg type/path part of the aircraft movement
   * 
   * @see com.luciad.shape.ILcdShape
   */
  LegType getLegType();

  /**
   * Location of Fix or null if not applicable
   * 
   * @see com.luciad.shape.ILcdShape
   */
  ILcdPoint getFix();

  /** Speed Contraint at or overfly required */
  FixOverflyType getFixOverflyType();

  /** Turn Direction - left or right */
  TurnDirection getTurnDirection();

  /**
   * Arc centre fix
   * 
   * @see com.luciad.shape.ILcdShape
   */
  ILcdPoint getArcCentreFix();

  /**
   * Geographic position of recommended navaid or null if not applicable
   * 
   * @see com.luciad.shape.ILcdShape
   */
  ILcdPoint getRecommendedNavaid();

  /** Distance to the recommended navaid */
  double getRho();

  /** Course to the recommended navaid */
  double getTheta();

  /** Outbound course */
  double getCourse();

  /** Distance or NAN if not applicable */
  double getDistance();

  /** Duration or NAN if not applicable */
  double getDuration();

  /** Altitude description */
  AltitudeDescription getAltitudeDescription();

  /** Altitude constraint - upper value */
  double getAltitudeUpper();

  /** Altitude constraint - lower value */
  double getAltitudeLower();

  /** FAP/FAF/IF fix role */
  IapFixRole getIapFixRole();

}
