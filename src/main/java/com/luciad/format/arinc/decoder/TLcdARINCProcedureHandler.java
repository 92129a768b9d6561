/*
 * Collects the legs of SID, STAR and approach records into one procedure per airport, subsection,
 * procedure and transition, and builds the trajectories only in finishDecoding. Each handleRecord
 * call parses one leg and resolves its fix and recommended navaid through findPoint. It then
 * appends the leg to the procedure for its key. The two maps use the same keys and are filled
 * together. finishDecoding turns each procedure into a trajectory with default aircraft
 * performance settings, adds it and then empties both maps, so all records of a procedure must
 * arrive before finishDecoding runs.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.ais.model.procedure.TLcdProcedure;
import com.luciad.ais.model.procedure.TLcdProcedureLeg;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.ais.model.procedure.type.TLcdProcedureLegIAPFixRole;
import com.luciad.format.arinc.model.procedure.TLcdARINCProcedureTrajectoryModelDescriptor;
import com.luciad.internal.lucy.addons.pim.preview.AltitudeDescription;
import com.luciad.internal.lucy.addons.pim.preview.FixOverflyType;
import com.luciad.internal.lucy.addons.pim.preview.ProcedureLeg;
import com.luciad.internal.lucy.addons.pim.preview.ProcedureTypes;
import com.luciad.internal.lucy.addons.pim.preview.TurnDirection;
import com.luciad.model.ILcdModelDescriptor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decodes the SID, STAR and approach records (section P, subsections D, E and F in column 13) into
 * procedure trajectories, one per airport, procedure and transition: airport (columns 7-10),
 * procedure identifier (14-19), transition (21-25), sequence number (27-29), fix identifier (30-34),
 * fix ICAO code (35-36), fix section and subsection (37-38), waypoint description (40-43), turn
 * direction (44), path terminator (48-49), recommended navaid (51-54, its section and subsection
 * in 79-80), theta and rho (63-66, 67-70), magnetic course (71-74), distance in tenths of NM or time
 * in tenths of minutes (75-78), altitude description (83) and altitudes (85-89, 90-94). The fixes
 * resolve against the models set.
 */
