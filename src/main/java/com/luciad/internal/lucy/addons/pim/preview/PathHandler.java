package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.shape.ILcdPoint;

/**
 * Receives a procedure's path as points, segments, arcs and procedure turns, each tagged with the
 * LegKind it belongs to.
 */
interface PathHandler {

  void addPoint( ILcdPoint aNewPoint, LegKind aLegKind );

  void addSegment( ILcdPoint aSegmentStart, ILcdPoint aPoint, LegKind aLegKind );

  void addCircularArc( ILcdPoint aArcCentre, double aMajorRadius, double aMinorRadius, double aRotationalAngle, double aStartAngle, double aArcAngle, LegKind aLegKind );

  void addProcedureTurn( ILcdPoint aProcedureStartPoint, ILcdPoint aProcedureEndPoint, int aSegmentCount, int aTurnSegmentIndex, LegKind aLegKind );

  void endAngleArc();
  
  void addLeg( Leg aLeg );
  
  void beginProcedure( InstrumentProcedure aProcedure );
  
  void endProcedure();

}
