/*
 * Only changes creation behaviour. Once point 2 is placed in a list that already has four points,
 * point 3 is snapped onto point 1, and the full edit constraint then runs with the creation flag
 * set. Every other creation step, and all later edits, fall back to the base class.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Constraint for the support by fire position symbol: while creating, point 3 follows point 1 when point 2 is placed.
 */
public class SupportByFirePositionConstraint extends ALinSymbologyConstraint {

  private static final ALinSymbologyConstraint INSTANCE = new SupportByFirePositionConstraint();

  public static ALinSymbologyConstraint getInstance() {
    return INSTANCE;
  }

  private SupportByFirePositionConstraint() {
  }

  @Override
  public boolean constrainCreationEdit( ILcd2DEditablePointList aPointList, ILinSymbologyGeometryUtil aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation ) {
    if ( aPointIndex == 2 && aNewLocation != null ) {
      // With fewer than four points, point 3 does not exist yet, so the base creation handling
      // applies.
      if ( aPointList.getPointCount() >= 4 ) {
        // Despite its name, p0 holds point 1, and that is the location copied into point 3.
        ILcdPoint p0 = aPointList.getPoint( 1 );
        aPointList.move2DPoint( 3, p0.getX(), p0.getY() );
        return constrainEdit( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation, true );
      }
    }
    return super.constrainCreationEdit( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation );
  }

  /**
   * The shape is fixed at exactly four points.
   */
  @Override
  public int getMinPointCount() {
    return 4;
  }

  @Override
  public int getMaxPointCount() {
    return 4;
  }

  public String toString() {
    return "TLcdSupportByFirePositionConstraint";
  }

}