public class TLcdARINCProcedureHandler extends ALcdARINCReferencingHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Airport Identifier", "Procedure Type", "Transition Identifier"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class};

  /**
   * Maps each key to its procedure in first-seen order, so trajectories are added in the order in
   * which their first record appeared.
   */
  private final Map<String, TLcdProcedure> fProcedures = new LinkedHashMap<>();
  /**
   * Uses the same keys as fProcedures and holds the four feature values taken from a procedure's
   * first record.
   */
  private final Map<String, String[]> fProcedureFeatures = new LinkedHashMap<>();

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    // Any procedures still collected are discarded whenever a new descriptor is created, so they
    // cannot leak into the new model.
    fProcedures.clear();
    fProcedureFeatures.clear();
    return new TLcdARINCProcedureTrajectoryModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleRecord(char[] aRecord) {
    char subsection = aRecord[12];
    // Column 39 is the continuation record number. Only 0 or 1 passes, so continuation records are
    // not taken as extra legs.
    if (readSectionCode(aRecord) != 'P' || (subsection != 'D' && subsection != 'E' && subsection != 'F') ||
        (aRecord[38] != '0' && aRecord[38] != '1')) {
      return;
    }
    String airport = read(aRecord, 6, 4);
    String identifier = read(aRecord, 13, 6);
    String transition = read(aRecord, 20, 5);
    // The subsection is part of the key, so a SID and a STAR with the same identifier and
    // transition at one airport stay separate.
    String key = airport + '/' + subsection + '/' + identifier + '/' + transition;
    ProcedureTypes routeType = subsection == 'D' ? ProcedureTypes.SID : subsection == 'E' ? ProcedureTypes.STAR : ProcedureTypes.INSTRUMENT_APPROACH;
    // The procedure is created on its first leg, and later legs with the same key get the existing
    // one.
    TLcdProcedure procedure = fProcedures.computeIfAbsent(key, k -> new TLcdProcedure());
    // Only the first record's features are stored; later records with the same key do not change
    // them.
    fProcedureFeatures.putIfAbsent(key, new String[]{identifier, airport, routeType.toString(), transition});

    TLcdProcedureLeg leg = new TLcdProcedureLeg();
    // The sequence number comes from columns 27-29. A blank field that reads as NaN casts to 0.
    leg.setSequenceNumber((int) readNumber(aRecord, 26, 3, 1));
    leg.setRouteType(routeType);
    // The two-letter path terminator from columns 48-49 is mapped to a leg type through
    // ProcedureLeg.
    leg.setType(new ProcedureLeg(read(aRecord, 47, 2)).getLegType());
    // The fix's section and subsection (columns 37-38) are passed to findPoint along with the
    // identifier, the ICAO code and the airport.
    leg.setFix(findPoint(aRecord[36], aRecord[37], read(aRecord, 29, 5), read(aRecord, 34, 2), airport));
    // Column 41 is the second character of the waypoint description: Y marks fly-over, and
    // anything else, blank included, means fly-by.
    leg.setFixOverflyType(aRecord[40] == 'Y' ? FixOverflyType.FLY_OVER : FixOverflyType.FLY_BY);
    // A blank or any other letter in column 44 means either direction.
    leg.setTurnDirectionType(aRecord[43] == 'L' ? TurnDirection.LEFT : aRecord[43] == 'R' ? TurnDirection.RIGHT : TurnDirection.EITHER);
    // This is the same lookup as for the fix, using the navaid identifier and ICAO code in columns
    // 51-56 and its section and subsection in columns 79-80.
    leg.setRecommendedNavaid(findPoint(aRecord[78], aRecord[79], read(aRecord, 50, 4), read(aRecord, 54, 2), airport));
    leg.setTheta(readNumber(aRecord, 62, 4, 0.1));
    // Theta is in tenths of degrees. Rho is in tenths of NM, converted by NM, so 0125 gives 12.5
    // NM.
    leg.setRho(readNumber(aRecord, 66, 4, 0.1 * NM));
    leg.setCourse(readNumber(aRecord, 70, 4, 0.1));
    // A T in column 75 marks a time, and the next three digits are tenths of a minute; multiplying
    // by 6 gives seconds, so T015 yields 90. Otherwise the four columns hold a distance in tenths
    // of NM, so 0065 gives 6.5 NM.
    if (aRecord[74] == 'T') {
      leg.setDuration(readNumber(aRecord, 75, 3, 6));
    } else {
      leg.setDistance(readNumber(aRecord, 74, 4, 0.1 * NM));
    }
    leg.setAltitudeDescription(altitudeDescription(aRecord[82]));
    // At or below, and between: the first altitude is the upper one.
    boolean firstIsUpper = aRecord[82] == '-' || aRecord[82] == 'B';
    // For example, description B with 05000 in columns 85-89 and 03000 in columns 90-94 gives a
    // lower altitude of 3000 and an upper altitude of 5000. With + or a blank, the first field is
    // the lower one.
    leg.setAltitudeLower(readAltitude(aRecord, firstIsUpper ? 89 : 84, 5));
    leg.setAltitudeUpper(readAltitude(aRecord, firstIsUpper ? 84 : 89, 5));
    // Only the four roles A, B, F and M are mapped; any other character leaves the role null.
    leg.setIAPFixRole(iapFixRole(aRecord[42]));
    // Legs are appended in the order their records arrive.
    procedure.addLeg(leg);
  }

  @Override
  protected void finishDecoding() {
    for (Map.Entry<String, TLcdProcedure> entry : fProcedures.entrySet()) {
      // Each procedure gets its own new default TLcdAircraftPerformanceSettings.
      TLcdProcedureTrajectory trajectory = new TLcdProcedureTrajectory(entry.getValue(), new TLcdAircraftPerformanceSettings(), FEATURE_NAMES.length);
      // This is never null, because handleRecord puts every key of fProcedures into
      // fProcedureFeatures as well.
      String[] features = fProcedureFeatures.get(entry.getKey());
      for (int i = 0; i < features.length; i++) {
        trajectory.setFeature(i, features[i]);
      }
      addElement(trajectory);
    }
    // Emptying both maps once the trajectories are added keeps them from being emitted again.
    fProcedures.clear();
    fProcedureFeatures.clear();
  }

  /**
   * Any code other than +, - or B, including blank, means at altitude.
   */
  private static AltitudeDescription altitudeDescription(char aCode) {
    return switch (aCode) {
      case '+' -> AltitudeDescription.AT_OR_ABOVE_LOWER_ALTITUDE;
      case '-' -> AltitudeDescription.AT_OR_BELOW_UPPER_ALTITUDE;
      case 'B' -> AltitudeDescription.BETWEEN_LOWER_AND_UPPER_ALTITUDE;
      default -> AltitudeDescription.AT_ALTITUDE;
    };
  }

  /**
   * @param aCode the fourth character of the waypoint description: A initial, B intermediate, F
   *              final approach fix, M missed approach point
   */
  private static TLcdProcedureLegIAPFixRole iapFixRole(char aCode) {
    return switch (aCode) {
      case 'A' -> TLcdProcedureLegIAPFixRole.IAF;
      case 'B' -> TLcdProcedureLegIAPFixRole.IF;
      case 'F' -> TLcdProcedureLegIAPFixRole.FAF;
      case 'M' -> TLcdProcedureLegIAPFixRole.MAPT;
      default -> null;
    };
  }
}
