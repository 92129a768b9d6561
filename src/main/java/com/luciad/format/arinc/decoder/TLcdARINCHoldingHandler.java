/*
 * Turns each primary enroute holding record into a procedure trajectory built from a one-leg
 * procedure. The leg is anchored at the holding fix found through findPoint. The fix models must
 * be set before decoding, and a holding whose fix does not resolve is dropped. Course, turn,
 * distance, time and altitude limits go on the leg. Identifier, codes, name and a copy of the
 * course and turn go on the trajectory's features.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.ais.model.procedure.TLcdProcedure;
import com.luciad.ais.model.procedure.TLcdProcedureLeg;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.format.arinc.model.procedure.TLcdARINCHoldingModelDescriptor;
import com.luciad.internal.lucy.addons.pim.preview.LegType;
import com.luciad.internal.lucy.addons.pim.preview.TurnDirection;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdPoint;

/**
 * Decodes the enroute holding pattern records (section E, subsection P) into procedure trajectories
 * of one holding leg: region (columns 7-10), ICAO code (11-12), fix identifier (28-32), fix ICAO code
 * (33-34), fix section and subsection (35-36), inbound course in tenths of degrees (40-43), turn
 * direction L or R (44), leg length in tenths of NM (45-47), leg time in tenths of minutes (48-49),
 * minimum and maximum altitude in feet (50-54, 55-59) and name (99-123). A holding whose fix is not
 * in the models set is left out.
 */
public class TLcdARINCHoldingHandler extends ALcdARINCReferencingHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "ICAO Code", "ICAO Region", "Name", "Inbound Course", "Turn Direction"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class, Double.class, String.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdARINCHoldingModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    if (!isPrimaryRecord(aRecord, 'E', 5, 'P', 38)) {
      return;
    }
    String fixIdentifier = read(aRecord, 27, 5);
    // The fix's section and subsection at index 34 and 35 (columns 35-36) choose the model
    // searched.
    ILcdPoint fix = findPoint(aRecord[34], aRecord[35], fixIdentifier, read(aRecord, 32, 2), "");
    if (fix == null) {
      return;
    }
    TLcdProcedureLeg leg = new TLcdProcedureLeg();
    // A manual termination hold has no exit condition of its own.
    leg.setType(LegType.HOLD_MANUAL_TERMINATION);
    leg.setFix(fix);
    leg.setCourse(readNumber(aRecord, 39, 4, 0.1));
    // Any letter other than L, including a blank, gives a right turn.
    leg.setTurnDirectionType(aRecord[43] == 'L' ? TurnDirection.LEFT : TurnDirection.RIGHT);
    // Tenths of NM scaled by NM, so 040 gives 4.0 NM.
    leg.setDistance(readNumber(aRecord, 44, 3, 0.1 * NM));
    // Tenths of minutes times 6 gives seconds, so 15 (1.5 minutes) gives 90.
    leg.setDuration(readNumber(aRecord, 47, 2, 6));
    leg.setAltitudeLower(readAltitude(aRecord, 49, 5));
    leg.setAltitudeUpper(readAltitude(aRecord, 54, 5));
    TLcdProcedure holding = new TLcdProcedure();
    holding.addLeg(leg);
    // Default performance settings are used, since the record carries no aircraft data.
    TLcdProcedureTrajectory trajectory = new TLcdProcedureTrajectory(holding, new TLcdAircraftPerformanceSettings(), FEATURE_NAMES.length);
    trajectory.setFeature(0, fixIdentifier);
    // Feature 1 is the ICAO code from columns 11-12. Feature 2 is the region from columns 7-10,
    // read before it in the record.
    trajectory.setFeature(1, read(aRecord, 10, 2));
    trajectory.setFeature(2, read(aRecord, 6, 4));
    trajectory.setFeature(3, read(aRecord, 98, 25));
    // Reuses the course already scaled to degrees on the leg.
    trajectory.setFeature(4, leg.getCourse());
    trajectory.setFeature(5, String.valueOf(aRecord[43]));
    addElement(trajectory);
  }
}
