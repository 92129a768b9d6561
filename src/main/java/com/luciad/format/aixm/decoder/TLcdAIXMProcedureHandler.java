/*
 * Groups leg features by procedure while handling them and builds the trajectories only after all
 * are collected, since the legs of one procedure may be spread through the file in any order. Each
 * group is sorted by noSeq, its kind is taken from the uid its first leg holds, and every leg
 * whose fix places becomes a procedure leg. Groups with fewer than two such legs are dropped.
 * fLegs is emptied when a model descriptor is created and again after building.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.ais.model.procedure.TLcdProcedure;
import com.luciad.ais.model.procedure.TLcdProcedureLeg;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.format.aixm.model.procedure.TLcdAIXMProcedureTrajectoryModelDescriptor;
import com.luciad.internal.lucy.addons.pim.preview.LegType;
import com.luciad.internal.lucy.addons.pim.preview.ProcedureTypes;
import com.luciad.internal.lucy.addons.pim.preview.TurnDirection;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Decodes the legs (Plg features) of the SIDs, STARs and instrument approaches into procedure
 * trajectories, one per procedure: the SidUid, SiaUid or IapUid in PlgUid names the procedure (its
 * aerodrome and designator, its identifier is both, such as "EBBR CIV1C"), noSeq orders the legs.
 * A leg flies to its fix (the first other child of the Plg with geoLat and geoLong, such as a
 * DpnUid or VorUid), with the path terminator in codeType (IF, TF, DF, CF, ...; a track to the fix
 * when absent), the course in valCourse and the turn direction (L or R) in codeTurnDir.
 */
public class TLcdAIXMProcedureHandler extends ALcdAIXMHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Aerodrome", "Designator", "Procedure Type"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class, String.class};
  /**
   * Candidate types for codeType; legType maps a code to the entry whose toString equals it.
   */
  private static final LegType[] LEG_TYPES = {
      LegType.INITIAL_FIX, LegType.TRACK_TO_FIX, LegType.DIRECT_TO_FIX, LegType.COURSE_TO_FIX, LegType.RADIUS_TO_FIX, LegType.ARC_TO_FIX,
      LegType.HOLD_TO_FIX};
  /**
   * Parallel to PROCEDURE_TYPES: the index of the uid found in PlgUid picks the procedure type, so
   * an SiaUid gives index 1 and STAR.
   */
  private static final String[] PROCEDURE_UIDS = {"SidUid", "SiaUid", "IapUid"};
  private static final ProcedureTypes[] PROCEDURE_TYPES = {ProcedureTypes.SID, ProcedureTypes.STAR, ProcedureTypes.INSTRUMENT_APPROACH};

  /**
   * Insertion ordered, so trajectories come out in the order in which the first leg of each
   * procedure appeared.
   */
  private final Map<String, List<Element>> fLegs = new LinkedHashMap<>();

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    fLegs.clear();
    return new TLcdAIXMProcedureTrajectoryModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    // Non-Plg features, and legs whose PlgUid holds none of the three uids, get null here and are
    // never grouped, so every group in finishDecoding has a uid.
    String identifier = getIdentifier(aFeature);
    if (identifier != null) {
      fLegs.computeIfAbsent(identifier, k -> new ArrayList<>()).add(aFeature);
    }
  }

  @Override
  protected void finishDecoding() {
    for (Map.Entry<String, List<Element>> entry : fLegs.entrySet()) {
      List<Element> legs = entry.getValue();
      // Sorted as numbers, so noSeq 10 follows 9; legs with equal noSeq keep document order
      // because List.sort is stable.
      legs.sort((l1, l2) -> Double.compare(number(l1, "PlgUid", "noSeq"), number(l2, "PlgUid", "noSeq")));
      // The first leg after sorting decides the type for the whole group.
      int typeIndex = procedureTypeIndex(legs.get(0));
      TLcdProcedure procedure = new TLcdProcedure();
      for (Element legElement : legs) {
        TLcdLonLatHeightPoint fix = new TLcdLonLatHeightPoint();
        // A leg whose fix doesn't place is skipped, not the whole procedure.
        if (!place(fix, fixElement(legElement), 0)) {
          continue;
        }
        TLcdProcedureLeg leg = new TLcdProcedureLeg();
        // noSeq is truncated to an int.
        leg.setSequenceNumber((int) number(legElement, "PlgUid", "noSeq"));
        leg.setRouteType(PROCEDURE_TYPES[typeIndex]);
        // First means the first leg actually added: if the leg with the lowest noSeq was skipped,
        // the next placed leg without a known codeType becomes INITIAL_FIX.
        leg.setType(legType(text(legElement, "codeType"), procedure.getLegCount() == 0));
        leg.setFix(fix);
        leg.setCourse(number(legElement, "valCourse"));
        String turn = text(legElement, "codeTurnDir");
        // Any other code, or none, gives EITHER.
        leg.setTurnDirectionType(turn.equals("L") ? TurnDirection.LEFT : turn.equals("R") ? TurnDirection.RIGHT : TurnDirection.EITHER);
        procedure.addLeg(leg);
      }
      // A single placed leg doesn't make a trajectory.
      if (procedure.getLegCount() < 2) {
        continue;
      }
      // Read from the first leg because every leg in the group shares the same aerodrome and
      // designator through its key.
      Element uid = child(legs.get(0), "PlgUid", PROCEDURE_UIDS[typeIndex]);
      TLcdProcedureTrajectory trajectory = new TLcdProcedureTrajectory(procedure, new TLcdAircraftPerformanceSettings(), FEATURE_NAMES.length);
      trajectory.setFeature(0, entry.getKey());
      trajectory.setFeature(1, text(uid, "AhpUid", "codeId"));
      trajectory.setFeature(2, text(uid, "txtDesig"));
      trajectory.setFeature(3, PROCEDURE_TYPES[typeIndex].toString());
      addElement(trajectory);
    }
    fLegs.clear();
  }

  @Override
  public String getIdentifier(Element aFeature) {
    if (!aFeature.getTagName().equals("Plg")) {
      return null;
    }
    int typeIndex = procedureTypeIndex(aFeature);
    Element uid = child(aFeature, "PlgUid", PROCEDURE_UIDS[typeIndex]);
    return uid == null ? null : text(uid, "AhpUid", "codeId") + " " + text(uid, "txtDesig");
  }

  private static int procedureTypeIndex(Element aLeg) {
    for (int i = 0; i < PROCEDURE_UIDS.length; i++) {
      if (child(aLeg, "PlgUid", PROCEDURE_UIDS[i]) != null) {
        return i;
      }
    }
    // A fallback only: with no uid at all, child finds no SidUid, getIdentifier returns null and
    // the leg is never grouped.
    return 0;
  }

  /**
   * @return the first child of aLeg other than its PlgUid that holds a geoLat, or null
   */
  private static Element fixElement(Element aLeg) {
    for (Node node = aLeg.getFirstChild(); node != null; node = node.getNextSibling()) {
      // PlgUid is passed over, so the fix is never taken from the procedure key.
      if (node instanceof Element element && !element.getTagName().equals("PlgUid") && child(element, "geoLat") != null) {
        return element;
      }
    }
    return null;
  }

  private static LegType legType(String aCode, boolean aFirst) {
    for (LegType type : LEG_TYPES) {
      if (type.toString().equals(aCode)) {
        return type;
      }
    }
    // For an unknown or absent code, the first placed leg becomes an initial fix and every later
    // one a track to fix.
    return aFirst ? LegType.INITIAL_FIX : LegType.TRACK_TO_FIX;
  }
}
