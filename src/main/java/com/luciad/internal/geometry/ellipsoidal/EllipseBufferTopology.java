/*
 * Answers binary relations between an ellipse (the first shape) and a buffer (the second shape) on
 * an ellipsoid, handing outline work to an owned GeodesicEllipseTopology. Both checkTopology and
 * lineIntersectionSFCT first reject shapes whose bounds do not interact, and checkTopology also
 * tests the ellipse bounds against the bounds of each buffer segment. It then combines three
 * probes: whether the ellipse center lies in the buffer, how many buffer axis points lie in the
 * ellipse, and whether the full ellipse outline meets the buffer. The ellipsoid and tolerance
 * setters forward each value to the delegate, so both objects stay in step.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topology engine between ellipses and buffers.
 */
class EllipseBufferTopology
    extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Delegate for arc-versus-buffer work. It must exist before any overridden setter runs, since
   * each setter forwards to it.
   */
  private GeodesicEllipseTopology geodesicTopology;

  public EllipseBufferTopology(ILcdEllipsoid aEllipsoid) {
    // Created before setEllipsoid because the overridden setEllipsoid dereferences
    // geodesicTopology. Reversing these two lines would throw a NullPointerException.
    geodesicTopology = new GeodesicEllipseTopology( aEllipsoid );
    setEllipsoid( aEllipsoid );
  }

  public EllipseBufferTopology(ILcdEllipsoid aEllipsoid,
                               double aRelativeTolerance, double aAbsoluteTolerance) {
    geodesicTopology = new GeodesicEllipseTopology( aEllipsoid );
    setEllipsoid( aEllipsoid );
    setRelativeTolerance( aRelativeTolerance );
    setAbsoluteTolerance( aAbsoluteTolerance );
  }
  
  @Override
  public void setEllipsoid( ILcdEllipsoid aEllipsoid ) {
    super.setEllipsoid( aEllipsoid );
    geodesicTopology.setEllipsoid( aEllipsoid );
  }
  
  @Override
  public final void setAbsoluteTolerance( double aAbsoluteTolerance ) {
    super.setAbsoluteTolerance( aAbsoluteTolerance );
    geodesicTopology.setAbsoluteTolerance( aAbsoluteTolerance );
  }

  @Override
  public final void setRelativeTolerance( double aRelativeTolerance ) {
    super.setRelativeTolerance( aRelativeTolerance );
    geodesicTopology.setRelativeTolerance( aRelativeTolerance );
  }

  /**
   * Scratch point handed to isPointInBuffer. It is shared between calls, so one instance must not
   * serve concurrent calls.
   */
  private TLcdLonLatPoint workPoint = new TLcdLonLatPoint();

  @Override
  public boolean checkTopology( final ILcdShape aS1, ILcdShape aS2,
                                final int aRel ) {
    if (!( ShapeCompatibility.boundsInteract( aS1, aS2 ) ) ) {
      return false;
    }
    final ILcdEllipse ellipse = (ILcdEllipse)aS1;
    final ILcdShape buffer = aS2;
    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis( buffer, getEllipsoid() );
    ILcdBounds[] buf_bounds = EllipsoidalShapeUtil.computeBufferSegmentBounds( buffer, getEllipsoid() );
    // Finer check on each segment: if the ellipse bounds meet none of the buffer's segment bounds,
    // the method returns false for every relation.
    if ( !( EllipsoidalShapeUtil.boundsInteractAny( ellipse.getBounds(), buf_bounds ) ) ) {
      return false;
    }
    boolean result = false;
    boolean circle_center_inside_buffer;
    boolean circle_contains_all_buffer_axis_points;
    switch ( aRel ) {
    // Returns on the first probe that succeeds, cheapest first: the ellipse center inside the
    // buffer, then any buffer axis point inside the ellipse, and only then the full outline test.
    case 1:
      circle_center_inside_buffer = EllipsoidalShapeUtil.isPointInBuffer( ellipse.getCenter(), buffer, getEllipsoid(),
                                              getRelativeTolerance(), getAbsoluteTolerance(), workPoint );
      if ( circle_center_inside_buffer ) {
        return true;
      }
      if ( containsSomeBufferAxisPoints( ellipse, bufferAxis )) {
        return true;
      }

      result = geodesicTopology.splitArcIntersectsBuffer( ellipse.getCenter(), 
                                 ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                 0.0, 360.0, buffer, getEllipsoid(), 
                                 getRelativeTolerance(), getAbsoluteTolerance() );
      break;
      
    case 17:
      // Needs every buffer axis point inside the ellipse and no outline contact, the latter
      // checked through the recursive case 65.
      circle_contains_all_buffer_axis_points = containsAllBufferAxisPoints( ellipse, bufferAxis );
      result = circle_contains_all_buffer_axis_points && ! checkTopology( ellipse, buffer, 65);
      break;
      
    case 33:
      // Needs the ellipse center inside the buffer, at least one axis point outside the ellipse,
      // and no outline contact. The axis scan is skipped when the center is outside.
      circle_center_inside_buffer = EllipsoidalShapeUtil.isPointInBuffer( ellipse.getCenter(), buffer, getEllipsoid(),
                                              getRelativeTolerance(), getAbsoluteTolerance(), workPoint );
      result = false;
      if ( circle_center_inside_buffer ) {
        circle_contains_all_buffer_axis_points = containsAllBufferAxisPoints( ellipse, bufferAxis );
        result = ! circle_contains_all_buffer_axis_points && ! checkTopology( ellipse, buffer, 65);
      } 
      break;
      
    case 65:
      // the full outline of the ellipse is intersected with the buffer
      result = geodesicTopology.splitArcIntersectsBuffer( ellipse.getCenter(), 
          ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
          0.0, 360.0, buffer, getEllipsoid(), 
          getRelativeTolerance(), getAbsoluteTolerance() );
      break;
    }
    // Relation codes not listed leave result false.
    return result;
  }
  
  @Override
  public boolean lineIntersectionSFCT( final ILcdShape aS1,
                                       final ILcdShape aS2,
                                       final ILinPointList aPointListSFCT,
                                       final boolean aIntersectionTestOnly ) {
    // Returns false without touching the point list when the bounds do not interact.
    if (!( ShapeCompatibility.boundsInteract( aS1, aS2 ) ) ) {
      return false;
    }
    ILcdEllipse ellipse = (ILcdEllipse)aS1;
    final ILcdShape buffer = aS2;
    // The whole ellipse outline, from 0 to 360 degrees with its rotation, goes to the delegate.
    // The point list and the test-only flag are passed straight through.
    return geodesicTopology.intersectArcWithBufferContour( ellipse.getCenter(), 
        ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
        0.0, 360.0, buffer, aPointListSFCT, aIntersectionTestOnly );
  }

  /**
   * Stops at the first axis point outside the ellipse. For axis points p0, p1, p2 with p1 outside,
   * the loop ends after p1 and returns false. An axis with no points yields true.
   */
  private boolean containsAllBufferAxisPoints( ILcdEllipse aEllipse, 
                                               ILcdPolyline aBufferAxis ) {
    boolean contains_all_buffer_axis_points = true;
    for (int i = 0; contains_all_buffer_axis_points&& i < aBufferAxis.getPointCount(); i++) {
      contains_all_buffer_axis_points &= EllipsoidalShapeUtil.isPointInEllipse( 
          aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 
          aBufferAxis.getPoint( i ), getEllipsoid() );
    }
    return contains_all_buffer_axis_points;
  }

  /**
   * Stops at the first axis point inside the ellipse. An axis with no points yields false.
   */
  private boolean containsSomeBufferAxisPoints( ILcdEllipse aEllipse, 
                                                ILcdPolyline aBufferAxis ) {
    boolean contains_some_buffer_axis_points = false;
    for (int i = 0; ! contains_some_buffer_axis_points&& i < aBufferAxis.getPointCount(); i++) {
      contains_some_buffer_axis_points |= EllipsoidalShapeUtil.isPointInEllipse( 
          aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 
          aBufferAxis.getPoint( i ), getEllipsoid() );
    }
    return contains_some_buffer_axis_points;
  }

}
