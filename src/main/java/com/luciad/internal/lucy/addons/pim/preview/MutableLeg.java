/*
 * Adds a setter for each Leg property and a copy method, so a leg can be duplicated and then
 * edited.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.shape.ILcdPoint;

interface MutableLeg extends Leg {

  void setSequenceNumber( int aSequenceNumber );

  /**
   * Sets the value that getLegType returns.
   */
  void setType( LegType aType );

  void setFix( ILcdPoint aFix );

  void setFixOverflyType( FixOverflyType aFixOverflyType );

  void setTurnDirection( TurnDirection aTurnDirection );

  void setArcCentreFix( ILcdPoint aArcCentreFix );

  /**
   * Leg reads null here as no applicable navaid.
   */
  void setRecommendedNavaid( ILcdPoint aRecommendedNavaid );

  void setRho( double aRho );

  void setTheta( double aTheta );

  void setCourse( double aCourse );

  /**
   * Leg reads NaN as not applicable, here and for setDuration.
   */
  void setDistance( double aDistance );

  void setDuration( double aDuration );

  void setAltitudeDescription( AltitudeDescription aAltitudeDescription );

  void setAltitudeUpper( double aAltitudeUpper );

  void setAltitudeLower( double aAltitudeLower );

  void setIapFixRole( IapFixRole aIapFixRole );

  /**
   * Returns a copy of this leg that can be changed without changing this one.
   */
  MutableLeg copy();

}
