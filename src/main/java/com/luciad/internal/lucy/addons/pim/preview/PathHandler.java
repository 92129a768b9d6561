/*
 * Receives a computed path as points, segments, circular arcs and procedure turns, each tagged
 * with a LegKind, with hooks for procedure start, end and legs.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.shape.ILcdPoint;

interface PathHandler {

  void addPoint( ILcdPoint aNewPoint, LegKind aLegKind );

  void addSegment( ILcdPoint aSegmentStart, ILcdPoint aPoint, LegKind aLegKind );

  /**
   * The start and end heights let the arc change altitude along its sweep.
   */
  void addCircularArc( ILcdPoint aArcCentre, double aRadius, double aStartAngle, double aArcAngle, double aStartHeight, double aEndHeight, LegKind aLegKind );

  void addProcedureTurn( ILcdPoint aProcedureStartPoint, ILcdPoint aProcedureEndPoint, int aTurnSegmentIndex, int aSegmentCount, LegKind aLegKind );

  void endAngleArc();
  
  void addLeg( Leg aLeg );
  
  void beginProcedure( InstrumentProcedure aProcedure );
  
  void endProcedure();

}
