package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.shape.ILcdPoint;

/**
 * Write side of Leg, obtained through getEditableLeg(); each setter matches the Leg getter of the
 * same name.
 */
interface MutableLeg extends Leg {

  void setSequenceNumber( int aSequenceNumber );

  void setLegPath( LegType aLegPath );

  void setFix( ILcdPoint aFix );

  void setSpeedConstraint( FixOverflyType aSpeedConstraint );

  void setTurnDirection( TurnDirection aTurnDirection );

  void setArcCentreFix( ILcdPoint aArcCentreFix );

  void setRecommendedNavaid( ILcdPoint aRecommendedNavaid );

  void setRho( double aRho );

  void setTheta( double aTheta );

  void setCourse( double aCourse );

  void setDistance( double aDistance );

  void setDuration( double aDuration );

  void setTermination( AltitudeDescription aTermination );

  void setAltitudeUpper( double aAltitudeUpper );

  void setAltitudeLower( double aAltitudeLower );

  void setRecommendedAltitude( IapFixRole aRecommendedAltitude );

}
