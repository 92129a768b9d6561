/*
 * Builds a two-leg procedure, an initial fix followed by a radius-to-fix arc, and runs the preview
 * builder over it. The path handler ignores everything but procedure turns, and the test checks
 * where the reported turn ends.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import org.junit.jupiter.api.Test;

class ProcedurePreviewBuilderTest {

  @Test
  void radiusToFixArcEndsAtTheFix() {
    ProcedureLeg initialFix = new ProcedureLeg();
    initialFix.setType(LegType.INITIAL_FIX);
    // The initial fix lies at lon 0, lat 0.1, due north of the arc centre at 0, 0, and the arc
    // ends at 0.1, 0, due east, at the same radius of 0.1 degree. A right turn from course 90
    // therefore sweeps a quarter circle clockwise and ends heading 180.
    initialFix.setFix(new TLcdLonLatHeightPoint(0, 0.1, 0));
    initialFix.setCourse(90);
    ProcedureLeg radiusToFix = new ProcedureLeg();
    radiusToFix.setType(LegType.RADIUS_TO_FIX);
    radiusToFix.setFix(new TLcdLonLatHeightPoint(0.1, 0, 0));
    radiusToFix.setArcCentreFix(new TLcdLonLatHeightPoint(0, 0, 0));
    radiusToFix.setTurnDirection(TurnDirection.RIGHT);
    radiusToFix.setCourse(180);
    FlightProcedure procedure = new FlightProcedure();
    procedure.addLeg(initialFix);
    procedure.addLeg(radiusToFix);
    double[] arcEnd = new double[2];

    new ProcedurePreviewBuilder().generateProcedure(procedure, new PathHandler() {
      public void addPoint(ILcdPoint aNewPoint, LegKind aLegKind) {
      }

      public void addSegment(ILcdPoint aSegmentStart, ILcdPoint aPoint, LegKind aLegKind) {
      }

      public void addCircularArc(ILcdPoint aArcCentre, double aRadius, double aStartAngle, double aArcAngle, double aStartHeight, double aEndHeight, LegKind aLegKind) {
      }

      // Only the end point of the turn is kept; if several turns are reported, the last one wins.
      public void addProcedureTurn(ILcdPoint aProcedureStartPoint, ILcdPoint aProcedureEndPoint, int aTurnSegmentIndex, int aSegmentCount, LegKind aLegKind) {
        arcEnd[0] = aProcedureEndPoint.getX();
        arcEnd[1] = aProcedureEndPoint.getY();
      }

      public void endAngleArc() {
      }

      public void addLeg(Leg aLeg) {
      }

      public void beginProcedure(InstrumentProcedure aProcedure) {
      }

      public void endProcedure() {
      }
    });

    // The turn must end on the leg's fix at 0.1, 0, within 0.001 degree.
    assertEquals(0.1, arcEnd[0], 1e-3);
    assertEquals(0, arcEnd[1], 1e-3);
  }
}
