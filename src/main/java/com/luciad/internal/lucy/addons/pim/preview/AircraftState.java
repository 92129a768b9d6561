package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * A snapshot of aircraft vital parameters
 */
class AircraftState {

  /**
   * An owned point: setCurrentPosition copies coordinates into it. getCurrentPosition hands out
   * this internal instance, not a copy.
   */
  private ILcd3DEditablePoint position;
  private double course;
  private double altitude;
  /**
   * Set only by setCurrentPosition, so a valid state can still have a NaN course or altitude.
   */
  private boolean fValid;
  private AircraftPerformance performanceSettings;

  /**
   * Creates a new instance
   */
  public AircraftState() {
    invalidate();
    performanceSettings = new AircraftPerformance();
  }

  /**
   * @return the current position
   */
  public ILcdPoint getCurrentPosition() {
    return position;
  }

  /**
   * @return the current course
   */
  public double getCurrentCourse() {
    return course;
  }

  /**
   * @return the current altitude
   */
  public double getCurrentAltitude() {
    return altitude;
  }

  public void invalidate() {
    // A new point is created, so a point obtained earlier keeps its old coordinates. Performance
    // settings are left untouched.
    position = new TLcdXYZPoint();
    course = Double.NaN;
    altitude = Double.NaN;
    fValid = false;
  }

  public boolean isStateValid() {
    return fValid;
  }

  /**
   * Sets the current position
   * 
   * @param aPos position
   */
  public void setCurrentPosition(ILcdPoint aPos) {
    position.move3D(aPos);
    fValid = true;
  }

  /**
   * Sets the current course
   * 
   * @param aCourse course
   */
  public void setCurrentCourse(double aCourse) {
    course = aCourse;
  }

  /**
   * Sets the current altitude.
   * 
   * @param aAltitude altitude
   */
  public void setCurrentAltitude(double aAltitude) {
    altitude = aAltitude;
  }

  /**
   * @return configured performance settings for this helper
   */
  public AircraftPerformance getPerformance() {
    return performanceSettings;
  }

  public void setPerformance( AircraftPerformance aPerformanceSettings ) {
    // Stores the reference, so later changes to the passed object show through here.
    performanceSettings = aPerformanceSettings;
  }

}
