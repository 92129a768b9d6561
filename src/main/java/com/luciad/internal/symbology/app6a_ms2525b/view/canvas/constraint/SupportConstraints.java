/*
 * Four-point constraint whose only special rule is in propagateMove: dragging point 2 snaps point
 * 3 onto point 1, and any other move uses the inherited behaviour. checkConstraint is not
 * overridden, so afterwards only the point count of exactly four is enforced.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class SupportConstraints extends PointConstraint {

  private static final PointConstraint INSTANCE = new SupportConstraints();

  public static PointConstraint getInstance() {
    return INSTANCE;
  }

  private SupportConstraints() {
  }

  @Override
  public boolean propagateMove( ILcd2DEditablePointList aPointList, GeometrySupport aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation ) {
    // moving point 2 places point 3 on point 1
    if ( aPointIndex == 2 && aNewLocation != null ) {
      ILcdPoint fireP = aPointList.getPoint( 1 );
      aPointList.move2DPoint( 3, fireP.getX(), fireP.getY() );
      return checkConstraint( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation );
    }
    else {
      // Example: moving point 0 to (5, 5) sends points 1 to 3 to (5, 5) as well.
      return super.propagateMove( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation );
    }
  }

  @Override
  public int getMinPointCount() {
    return 4;
  }

  @Override
  public int getMaxPointCount() {
    return 4;
  }

  @Override
  public String toString() {
    return "TLcdSupportByFirePositionConstraint";
  }
}
