/*
 * Receives the path of a procedure as a series of calls in a fixed order: beginProcedure once,
 * then for each leg beginProcedureLeg followed by its points, lines and arcs, and endProcedure
 * last. Each arc is bracketed by beginAngleArc and endAngleArc, with its handleArcSegment calls in
 * between. The geometry type tells flown geometry apart from fix markers and error spots.
 */
package com.luciad.ais.model.procedure;

import com.luciad.ais.model.procedure.type.TLcdProcedureGeometryType;
import com.luciad.shape.ILcdPoint;

/**
 * Receives the geometry of a procedure trajectory, leg by leg, as
 * {@link TLcdProcedureTrajectory#processProcedureGeometry} computes it.
 */
public interface ILcdProcedureGeometryHandler {

  void beginProcedure(ILcdProcedure aProcedure);

  void beginProcedureLeg(ILcdProcedureLeg aLeg);

  /**
   * The trajectory calls this for fixes and for the spot where a leg could not be resolved.
   */
  void handlePoint(ILcdPoint aPoint, TLcdProcedureGeometryType aType);

  void handleLine(ILcdPoint aStartPoint, ILcdPoint aEndPoint, TLcdProcedureGeometryType aType);

  /**
   * Starts an arc around aCenter with radius aRadius (metres), from aStartAngle over aArcAngle
   * (degrees, clockwise from north), climbing from aBeginHeight to aEndHeight; its segments follow
   * through {@link #handleArcSegment} and {@link #endAngleArc} ends it.
   */
  void beginAngleArc(ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, double aBeginHeight, double aEndHeight, TLcdProcedureGeometryType aType);

  /**
   * @param aIndex the index of this segment of the arc, from 1 to aNumSegments
   */
  void handleArcSegment(ILcdPoint aP1, ILcdPoint aP2, int aIndex, int aNumSegments, TLcdProcedureGeometryType aType);

  void endAngleArc();

  void endProcedure();
}
