package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.util.TLcdDistanceUnit;

import java.io.Serializable;

/**
 * Object grouping various aircraft performance-related settings.
 */
public class AircraftPerformance implements Serializable {

  /**
   * Also the value shown by toString.
   */
  private String fName = "Aircraft performance settings";

  /** Takeoff/climb rate performance. */
  private double climbRate;
  /** Rate of descent performance. */
  private double descentRate;
  /** Holding leg length.*/
  private double holdingLegLength;
  /** Holding turn radius. */
  private double holdingTurnRadius;
  /** Radial turning radius constraint.&nbsp;
   * This is a lower limit for the turn segment radius.&nbsp; */
  private double minimumTurnRadius;
  /** Reference length for manually terminated legs.&nbsp;
   * If a leg is manually terminated, this parameter dictates how far ahead is the termination point. */
  private double manualTerminationDistance;
  /** Default travelling speed within procedures. */
  private double defaultSpeed;
  
  public void setDisplayName(String aName) {
    fName = aName;
  }
  
  public String getDisplayName() {
    return fName;
  }

  /**
   * Generic climb rate.
   * @return Takeoff/climb rate performance (vertical distance per horizontal distance).
   */
  public double getClimbRate() {
    return climbRate;
  }

  public void setClimbRate( double aClimbRate ) {
    climbRate = aClimbRate;
  }

  /**
   * Generic descent rate.
   * @return Rate of descent performance (vertical distance per horizontal distance).
   */
  public double getDescentRate() {
    return descentRate;
  }

  public void setDescentRate( double aDescentRate ) {
    descentRate = aDescentRate;
  }

  /**
   * Minimum turn radius. 
   * 
   * @return Radial turning radius constraint [metres].
   */
  public double getMinimumTurnRadius() {
    return minimumTurnRadius;
  }

  public void setMinimumTurnRadius( double aMinimumTurnRadius ) {
    minimumTurnRadius = aMinimumTurnRadius;
  }

  /**
   * Holding leg length.
   * @return Holding leg length [metres].
   */
  public double getHoldingLegLength() {
    return holdingLegLength;
  }

  public void setHoldingLegLength( double aHoldingLegLength ) {
    holdingLegLength = aHoldingLegLength;
  }

  /**
   * Holding turn radius.
   * @return Radial turning radius constraint [metres].
   */
  public double getHoldingTurnRadius() {
    return holdingTurnRadius;
  }

  public void setHoldingTurnRadius( double aHoldingTurnRadius ) {
    holdingTurnRadius = aHoldingTurnRadius;
  }

  /**
   * Reference length for manually pre-terminated legs.
   * @return Length at which manual termination occurs per leg [metres].
   */
  public double getManualTerminationDistance() {
    return manualTerminationDistance;
  }

  public void setManualTerminationDistance( double aDistance ) {
    manualTerminationDistance = aDistance;
  }

  /**
   * Default travelling speed within procedures.
   * @return Configured aircraft speed [metres per second].
   */
  public double getDefaultSpeed() {
    return defaultSpeed;
  }

  public void setDefaultSpeed( double aSpeed ) {
    defaultSpeed = aSpeed;
  }

  /**
   * Distances are in metres and the speed is in metres per second, matching the getters'
   * documented units.
   */
  public AircraftPerformance() {
    climbRate = 0.082245;
    descentRate = 0.082245;
    holdingLegLength = 7000.0;
    holdingTurnRadius = 4000.0;
    // The value is given in nautical miles and converted here to the metres the getter reports.
    minimumTurnRadius = 0.860667806 * TLcdDistanceUnit.NM_UNIT.getToMetreFactor();
    manualTerminationDistance = 5556.0;
    defaultSpeed = 85.3977704;
  }

  /**
   * Copies each performance value as a double, so later changes to either object do not affect the
   * other.
   */
  public AircraftPerformance( AircraftPerformance aAircraftPerformanceSettings ) {
    climbRate = aAircraftPerformanceSettings.climbRate;
    defaultSpeed = aAircraftPerformanceSettings.defaultSpeed;
    descentRate = aAircraftPerformanceSettings.descentRate;
    holdingLegLength = aAircraftPerformanceSettings.holdingLegLength;
    holdingTurnRadius = aAircraftPerformanceSettings.holdingTurnRadius;
    manualTerminationDistance = aAircraftPerformanceSettings.manualTerminationDistance;
    minimumTurnRadius = aAircraftPerformanceSettings.minimumTurnRadius;
  }

  @Override
  public Object clone() {
    // Built on the copy constructor, so a fresh instance is returned without Object.clone or
    // Cloneable.
    return new AircraftPerformance( this );
  }

  @Override
  public String toString() {
    return fName;
  }

};
