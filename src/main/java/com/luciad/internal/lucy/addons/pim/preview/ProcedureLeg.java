/*
 * Holds one procedure leg as a mutable bag of values: a leg type, fix points, angles, distances
 * and altitude limits. A leg starts empty, from a two-letter code, or as a copy of another leg,
 * and callers then fill it through the setters. Every getter returns its field as stored and every
 * setter overwrites it without checking, so missing data shows up only later, when
 * LegValidator.isLegValid reads the same getters and rejects null points and NaN numbers. When
 * traceEnabled is set, most setters also log each value they receive.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class ProcedureLeg implements MutableLeg, Leg {

  /**
   * Used only by the setters, and only while traceEnabled is true.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ProcedureLeg.class.getName());

  /**
   * -1 marks a leg whose sequence number has not been set yet.
   */
  private int sequenceNumber = -1;
  /**
   * Starts as an empty string and is carried over by the copy constructor.
   */
  private String remark = "";

  /**
   * Stays null until setType runs or the String constructor gets a known code; a null type makes
   * LegValidator reject the leg before any other check.
   */
  private LegType type;
  /**
   * Null until set; a null point or one with a NaN coordinate counts as missing in LegValidator.
   */
  private ILcdPoint fix;
  private IapFixRole iapFixRole;
  private FixOverflyType fixOverflyType;
  private TurnDirection turnDirectionType;
  /**
   * Checked only for RADIUS_TO_FIX legs, together with the fix and course.
   */
  private ILcdPoint arcCentreFix;
  /**
   * Required for ARC_TO_FIX, FIX_TO_DME_DISTANCE and the course- or heading-to-DME-distance and
   * -to-radial types.
   */
  private ILcdPoint recommendedNavaid;
  /**
   * NaN marks an unset numeric value; LegValidator treats NaN as missing.
   */
  private double rho = Double.NaN;
  /**
   * Required only by COURSE_TO_RADIAL and HEADING_TO_RADIAL legs; rho is never checked.
   */
  private double theta = Double.NaN;
  private double course = Double.NaN;
  private double distance = Double.NaN;
  private double duration = Double.NaN;
  private AltitudeDescription altitudeDescription;
  /**
   * The two limits are checked as a pair: a leg with altitudeLower 3000 and altitudeUpper NaN
   * still passes, and only NaN for both fails.
   */
  private double altitudeUpper = Double.NaN;
  private double altitudeLower = Double.NaN;
  private double verticalAngle = Double.NaN;
  private double secondaryAngle = Double.NaN;
  private double tertiaryAngle = Double.NaN;
  private double minimumTurnRadius = Double.NaN;

  /**
   * When true, most setters log their argument at trace level; the IAP fix role, vertical angle
   * and turn radius setters never log.
   */
  public boolean traceEnabled = false;

  /**
   * Every field keeps its initializer: type null, sequence number -1 and each double NaN, so this
   * leg fails validation until it is filled in.
   */
  public ProcedureLeg() {
  }

  /**
   * Copy constructor; point references are shared rather than cloned, and minimumTurnRadius and
   * traceEnabled are not copied, so the copy keeps NaN and false for them.
   */
  public ProcedureLeg(ProcedureLeg aLeg) {
    sequenceNumber = aLeg.sequenceNumber;
    remark = aLeg.remark;
    type = aLeg.type;
    fix = aLeg.fix;
    iapFixRole = aLeg.iapFixRole;
    fixOverflyType = aLeg.fixOverflyType;
    turnDirectionType = aLeg.turnDirectionType;
    arcCentreFix = aLeg.arcCentreFix;
    recommendedNavaid = aLeg.recommendedNavaid;
    rho = aLeg.rho;
    theta = aLeg.theta;
    course = aLeg.course;
    distance = aLeg.distance;
    duration = aLeg.duration;
    altitudeDescription = aLeg.altitudeDescription;
    altitudeUpper = aLeg.altitudeUpper;
    altitudeLower = aLeg.altitudeLower;
    verticalAngle = aLeg.verticalAngle;
    secondaryAngle = aLeg.secondaryAngle;
    tertiaryAngle = aLeg.tertiaryAngle;
  }

  /**
   * Maps a two-letter leg code to its LegType; any other code, including an empty string, leaves
   * the type null, which LegValidator.isLegValid rejects. A null argument throws a
   * NullPointerException.
   */
  public ProcedureLeg( String aLegType ) {
    // The comparison is case-sensitive and exact, so "af" or " AF" match no branch and leave the
    // type null.
    if( aLegType.equals( "AF" ) ) {
      type = LegType.ARC_TO_FIX;
    }
    else if( aLegType.equals( "CA" ) ) {
      type = LegType.COURSE_TO_ALTITUDE;
    }
    else if( aLegType.equals( "CD" ) ) {
      type = LegType.COURSE_TO_DME_DISTANCE;
    }
    else if( aLegType.equals( "CF" ) ) {
      type = LegType.COURSE_TO_FIX;
    }
    else if( aLegType.equals( "CI" ) ) {
      type = LegType.COURSE_TO_INTERCEPT;
    }
    else if( aLegType.equals( "CR" ) ) {
      type = LegType.COURSE_TO_RADIAL;
    }
    else if( aLegType.equals( "DF" ) ) {
      type = LegType.DIRECT_TO_FIX;
    }
    else if( aLegType.equals( "FA" ) ) {
      type = LegType.FIX_TO_ALTITUDE;
    }
    else if( aLegType.equals( "FC" ) ) {
      // "FC" maps to the track-from-fix-to-distance type, which needs a fix, course and distance
      // to pass validation.
      type = LegType.TRACK_FROM_FIX_TO_DISTANCE;
    }
    else if( aLegType.equals( "FD" ) ) {
      type = LegType.FIX_TO_DME_DISTANCE;
    }
    else if( aLegType.equals( "FM" ) ) {
      type = LegType.FROM_FIX_MANUAL_TERMINATION;
    }
    else if( aLegType.equals( "HA" ) ) {
      type = LegType.HOLD_UNTIL_ALTITUDE;
    }
    else if( aLegType.equals( "HF" ) ) {
      type = LegType.HOLD_TO_FIX;
    }
    else if( aLegType.equals( "HM" ) ) {
      type = LegType.HOLD_MANUAL_TERMINATION;
    }
    else if( aLegType.equals( "IF" ) ) {
      type = LegType.INITIAL_FIX;
    }
    else if( aLegType.equals( "PI" ) ) {
      // "PI" and "PT" map to different types: PROCEDURE_TURN needs a fix and course, while
      // ALTERNATE_PROCEDURE_TURN from "PT" also needs a duration.
      type = LegType.PROCEDURE_TURN;
    }
    else if( aLegType.equals( "RF" ) ) {
      type = LegType.RADIUS_TO_FIX;
    }
    else if( aLegType.equals( "TF" ) ) {
      type = LegType.TRACK_TO_FIX;
    }
    else if( aLegType.equals( "VA" ) ) {
      type = LegType.HEADING_TO_ALTITUDE;
    }
    else if( aLegType.equals( "VD" ) ) {
      type = LegType.HEADING_TO_DME_DISTANCE;
    }
    else if( aLegType.equals( "VI" ) ) {
      type = LegType.HEADING_TO_INTERCEPT;
    }
    else if( aLegType.equals( "VM" ) ) {
      type = LegType.HEADING_TO_MANUAL_TERMINATION;
    }
    else if( aLegType.equals( "VR" ) ) {
      type = LegType.HEADING_TO_RADIAL;
    }
    else if( aLegType.equals( "PT" ) ) {
      type = LegType.ALTERNATE_PROCEDURE_TURN;
    }
    else if( aLegType.equals( "FT" ) ) {
      type = LegType.TIMED_COURSE;
    }
  }

  @Override
  public int getSequenceNumber() {
    return sequenceNumber;
  }

  @Override
  public void setSequenceNumber( int aSequenceNumber ) {
    // Unlike most setters, this one never logs, even with traceEnabled set.
    sequenceNumber = aSequenceNumber;
  }

  @Override
  public LegType getLegType() {
    return type;
  }

  @Override
  public void setType( LegType aType ) {
    if( traceEnabled )
      sLogger.trace( "setType[" + aType + "]" );
    // Changing the type changes which values LegValidator demands, so a leg valid as TRACK_TO_FIX
    // may fail once set to RADIUS_TO_FIX without an arc centre.
    type = aType;
  }

  @Override
  public ILcdPoint getFix() {
    return fix;
  }

  @Override
  public void setFix( ILcdPoint aFix ) {
    if( traceEnabled )
      sLogger.trace( "setFix[" + aFix + "]" );
    // Only the reference is stored, so later changes to the point object show through this leg and
    // through any copy made from it.
    fix = aFix;
  }

  @Override
  public FixOverflyType getFixOverflyType() {
    return fixOverflyType;
  }

  @Override
  public void setFixOverflyType( FixOverflyType aFixOverflyType ) {
    if( traceEnabled )
      sLogger.trace( "setFixOverflyType[" + aFixOverflyType + "]" );
    fixOverflyType = aFixOverflyType;
  }

  @Override
  public TurnDirection getTurnDirection() {
    return turnDirectionType;
  }

  @Override
  public void setTurnDirection( TurnDirection aTurnDirectionType ) {
    if( traceEnabled )
      sLogger.trace( "setTurnDirectionType[" + aTurnDirectionType + "]" );
    turnDirectionType = aTurnDirectionType;
  }

  @Override
  public ILcdPoint getArcCentreFix() {
    return arcCentreFix;
  }

  @Override
  public void setArcCentreFix( ILcdPoint aArcCentreFix ) {
    if( traceEnabled )
      sLogger.trace( "setArcCentreFix[" + aArcCentreFix + "]" );
    arcCentreFix = aArcCentreFix;
  }

  @Override
  public ILcdPoint getRecommendedNavaid() {
    return recommendedNavaid;
  }

  @Override
  public void setRecommendedNavaid( ILcdPoint aRecommendedNavaid ) {
    if( traceEnabled )
      sLogger.trace( "setRecommendedNavaid[" + aRecommendedNavaid + "]" );
    recommendedNavaid = aRecommendedNavaid;
  }

  @Override
  public double getRho() {
    return rho;
  }

  @Override
  public void setRho( double aRho ) {
    if( traceEnabled )
      sLogger.trace( "setRho[" + aRho + "]" );
    // No validation rule reads rho, so NaN here never rejects a leg.
    rho = aRho;
  }

  @Override
  public double getTheta() {
    return theta;
  }

  @Override
  public void setTheta( double aTheta ) {
    if( traceEnabled )
      sLogger.trace( "setTheta[" + aTheta + "]" );
    theta = aTheta;
  }

  @Override
  public double getCourse() {
    return course;
  }

  @Override
  public void setCourse( double aCourse ) {
    // The log label says true bearing, but the value stored is the course.
    if( traceEnabled )
      sLogger.trace( "setTrueBearing[" + aCourse + "]" );
    course = aCourse;
  }

  @Override
  public double getDistance() {
    return distance;
  }

  @Override
  public void setDistance( double aDistance ) {
    if( traceEnabled )
      sLogger.trace( "setDistance[" + aDistance + "]" );
    distance = aDistance;
  }

  @Override
  public double getDuration() {
    return duration;
  }

  @Override
  public void setDuration( double aDuration ) {
    if( traceEnabled )
      sLogger.trace( "setDuration[" + aDuration + "]" );
    duration = aDuration;
  }

  @Override
  public AltitudeDescription getAltitudeDescription() {
    return altitudeDescription;
  }

  @Override
  public void setAltitudeDescription( AltitudeDescription aAltitudeDescription ) {
    if( traceEnabled )
      sLogger.trace( "setAltitudeDescription[" + aAltitudeDescription + "]" );
    altitudeDescription = aAltitudeDescription;
  }

  @Override
  public double getAltitudeUpper() {
    return altitudeUpper;
  }

  @Override
  public void setAltitudeUpper( double aAltitudeUpper ) {
    if( traceEnabled )
      sLogger.trace( "setAltitudeUpper[" + aAltitudeUpper + "]" );
    // No ordering between upper and lower is enforced; either may be set alone.
    altitudeUpper = aAltitudeUpper;
  }

  @Override
  public double getAltitudeLower() {
    return altitudeLower;
  }

  @Override
  public void setAltitudeLower( double aAltitudeLower ) {
    if( traceEnabled )
      sLogger.trace( "setAltitudeLower[" + aAltitudeLower + "]" );
    altitudeLower = aAltitudeLower;
  }

  @Override
  public IapFixRole getIapFixRole() {
    return iapFixRole;
  }

  @Override
  public void setIapFixRole( IapFixRole aIAPFixRole ) {
    // This setter never logs, whatever traceEnabled says.
    iapFixRole = aIAPFixRole;
  }

  /**
   * Not part of the implemented interfaces, so only callers holding a ProcedureLeg can read or set
   * the vertical angle.
   */
  public double getVerticalAngle() {
    return verticalAngle;
  }

  public void setVerticalAngle( double aVerticalAngle ) {
    verticalAngle = aVerticalAngle;
  }

  @Override
  public String toString() {
    // Shows only the leg type; a leg with no type prints as "null".
    return type + "";
  }

  /**
   * Returns an independent leg whose scalar fields can change without affecting this one, though
   * the fix points are still shared.
   */
  @Override
  public MutableLeg copy() {
    // Delegates to the copy constructor, so the result has traceEnabled false and
    // minimumTurnRadius NaN whatever this leg holds.
    return new ProcedureLeg( this );
  }

  @Override
  public double getMinimumTurnRadius() {
    // Returns NaN until setMinimumTurnRadius is called on this very object.
    return minimumTurnRadius;
  }

  public void setMinimumTurnRadius( double aMinimumTurnRadius ) {
    minimumTurnRadius = aMinimumTurnRadius;
  }

}
