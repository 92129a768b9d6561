/*
 * Computes the path an aircraft flies over a procedure as a chain of geodesic lines and holding
 * arcs, and stores it as the points of this polyline. processProcedureGeometry walks the legs
 * once, carrying the last end point and the running course from leg to leg, and reports the
 * geometry to a handler. invalidate clears the points and runs that walk with the private
 * PathCollector, which turns lines and arc segments into points. The constructor and
 * setAircraftPerformanceSettings call invalidate; later changes to the procedure or to the
 * settings object need an explicit invalidate.
 */
package com.luciad.ais.model.procedure;

import com.luciad.ais.model.TLcdAISPolyline;
import com.luciad.ais.model.procedure.type.TLcdProcedureGeometryType;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.lucy.addons.pim.preview.LegType;
import com.luciad.internal.lucy.addons.pim.preview.TurnDirection;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * The path that an aircraft with given performance settings flies along a procedure. The path runs
 * from fix to fix; a leg without a fix continues along its course for its distance (or its duration
 * at the default speed, or else the manual termination distance); a holding leg flies one racetrack
 * at its fix with its published leg length (else the holding leg length of the settings) and the
 * holding turn radius of the settings. The polyline points of this
 * object are that path; {@link #invalidate()} computes them again.
 */
public class TLcdProcedureTrajectory extends TLcdAISPolyline {

  /**
   * Each half turn of a holding is drawn as 12 chords, so a 180 degree turn gives 15 degree
   * segments. Raising this value adds polyline points to every holding.
   */
  private static final int ARC_SEGMENTS = 12;

  private final ILcdProcedure fProcedure;
  /**
   * Read during every walk for speeds, lengths and radii. The constructor assigns it before
   * calling invalidate, because the walk can need it.
   */
  private TLcdAircraftPerformanceSettings fSettings;

  /**
   * @param aProcedure     the procedure to fly
   * @param aSettings      the aircraft performance to fly it with
   * @param aFeatureCount  the number of features, that of the model descriptor
   */
  public TLcdProcedureTrajectory(ILcdProcedure aProcedure, TLcdAircraftPerformanceSettings aSettings, int aFeatureCount) {
    super(aFeatureCount);
    fProcedure = aProcedure;
    fSettings = aSettings;
    invalidate();
  }

  public ILcdProcedure getProcedure() {
    return fProcedure;
  }

  public TLcdAircraftPerformanceSettings getAircraftPerformanceSettings() {
    return fSettings;
  }

  /**
   * Sets the settings and computes the path again with them.
   */
  public void setAircraftPerformanceSettings(TLcdAircraftPerformanceSettings aSettings) {
    fSettings = aSettings;
    invalidate();
  }

  /**
   * Computes the path again, from the procedure and the current settings.
   */
  public void invalidate() {
    // Empties the polyline from the last point down, so the collector starts on an empty line. Its
    // seeding of the first fix depends on a point count of 0.
    while (getPointCount() > 0) {
      removePointAt(getPointCount() - 1);
    }
    processProcedureGeometry(new PathCollector());
  }

  /**
   * Hands the geometry of the path to aHandler, leg by leg: the lines and arcs flown (NORMAL), the
   * fixes (DECORATION), and a leg whose end cannot be found from its data (ERROR, at its start).
   */
  public void processProcedureGeometry(ILcdProcedureGeometryHandler aHandler) {
    aHandler.beginProcedure(fProcedure);
    // position stays null until a leg yields an end point. So the first resolved leg draws no
    // line, and only its fix is reported.
    TLcdLonLatHeightPoint position = null;
    // course carries over from leg to leg: a course the leg sets replaces it, and otherwise it
    // becomes the bearing of the last line drawn.
    double course = Double.NaN;
    for (int i = 0; i < fProcedure.getLegCount(); i++) {
      ILcdProcedureLeg leg = fProcedure.getLeg(i);
      aHandler.beginProcedureLeg(leg);
      ILcdPoint fix = leg.getFix();
      // The height is computed before the end point. It comes from the height of the previous
      // position when the leg gives no altitude.
      double height = legHeight(leg, position);
      if (!Double.isNaN(leg.getCourse())) {
        course = leg.getCourse();
      }
      TLcdLonLatHeightPoint end = null;
      // A fix always wins over the course. For example, a leg with fix B and course 90 goes
      // straight to B but still sets the running course to 90.
      if (fix != null) {
        end = new TLcdLonLatHeightPoint(fix.getX(), fix.getY(), height);
      } else if (position != null && !Double.isNaN(course)) {
        end = new TLcdLonLatHeightPoint();
        // Projects from the previous end point along the course over legDistance, then replaces
        // the height. For example, from A heading 90, with a NaN distance, a duration of 60 and a
        // default speed of 70, the end lies 4200 east of A.
        TLcdEllipsoid.DEFAULT.geodesicPointSFCT(position, legDistance(leg), course, end);
        end.move3D(end.getX(), end.getY(), height);
      }
      // An unresolved leg leaves position and course as they were, so the next leg draws from the
      // last good end point. An ERROR point marks that spot, and nothing is reported while no
      // position exists yet.
      if (end == null) {
        if (position != null) {
          aHandler.handlePoint(position, TLcdProcedureGeometryType.ERROR);
        }
        continue;
      }
      if (position != null) {
        // Without a course of its own, the leg takes the bearing from the previous end point to
        // this one, converted to degrees, for later legs without a fix and for holdings.
        if (Double.isNaN(leg.getCourse())) {
          course = Math.toDegrees(TLcdEllipsoid.DEFAULT.forwardAzimuth2D(position, end));
        }
        aHandler.handleLine(position, end, TLcdProcedureGeometryType.NORMAL);
      }
      if (fix != null) {
        aHandler.handlePoint(end, TLcdProcedureGeometryType.DECORATION);
      }
      // A holding needs a known course for its inbound direction. A holding leg reached before any
      // course is known is flown only to its end point.
      if (isHolding(leg.getType()) && !Double.isNaN(course)) {
        handleHolding(aHandler, end, course, leg.getTurnDirectionType() != TurnDirection.LEFT, holdingLegLength(leg));
      }
      // A holding ends back at its fix, so the next leg starts from that fix.
      position = end;
    }
    aHandler.endProcedure();
  }

  /**
   * For example, a NaN lower altitude with an upper altitude of 3000 gives 3000. When both are
   * NaN, the height of the previous end point is used, or 0 on the first leg.
   */
  private double legHeight(ILcdProcedureLeg aLeg, ILcdPoint aPosition) {
    if (!Double.isNaN(aLeg.getAltitudeLower())) {
      return aLeg.getAltitudeLower();
    }
    if (!Double.isNaN(aLeg.getAltitudeUpper())) {
      return aLeg.getAltitudeUpper();
    }
    return aPosition == null ? 0 : aPosition.getZ();
  }

  /**
   * For example, a NaN distance with a duration of 120 and a default speed of 80 gives 9600. With
   * both NaN, the manual termination distance of the settings is used.
   */
  private double legDistance(ILcdProcedureLeg aLeg) {
    if (!Double.isNaN(aLeg.getDistance())) {
      return aLeg.getDistance();
    }
    if (!Double.isNaN(aLeg.getDuration())) {
      return aLeg.getDuration() * fSettings.getDefaultSpeed();
    }
    return fSettings.getManualTerminationDistance();
  }

  /**
   * @return the published leg length (or leg time at the default speed) of a holding, else the
   *         holding leg length of the settings
   */
  private double holdingLegLength(ILcdProcedureLeg aLeg) {
    if (!Double.isNaN(aLeg.getDistance())) {
      return aLeg.getDistance();
    }
    if (!Double.isNaN(aLeg.getDuration())) {
      return aLeg.getDuration() * fSettings.getDefaultSpeed();
    }
    return fSettings.getHoldingLegLength();
  }

  private static boolean isHolding(LegType aType) {
    return aType == LegType.HOLD_MANUAL_TERMINATION || aType == LegType.HOLD_TO_FIX || aType == LegType.HOLD_UNTIL_ALTITUDE;
  }

  /**
   * One racetrack at aFix with inbound course aCourse: a half turn away from the fix, the outbound
   * leg, a half turn back and the inbound leg to the fix.
   */
  private void handleHolding(ILcdProcedureGeometryHandler aHandler, ILcdPoint aFix, double aCourse, boolean aRightTurns, double aLegLength) {
    // side is the bearing offset from the inbound course toward the turns: +90 for right turns and
    // -90 for left turns.
    double side = aRightTurns ? 90 : -90;
    double radius = fSettings.getHoldingTurnRadius();
    // Take an inbound course of 0, right turns, a radius of 2000 and a leg of 7000. Then abeam
    // lies 4000 east of the fix, outboundEnd lies 7000 south of abeam, and inboundStart lies 4000
    // west of that, which is 7000 south of the fix.
    ILcdPoint abeam = offset(aFix, 2 * radius, aCourse + side);
    ILcdPoint outboundEnd = offset(abeam, aLegLength, aCourse + 180);
    ILcdPoint inboundStart = offset(outboundEnd, 2 * radius, aCourse - side);
    // The centre of the first turn lies one radius to the turn side of the fix, and from that
    // centre the fix lies at course - side. A sweep of 2*side, 180 clockwise for right turns, ends
    // at abeam. Every holding point keeps the height of the fix.
    handleHalfTurn(aHandler, offset(aFix, radius, aCourse + side), radius, aCourse - side, 2 * side, aFix.getZ());
    aHandler.handleLine(abeam, outboundEnd, TLcdProcedureGeometryType.NORMAL);
    // The second centre lies one radius back toward the inbound line. Starting at course + side,
    // the same sweep ends at inboundStart.
    handleHalfTurn(aHandler, offset(outboundEnd, radius, aCourse - side), radius, aCourse + side, 2 * side, aFix.getZ());
    aHandler.handleLine(inboundStart, aFix, TLcdProcedureGeometryType.NORMAL);
  }

  private void handleHalfTurn(ILcdProcedureGeometryHandler aHandler, ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, double aHeight) {
    aHandler.beginAngleArc(aCenter, aRadius, aStartAngle, aArcAngle, aHeight, aHeight, TLcdProcedureGeometryType.NORMAL);
    // Each chord point is computed afresh from the centre and its angle, so errors do not build
    // up. Segment i ends at aStartAngle + aArcAngle * i / 12; for example, a start of 270, a sweep
    // of 180 and i = 4 give 330.
    ILcdPoint previous = offset(aCenter, aRadius, aStartAngle);
    for (int i = 1; i <= ARC_SEGMENTS; i++) {
      ILcdPoint next = offset(aCenter, aRadius, aStartAngle + aArcAngle * i / ARC_SEGMENTS);
      aHandler.handleArcSegment(previous, next, i, ARC_SEGMENTS, TLcdProcedureGeometryType.NORMAL);
      previous = next;
    }
    aHandler.endAngleArc();
  }

  /**
   * Geodesic offset on the default ellipsoid, with aAzimuth in the same degrees as the courses.
   * The height is reset to that of aPoint, so an offset never changes the altitude.
   */
  private static ILcdPoint offset(ILcdPoint aPoint, double aDistance, double aAzimuth) {
    TLcdLonLatHeightPoint result = new TLcdLonLatHeightPoint();
    TLcdEllipsoid.DEFAULT.geodesicPointSFCT(aPoint, aDistance, aAzimuth, result);
    result.move3D(result.getX(), result.getY(), aPoint.getZ());
    return result;
  }

  /**
   * Makes the polyline points of this trajectory: the start of each line and arc segment that is
   * flown, and the end of the last one.
   */
  private class PathCollector implements ILcdProcedureGeometryHandler {

    /**
     * The last point appended, used to skip a start point that repeats it.
     */
    private ILcdPoint fLast;

    private void add(ILcdPoint aStart, ILcdPoint aEnd) {
      // Compares longitude and latitude only, and exactly: a line A to B and then B to C appends
      // A, B and C. A start that differs only in height is still skipped.
      if (fLast == null || fLast.getX() != aStart.getX() || fLast.getY() != aStart.getY()) {
        insert3DPoint(getPointCount(), aStart.getX(), aStart.getY(), aStart.getZ());
      }
      insert3DPoint(getPointCount(), aEnd.getX(), aEnd.getY(), aEnd.getZ());
      fLast = aEnd;
    }

    @Override
    public void beginProcedure(ILcdProcedure aProcedure) {
      // Resets the duplicate check. invalidate has already removed the points of any earlier walk.
      fLast = null;
    }

    @Override
    public void beginProcedureLeg(ILcdProcedureLeg aLeg) {
    }

    @Override
    public void handlePoint(ILcdPoint aPoint, TLcdProcedureGeometryType aType) {
      // Only a fix seen while the line is empty seeds it, so the first line from that fix does not
      // repeat it. ERROR points and later fixes add nothing.
      if (getPointCount() == 0 && aType == TLcdProcedureGeometryType.DECORATION) {
        insert3DPoint(0, aPoint.getX(), aPoint.getY(), aPoint.getZ());
        fLast = aPoint;
      }
    }

    @Override
    public void handleLine(ILcdPoint aStartPoint, ILcdPoint aEndPoint, TLcdProcedureGeometryType aType) {
      add(aStartPoint, aEndPoint);
    }

    /**
     * The bounds of an arc add no points; its segments do.
     */
    @Override
    public void beginAngleArc(ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, double aBeginHeight, double aEndHeight, TLcdProcedureGeometryType aType) {
    }

    @Override
    public void handleArcSegment(ILcdPoint aP1, ILcdPoint aP2, int aIndex, int aNumSegments, TLcdProcedureGeometryType aType) {
      add(aP1, aP2);
    }

    @Override
    public void endAngleArc() {
    }

    @Override
    public void endProcedure() {
    }
  }
}
