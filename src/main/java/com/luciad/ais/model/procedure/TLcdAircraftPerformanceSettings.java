/*
 * Adds a procedure turn radius to the aircraft performance base, along with a clone that carries
 * it over.
 */
package com.luciad.ais.model.procedure;

import com.luciad.internal.lucy.addons.pim.preview.AircraftPerformance;

/**
 * The performance of an aircraft that a procedure trajectory is computed for: the aircraft
 * performance (climb and descent rate, turn radii, holding leg length, manual termination distance,
 * speed), plus the radius of its procedure turns. Distances are in metres.
 */
public class TLcdAircraftPerformanceSettings extends AircraftPerformance {

  private double fProcedureTurnRadius;

  public TLcdAircraftPerformanceSettings() {
    // Takes the minimum turn radius as it stands once the base constructor has run. Later changes
    // to that minimum do not carry over to the procedure turn radius.
    fProcedureTurnRadius = getMinimumTurnRadius();
  }

  /**
   * Serves as the copy constructor behind clone: the base copy, then the extra radius, then the
   * display name.
   */
  private TLcdAircraftPerformanceSettings(TLcdAircraftPerformanceSettings aSettings) {
    super(aSettings);
    fProcedureTurnRadius = aSettings.fProcedureTurnRadius;
    setDisplayName(aSettings.getDisplayName());
  }

  public double getProcedureTurnRadius() {
    return fProcedureTurnRadius;
  }

  public void setProcedureTurnRadius(double aProcedureTurnRadius) {
    fProcedureTurnRadius = aProcedureTurnRadius;
  }

  /**
   * Builds a new instance through the copy constructor without calling super.clone, so no
   * CloneNotSupportedException can arise.
   */
  @Override
  public Object clone() {
    return new TLcdAircraftPerformanceSettings(this);
  }
}
