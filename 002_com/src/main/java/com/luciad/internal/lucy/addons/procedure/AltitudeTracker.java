/*
 * Tracks a simulated aircraft altitude while a procedure is flown and checks it against each leg's
 * altitude bounds. flyProcedure first fills per-leg minimum and maximum arrays and chooses a
 * starting target altitude according to the procedure type. It then wraps the caller's listener in
 * an AltitudeTrackingDelegate, which calls back into advanceAltitude and getCurrentAltitude as
 * segments are produced. invalidateState puts currentAltitude at the target and sets legIndex to
 * -1, so the first onLegStart selects slot 0. onLegEnd compares the altitude reached with that
 * leg's bounds and emits an ERROR point on a violation.
 */
package com.luciad.internal.lucy.addons.procedure;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * This class takes care of altitude tracking.
 */
public class AltitudeTracker extends ProcedurePathBuilder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AltitudeTracker.class.getName());

  private Procedure procedure;
  CurveLengthCalculator turnSolver = new CurveLengthCalculator();
  /**
   * Absolute slack used both by the bound checks in onLegEnd and by altitudesEqual.
   */
  private static final double ALTITUDE_TOLERANCE = 0.0001;
  double currentAltitude;
  private int state2 = STATE_NONE;
  private double targetAltitude;
  private static final int STATE_NONE = 0;
  private static final int STATE_CLIMB = 1;
  private static final int STATE_DESCEND = 2;


  //Altitude tracking data
  private static final int MAX_LEGS = 10;

  int legIndex;
  /**
   * Starts with MAX_LEGS slots; updateLegAltitudes replaces both arrays with twice the leg count
   * when they are too small, for example 24 slots for 12 legs. Slots past the leg count are never
   * rewritten by it.
   */
  private double minAltitudes[] = new double[MAX_LEGS];
  private double maxAltitudes[] = new double[MAX_LEGS];

  //Output for altitude tracking

  private AltitudeTrackingDelegate altitudeWriter =
      new AltitudeTrackingDelegate(this);

  private int pendingLegs;

  @Override
  public void setReference(com.luciad.reference.ILcdGeoReference reference, com.luciad.reference.ILcdGeoReference otherReference) {
    super.setReference(reference, otherReference);
  }

  @Override
  public void flyProcedure(Procedure procedure, final ProcedureListener flightPath) {
    // Must be set before initialize, which reads the procedure's type and legs.
    this.procedure = procedure;

    initialize();
    // Set before the base class starts flying, so every segment the wrapper forwards reaches the
    // caller's listener.
    altitudeWriter.setDelegate(flightPath);
    super.flyProcedure(this.procedure, altitudeWriter);
  }

  @Override
  void invalidateState(Procedure procedure) {
    super.invalidateState(procedure);
    // Both the shared state and the tracked value restart from the target chosen by initialize.
    getState().setAltitude(targetAltitude);
    currentAltitude = targetAltitude;
    legIndex = -1;
  }

  @Override
  void onLegStart(Procedure procedure, ProcedureLeg currentLeg) {
    super.onLegStart(procedure, currentLeg);
    legIndex++;
    // A missed approach fix on an instrument approach switches the tracker back to climbing.
    if (procedure.getProcedureType() == ProcedureType.INSTRUMENT_APPROACH && currentLeg.getFixType() == FixType.MISSED_APPROACH_POINT) {
      state2 = STATE_CLIMB;
      sLogger.a(() -> "Procedure " + procedure.getName() + " missed approach fix at leg " + legIndex + " " + currentLeg.getLegType());
    }
  }

  @Override
  void onLegEnd(Procedure procedure, ProcedureLeg currentLeg) {
    super.onLegEnd(procedure, currentLeg);

    //0. Store the altitude
    getState().setAltitude(currentAltitude);

    //1. Check if altitude comply to minimum altitude constraints
    double minAltitude = minAltitudes[legIndex];
    // A NaN bound means the leg has no constraint and is skipped. With a minimum of 600, an
    // altitude of 599.99995 passes and 599.9 fails.
    if (!Double.isNaN(minAltitude) && currentAltitude < (minAltitude - ALTITUDE_TOLERANCE)) {
      logViolation("Current altitude " + currentAltitude + " does not comply to minimum altitude "
                   + minAltitude);
      // The delegate tracks ERROR segments, so this marker point is emitted at the current
      // altitude.
      altitudeWriter.moveToPoint(getState().getLocation(), SegmentType.ERROR);
    }

    //2. Check if altitude comply to maximum altitude constraints
    double maxAltitude = maxAltitudes[legIndex];
    if (!Double.isNaN(maxAltitude) && currentAltitude > (maxAltitude + ALTITUDE_TOLERANCE)) {
      logViolation("Current altitude " + currentAltitude + " does not comply to maximum altitude "
                   + maxAltitude);
      altitudeWriter.moveToPoint(getState().getLocation(), SegmentType.ERROR);
    }
    sLogger.a(() -> "current " + currentAltitude + " min " + minAltitude + " max " + maxAltitude);
  }

  private void logViolation(String message) {
    if (sLogger.isTraceEnabled()) {
      sLogger.error("Procedure " + procedure.getName() + ": " + message);
    }
  }

  private void initialize() {
    // Departures start from the first leg. Arrivals fall back to a high default and every other
    // type falls back to a low default.
    if (procedure.getProcedureType() == ProcedureType.STANDARD_INSTRUMENT_DEPARTURE) {
      initializeFromFirstLeg();
    } else if (procedure.getProcedureType() == ProcedureType.STANDARD_TERMINAL_ARRIVAL) {
      initializeDefaultHigh();
    } else {
      initializeDefaultLow();
    }
  }

  final double getCurrentAltitude() {
    return currentAltitude;
  }

  /**
   * Moves currentAltitude toward this leg's minimum by distance times a rate from the performance
   * data, clamped so it never passes the target. For example, from 1000 toward 1500 over a
   * distance of 100 with a max speed of 2, the result is 1200.
   */
  final void advanceAltitude(double distance) {
    // Find the target altitude of this leg
    double legTarget = getMinAltitudeAt(legIndex);

    // Are we at the target altitude?
    if (altitudesEqual(legTarget, currentAltitude)) {
      // Already at target altitude
      return;
    }

    // When climbing
    if (legTarget > currentAltitude) {
      // climb as fast as we're able to
      double climbSpeed = getState().getPerformance().getMaxSpeed();
      currentAltitude = Math.min(currentAltitude + distance * climbSpeed, legTarget);
    } else {
      // Descend as fast as we're able to
      double descendSpeed = getState().getPerformance().getMinSpeed();
      // Descent uses the performance minimum speed as its rate, and Math.max stops the descent at
      // the target.
      currentAltitude = Math.max(currentAltitude - distance * descendSpeed, legTarget);
    }
  }

  /**
   * No bounds check; an index of -1 or one past the arrays throws ArrayIndexOutOfBoundsException.
   */
  final double getMinAltitudeAt(int index) {
    return minAltitudes[index];
  }

  /**
   * Target altitude is the first leg's minimum if it has one, otherwise the first leg origin's Z,
   * otherwise 0 when there are no legs or no origin.
   */
  void initializeFromFirstLeg() {
    updateLegAltitudes();
    state2 = STATE_CLIMB;

    if (!Double.isNaN(minAltitudes[0])) {
      targetAltitude = minAltitudes[0];
    } else {
      targetAltitude = 0.0;
      if (procedure.getLegCount() > 0) {
        ProcedureLeg procedureLeg = procedure.getLeg(0);
        ILcdPoint origin = procedureLeg.getOrigin();
        if (origin != null) {
          targetAltitude = origin.getZ();
        }
      }
    }
  }

  /**
   * Used for procedures that are neither departures nor arrivals.
   */
  void initializeDefaultLow() {
    updateLegAltitudes();
    state2 = STATE_DESCEND;

    targetAltitude = findFirstValidAltitude();

    if (Double.isNaN(targetAltitude)) {
      targetAltitude = 609.6; //2000 feet
    }
  }

  void initializeDefaultHigh() {
    updateLegAltitudes();
    state2 = STATE_DESCEND;

    targetAltitude = findFirstValidAltitude();

    if (Double.isNaN(targetAltitude)) {
      targetAltitude = 3352.8; //11000 feet ~ 3350M
    }
  }

  /**
   * Prefers the first positive minimum, then the first finite maximum. The scan covers only the
   * slots of the procedure's legs.
   */
  private double findFirstValidAltitude() {
    // First pass: the earliest strictly positive minimum wins, even when an earlier leg has a
    // finite maximum.
    for (int i = 0; i < procedure.getLegCount(); i++) {
      double min = minAltitudes[i];
      if (!Double.isNaN(min) && min > 0) {
        return min;
      }
    }

    for (int i = 0; i < procedure.getLegCount(); i++) {
      double max = maxAltitudes[i];
      if (!Double.isNaN(max) && max < Double.MAX_VALUE) {
        return max;
      }
    }
    return Double.NaN;
  }

  void updateLegAltitudes() {
    // Only grows the arrays, never shrinks them.
    if (minAltitudes.length < procedure.getLegCount()) {
      minAltitudes = new double[procedure.getLegCount() * 2];
      maxAltitudes = new double[procedure.getLegCount() * 2];
    }

    for (int i = 0; i < procedure.getLegCount(); i++) {
      ProcedureLeg leg = procedure.getLeg(i);
      storeLegAltitudes(leg, i);
    }
  }

  /**
   * Maps the leg restriction onto the min and max slots. AT_ALTITUDE pins both to the min
   * altitude, with NaN taken as 0. AT_OR_ABOVE_LOWER takes the leg's max altitude as the floor and
   * 3048.0 as the ceiling. AT_OR_BELOW_UPPER allows 90% to 100% of the min altitude, for example
   * 900 to 1000. BETWEEN_LOWER_UPPER reads the max altitude as the floor. Any other restriction
   * stores NaN, which means unconstrained.
   */
  private void storeLegAltitudes(ProcedureLeg leg, int legIndex) {
    if (leg.getAltitudeRestriction() == AltitudeRestriction.AT_ALTITUDE) {
      double minAltitude = leg.getMinAltitude();
      if (Double.isNaN(minAltitude)) {
        minAltitude = 0.0;
      }
      minAltitudes[legIndex] = minAltitude;
      maxAltitudes[legIndex] = minAltitude;
    } else if (leg.getAltitudeRestriction() == AltitudeRestriction.AT_OR_ABOVE_LOWER) {
      double maxAltitude = leg.getMaxAltitude();
      if (Double.isNaN(maxAltitude)) {
        maxAltitude = 0.0;
      }
      minAltitudes[legIndex] = maxAltitude;
      maxAltitudes[legIndex] = 3048.0;
    } else if (leg.getAltitudeRestriction() == AltitudeRestriction.AT_OR_BELOW_UPPER) {
      minAltitudes[legIndex] = leg.getMinAltitude() * 0.9;
      maxAltitudes[legIndex] = leg.getMinAltitude();
    } else if (leg.getAltitudeRestriction() == AltitudeRestriction.BETWEEN_LOWER_UPPER) {
      minAltitudes[legIndex] = leg.getMaxAltitude();
      maxAltitudes[legIndex] = leg.getMinAltitude();
    } else {
      minAltitudes[legIndex] = Double.NaN;
      maxAltitudes[legIndex] = Double.NaN;
    }
    sLogger.a(() -> "Leg " + legIndex + " " + leg.getLegType());
    sLogger.a(() -> "" + leg.getAltitudeRestriction());
    sLogger.a(() -> "Min: " + minAltitudes[legIndex] + " Max: " + maxAltitudes[legIndex]);
  }

  /**
   * Uses a strict comparison against the tolerance; any NaN argument makes the result false.
   */
  static boolean altitudesEqual(
      double altitude1,
      double altitude2) {
    return Math.abs(altitude1 - altitude2) < ALTITUDE_TOLERANCE;
  }

}
