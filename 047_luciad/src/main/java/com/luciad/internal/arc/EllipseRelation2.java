/*
 * Decides how two arc bands relate on an ellipsoid, and can collect the points where the first
 * band's outline meets the second. relate first drops shapes whose bounds do not interact. For
 * codes 1, 17 and 33 it builds four corner points of a band (inner and outer radius at its start
 * and end angle), tests them with contains2D, and then falls back on code 65 for outline
 * crossings. Code 65 runs relateAndCollect in boolean mode, which walks the first band's outline:
 * both radial edges, then the outer and inner arcs. The GeodesicPoint fields are scratch space
 * rewritten on every call, so one instance must not serve two calls at once.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class EllipseRelation2 extends AbstractIntersector {

  public EllipseRelation2( Ellipsoid ellipsoid ) {
    setEllipsoid( ellipsoid );
  }

  public EllipseRelation2( Ellipsoid e, double distanceT, double angleT ) {
    setEllipsoid(e);
    setDistanceTolerance(distanceT);
    setAngleTolerance(angleT);
  }

  /**
   * Scratch corner points, rewritten by every relate and relateAndCollect call; ellipsePoint1 and
   * ellipsePoint2 also carry each radial edge into the helper.
   */
  private GeodesicPoint ellipsePoint1 = new GeodesicPoint();
  private GeodesicPoint ellipsePoint2 = new GeodesicPoint();
  private GeodesicPoint ellipsePoint3 = new GeodesicPoint();
  private GeodesicPoint ellipsePoint4 = new GeodesicPoint();
  /**
   * Six scratch points passed to the intersection helpers on each call; relate and
   * relateAndCollect never read them directly.
   */
  private GeodesicPoint[] ellipseBoundaryPoints = new GeodesicPoint[] {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  @Override
  public boolean relate(ILcdShape s1, ILcdShape s2, int relationCode ) {

    // Cheap bounds test first: shapes whose bounds do not interact get false for every code,
    // including unknown ones.
    if ( !GeometryRelator.boundsInteract(s1,s2) )
      return false;
    // some relationships can be solved without testing arc-ellipse intersections:
    final ILcdArcBand ellipse1 = (ILcdArcBand)s1;
    // Both shapes are cast to ILcdArcBand, so any other shape type throws ClassCastException.
    final ILcdArcBand ellipse2 = (ILcdArcBand)s2;

    double angle;
    boolean inside;

    switch ( relationCode ) {
      // True when any corner of either band lies inside the other; the outline test (code 65) runs
      // only when no corner was found inside.
      case 1:
        // corner points of ellipse1, tested against ellipse2
        angle = 90. - ellipse1.getStartAngle();
        // Turns the start angle into the direction argument for computeDestination; e.g. a start
        // angle of 30 gives 60, and with an arc angle of 45 the end edge below gets 90 - 30 - 45 =
        // 15.
        getEllipsoid().computeDestination( ellipse1.getCenter(), ellipse1.getMinRadius(), angle, ellipsePoint1);
        getEllipsoid().computeDestination(ellipse1.getCenter(), ellipse1.getMaxRadius(), angle, ellipsePoint2);
        angle = 90. - ellipse1.getStartAngle() - ellipse1.getArcAngle();
        getEllipsoid().computeDestination( ellipse1.getCenter(), ellipse1.getMinRadius(), angle, ellipsePoint3);
        getEllipsoid().computeDestination(ellipse1.getCenter(), ellipse1.getMaxRadius(), angle, ellipsePoint4);
        inside = ( ellipse2.contains2D(ellipsePoint1) || ellipse2.contains2D(ellipsePoint2) || ellipse2.contains2D(ellipsePoint3) || ellipse2.contains2D(ellipsePoint4));
        // ellipsePoint1..4 are reused for the second band, so the first band's corners must
        // already be tested, which the || expression above has done.
        if ( !inside ) {
          // corner points of ellipse2, tested against ellipse1
          angle = 90. - ellipse2.getStartAngle();
          getEllipsoid().computeDestination(ellipse2.getCenter(), ellipse2.getMinRadius(), angle, ellipsePoint1);
          getEllipsoid().computeDestination(ellipse2.getCenter(), ellipse2.getMaxRadius(), angle, ellipsePoint2);
          angle = 90. - ellipse2.getStartAngle() - ellipse2.getArcAngle();
          getEllipsoid().computeDestination(ellipse2.getCenter(), ellipse2.getMinRadius(), angle, ellipsePoint3);
          getEllipsoid().computeDestination(ellipse2.getCenter(), ellipse2.getMaxRadius(), angle, ellipsePoint4);
          inside = ( ellipse1.contains2D(ellipsePoint1) || ellipse1.contains2D(ellipsePoint2) || ellipse1.contains2D(ellipsePoint3) || ellipse1.contains2D(ellipsePoint4));
        }
        // Short-circuit: the outline crossing test runs only when no corner was inside.
        return inside
               || relate( s1, s2, 65);
      // True only when all four corners of the second band lie inside the first and no outline
      // crossing is found; one outside corner returns false without running the crossing test.
      case 17:
        // corner points of ellipse2, tested against ellipse1
        angle = 90. - ellipse2.getStartAngle();
        getEllipsoid().computeDestination(ellipse2.getCenter(), ellipse2.getMinRadius(), angle, ellipsePoint1);
        getEllipsoid().computeDestination(ellipse2.getCenter(), ellipse2.getMaxRadius(), angle, ellipsePoint2);
        angle = 90. - ellipse2.getStartAngle() - ellipse2.getArcAngle();
        getEllipsoid().computeDestination(ellipse2.getCenter(), ellipse2.getMinRadius(), angle, ellipsePoint3);
        getEllipsoid().computeDestination(ellipse2.getCenter(), ellipse2.getMaxRadius(), angle, ellipsePoint4);
        inside = ( ellipse1.contains2D(ellipsePoint1) && ellipse1.contains2D(ellipsePoint2) && ellipse1.contains2D(ellipsePoint3) && ellipse1.contains2D(ellipsePoint4) );
        return inside
               &&  !relate( s1, s2,65);

      // Mirror of case 17: all four corners of the first band must lie inside the second, with no
      // outline crossing.
      case 33:
        // corner points of ellipse1, tested against ellipse2
        angle = 90. - ellipse1.getStartAngle();
        getEllipsoid().computeDestination(ellipse1.getCenter(), ellipse1.getMinRadius(), angle, ellipsePoint1);
        getEllipsoid().computeDestination(ellipse1.getCenter(), ellipse1.getMaxRadius(), angle, ellipsePoint2);
        angle = 90. - ellipse1.getStartAngle() - ellipse1.getArcAngle();
        getEllipsoid().computeDestination(ellipse1.getCenter(), ellipse1.getMinRadius(), angle, ellipsePoint3);
        getEllipsoid().computeDestination(ellipse1.getCenter(), ellipse1.getMaxRadius(), angle, ellipsePoint4);
        inside = ( ellipse2.contains2D(ellipsePoint1) && ellipse2.contains2D(ellipsePoint2) && ellipse2.contains2D(ellipsePoint3) && ellipse2.contains2D(ellipsePoint4));
        return inside &&
               !relate( s1, s2, 65);

      // Runs relateAndCollect with no buffer in boolean mode, so the answer is whether any outline
      // piece of the first band meets the second.
      case 65:
        return relateAndCollect( s1, s2, null, true );
      default:
        return false;
    }
  }

  /**
   * Tests each outline piece of the first band against the second, in this order: edge at the
   * start angle, edge at the end angle, outer arc, inner arc. In boolean mode it returns at the
   * first hit. Otherwise all four run with the same pointBuffer, and the result is whether the
   * buffer holds any point afterwards, so a buffer that already held points gives true.
   */
  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBooleanReturn ) {

    if ( !GeometryRelator.boundsInteract(shape1,shape2) )
      return false;
    
    final ILcdArcBand ellipse1 = (ILcdArcBand)shape1;
    final ILcdArcBand ellipse2 = (ILcdArcBand)shape2;
    double angle;

    // The radial edge at the start angle runs from the inner-radius point to the outer-radius
    // point along one direction.
    angle = 90.- ellipse1.getStartAngle();
    getEllipsoid().computeDestination( ellipse1.getCenter(), ellipse1.getMinRadius(), angle, ellipsePoint1);
    getEllipsoid().computeDestination( ellipse1.getCenter(), ellipse1.getMaxRadius(), angle, ellipsePoint2);
    if( PointCloudShapeHelper.intersectsEllipse( ellipsePoint1, ellipsePoint2, false, ellipse2 , getEllipsoid(), getBufferA(), getBufferB(), ellipseBoundaryPoints,pointBuffer,isBooleanReturn)){
      if(isBooleanReturn){
        return true;
      }
    }

    // Rewrites ellipsePoint1 and ellipsePoint2 for the end-angle edge; the previous helper call
    // has already finished with them.
    angle = 90.- ellipse1.getStartAngle() - ellipse1.getArcAngle();
    getEllipsoid().computeDestination( ellipse1.getCenter(), ellipse1.getMinRadius(), angle, ellipsePoint1);
    getEllipsoid().computeDestination( ellipse1.getCenter(), ellipse1.getMaxRadius(), angle, ellipsePoint2);
    if( PointCloudShapeHelper.intersectsEllipse( ellipsePoint1, ellipsePoint2, false, ellipse2 , getEllipsoid(), getBufferA(), getBufferB(), ellipseBoundaryPoints,pointBuffer,isBooleanReturn)){
      if(isBooleanReturn){
        return true;
      }
    }

    // The outer arc is passed as a circle: both semi-axes equal the maximum radius with rotation
    // 0, limited to the band's start and arc angles.
    if (EllipseContainmentRelation.testCircleEllipse(ellipse2,ellipse1.getCenter(),ellipse1.getMaxRadius(), ellipse1.getMaxRadius(), 0, ellipse1.getStartAngle(), ellipse1.getArcAngle(), getEllipsoid(), getBufferA(), getBufferB(), ellipseBoundaryPoints, pointBuffer, isBooleanReturn)) {
      if(isBooleanReturn){
        return true;
      }
    }

    // The inner arc, in the same form with the minimum radius.
    if (EllipseContainmentRelation.testCircleEllipse(ellipse2,ellipse1.getCenter(), ellipse1.getMinRadius(), ellipse1.getMinRadius(), 0.,ellipse1.getStartAngle(),ellipse1.getArcAngle(), getEllipsoid(), getBufferA(), getBufferB(), ellipseBoundaryPoints,pointBuffer,isBooleanReturn)) {
      if(isBooleanReturn){
        return true;
      }
    }

    // With a null buffer (boolean mode with no hit) this yields false.
    return pointBuffer!=null && pointBuffer.getPointCount()>0;
  }

}
