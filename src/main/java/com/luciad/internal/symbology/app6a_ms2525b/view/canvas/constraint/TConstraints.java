package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * This point constraint models a T shaped constraint,
 * using azimuth difference, distance between points, angle changes
 * <p/>
 * See java doc of {@code PointConstraint} for usage
 */
public class TConstraints extends PointConstraint {

  /**
   * Holds no state, so one shared instance is used; the constructor is private.
   */
  private static final TConstraints INSTANCE = new TConstraints();

  private static final double ANGLE_TOLERANCE = 1e-3;

  public static TConstraints getInstance() {
    return INSTANCE;
  }

  private TConstraints() {
  }

  @Override
  public boolean checkConstraint( ILcd2DEditablePointList aPointList, GeometrySupport aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation ) {
    // check point count
    if ( !super.checkConstraint( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation ) ) {
      return false;
    }

    ILcdPoint p0 = aPointList.getPoint( 0 );
    ILcdPoint p1 = aPointList.getPoint( 1 );
    ILcdPoint p2 = aPointList.getPoint( 2 );
    ILcdPoint c = aGeometryUtil.midPoint( p0, p1 );
    // p2 on the middle of p0-p1 gives no azimuth from c, so the check fails.
    if ( p0.equals( p1 ) || p1.equals( p2 ) || p2.equals( c ) ) { // equal points
      return false;
    }
    double l;
    double az;


    if ( aPointIndex == 0 || aPointIndex == 1 ) { // p0 or p1 changed: keep the old distance from the middle of p0 and p1 to p2.
      ILcdPoint p0Base = aPointIndex == 0 ? aOldLocation : p0;
      ILcdPoint p1Base = aPointIndex == 1 ? aOldLocation : p1;
      ILcdPoint cBasePoint = aGeometryUtil.midPoint( p0Base, p1Base );
      l = aGeometryUtil.distance( cBasePoint, p2 );
      double az01_base = aGeometryUtil.azimuth( p0Base, p1Base );
      double az0_2_base = aGeometryUtil.azimuth( p0Base, p2 );
      double az01 = aGeometryUtil.azimuth( p0, p1 );
      // The side is taken from the old geometry, so p2 stays on the same side of p0-p1, while the
      // direction follows the new p0-p1.
      az = aGeometryUtil.isAzimuthClockwise( az01_base, az0_2_base ) ? az01 + 90 : az01 - 90;
    }
    else {
      // determine l as the distance from p2 to the line p0-p1, and az perpendicular to p0-p1 on the side of p2
      ILcdPoint projection = aGeometryUtil.closestPoint( p0, p1, p2 );
      l = aGeometryUtil.distance( projection, p2 );
      double az01 = aGeometryUtil.azimuth( p0, p1 );
      double az02 = aGeometryUtil.azimuth( p0, p2 );
      az = aGeometryUtil.isAzimuthClockwise( az01, az02 ) ? az01 + 90 : az01 - 90;
    }

    double azC2 = aGeometryUtil.azimuth( c, p2 );
    // Only a plain check (-1) may stop early, when the wanted azimuth is within ANGLE_TOLERANCE of
    // the current azimuth from c to p2.
    if ( aPointIndex == -1 && aGeometryUtil.containsAzimuth( azC2 - ANGLE_TOLERANCE, 2 * ANGLE_TOLERANCE, az ) ) {
      return true;
    }

    // p2 ends up perpendicular to p0-p1 at its middle, at distance l, forming the T.
    ILcdPoint p2new = aGeometryUtil.pointAt( c, l, az );
    aPointList.move2DPoint( 2, p2new.getX(), p2new.getY() );
    return true;
  }

  /**
   * Unlike the base, this does not enforce the point count or call checkConstraint.
   */
  @Override
  public boolean translateConstrained( ILcd2DEditablePointList aPointList, GeometrySupport aGeometryUtil, double aDeltaX, double aDeltaY ) {
    // translate p0 and p1, then place p2 perpendicular to p0-p1 at its old distance from the middle
    ILcdPoint p0 = aPointList.getPoint( 0 );
    ILcdPoint p1 = aPointList.getPoint( 1 );
    ILcdPoint p2 = aPointList.getPoint( 2 );
    ILcdPoint c = aGeometryUtil.midPoint( p0, p1 );
    if ( p0.equals( p1 ) || p1.equals( p2 ) || p2.equals( c ) ) { // equal points
      return false;
    }

    double az01 = aGeometryUtil.azimuth( p0, p1 );
    double az02 = aGeometryUtil.azimuth( p0, p2 );
    // Side and distance are measured before p0 and p1 move, because p2 is not translated and would
    // measure differently afterwards.
    double angleP0_1P2 = aGeometryUtil.isAzimuthClockwise( az01, az02 ) ? az01 + 90 : az01 - 90;
    double distanceC2 = aGeometryUtil.distance( c, p2 );

    // Only p0 and p1 are translated; p2 is rebuilt from them below.
    aPointList.translate2DPoint( 0, aDeltaX, aDeltaY );
    aPointList.translate2DPoint( 1, aDeltaX, aDeltaY );

    p0 = aPointList.getPoint( 0 );
    p1 = aPointList.getPoint( 1 );
    c = aGeometryUtil.midPoint( p0, p1 );

    ILcdPoint p2_new = aGeometryUtil.pointAt( c, distanceC2, angleP0_1P2 );
    aPointList.move2DPoint( 2, p2_new.getX(), p2_new.getY() );

    return true;
  }

  @Override
  public boolean propagateMove( ILcd2DEditablePointList aPointList, GeometrySupport aGeometryUtil, int aPointIndex, ILcdPoint aOldLocation, ILcdPoint aNewLocation ) {
    // Dragging p1 puts p2 on the middle of p0 and p1 and reports false without running
    // checkConstraint; p1_new and p2_new hold points 0 and 1.
    if ( aPointIndex == 1 ) {
      //restore p2 to middle position
      ILcdPoint p1_new = aPointList.getPoint( 0 );
      ILcdPoint p2_new = aPointList.getPoint( 1 );
      ILcdPoint c = aGeometryUtil.midPoint( p1_new, p2_new );
      aPointList.move2DPoint( 2, c.getX(), c.getY() );
      return false;
    }
    // Other indexes use the base propagation followed by checkConstraint.
    return super.propagateMove( aPointList, aGeometryUtil, aPointIndex, aOldLocation, aNewLocation );
  }

  @Override
  public int getMinPointCount() {
    return 3;
  }

  @Override
  public int getMaxPointCount() {
    return 3;
  }

  @Override
  public String toString() {
    return "TLcdTConstraint";
  }
}
