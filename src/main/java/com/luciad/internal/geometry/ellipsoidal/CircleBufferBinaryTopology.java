/*
 * Decides topological relations between a circle, the first operand, and a buffer, the second, and
 * collects where the circle crosses the buffer contour, on an ellipsoid. Each check fills the
 * shared circleCenter point and radius, then rejects pairs whose bounds miss the buffer's
 * per-segment bounds. Relations combine three tests: whether the circle's center lies in the
 * buffer, how many buffer axis points lie in the circle, and whether the full circle crosses the
 * buffer contour, computed by a geodesic ellipse topology that treats the circle as an ellipse
 * with equal axes.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class CircleBufferBinaryTopology extends ALin2DEllipsoidalBinaryTopology {

  private GeodesicEllipseTopology circleBufferTopology;

  public CircleBufferBinaryTopology( ILcdEllipsoid aEllipsoid ) {
    // Created before setEllipsoid because the overridden setter forwards to this field.
    circleBufferTopology = new GeodesicEllipseTopology( aEllipsoid );
    setEllipsoid( aEllipsoid );
  }

  public CircleBufferBinaryTopology( ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance ) {
    circleBufferTopology = new GeodesicEllipseTopology( aEllipsoid );
    setEllipsoid( aEllipsoid );
    setRelativeTolerance( aRelativeTolerance );
    setAbsoluteTolerance( aAbsoluteTolerance );
  }

  @Override
  public void setEllipsoid( ILcdEllipsoid aEllipsoid ) {
    super.setEllipsoid( aEllipsoid );
    circleBufferTopology.setEllipsoid( aEllipsoid );
  }

  @Override
  public final void setAbsoluteTolerance( double aAbsoluteTolerance ) {
    super.setAbsoluteTolerance( aAbsoluteTolerance );
    circleBufferTopology.setAbsoluteTolerance( aAbsoluteTolerance );
  }

  @Override
  public final void setRelativeTolerance( double aRelativeTolerance ) {
    super.setRelativeTolerance( aRelativeTolerance );
    circleBufferTopology.setRelativeTolerance( aRelativeTolerance );
  }

  private TLcdLonLatPoint tempPoint = new TLcdLonLatPoint();
  /**
   * Filled by getCircleCenterAndRadius on each call and read by the containment and arc tests that
   * follow in the same call.
   */
  private ILcd2DEditablePoint circleCenter = new TLcdLonLatPoint();

  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }

    ILcdShape circle = aS1;
    ILcdShape buffer = aS2;
    ILcdPolyline bufferAxis = EllipsoidalShapeUtil.getBufferAxis( buffer, getEllipsoid() );
    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius( circle, getEllipsoid(), circleCenter );

    ILcdBounds[] buf_bounds = EllipsoidalShapeUtil.computeBufferSegmentBounds( buffer, getEllipsoid() );
    // Fails only when the circle's bounds meet none of the buffer's segment bounds.
    if ( !EllipsoidalShapeUtil.boundsInteractAny( circle.getBounds(), buf_bounds ) ) {
      return false;
    }

    switch ( aRel ) {
      case 1:
        // A center inside the buffer or an axis point inside the circle already proves
        // interaction; only when both fail is the full circle's edge tested against the buffer.
        if ( EllipsoidalShapeUtil.isPointInBuffer( circleCenter, buffer, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoint ) ) {
          return true;
        }
        if ( containsSomeAxisPoints( circleCenter, circleRadius, bufferAxis ) ) {
          return true;
        }
        // The circle is passed as an arc with both radii equal, rotation 0, start 0 and extent 360
        // degrees, covering the whole circle.
        return circleBufferTopology.splitArcIntersectsBuffer( circleCenter, circleRadius, circleRadius, 0, 0, 360, buffer, getEllipsoid(),
                                                           getRelativeTolerance(), getAbsoluteTolerance() );
      case 17:
        // The circle must hold every axis point of the buffer and its outline must not meet the
        // buffer contour.
        return containsAllAxisPoints( circleCenter, circleRadius, bufferAxis ) &&
                !checkTopology( circle, buffer, 65 );
      case 33: {
        boolean circle_center_inside_buffer = EllipsoidalShapeUtil.isPointInBuffer(
                circleCenter, buffer, getEllipsoid(), getRelativeTolerance(),
                getAbsoluteTolerance(), tempPoint );

        if ( !circle_center_inside_buffer ) {
          return false;
        }

        // the buffer cannot contain the circle when the circle contains all of the buffer's axis points
        boolean circle_contains_all_buffer_axis_points = containsAllAxisPoints( circleCenter, circleRadius, bufferAxis );

        // The buffer can hold the circle only when the circle does not hold every axis point and
        // the outlines do not cross.
        return !circle_contains_all_buffer_axis_points &&
                !checkTopology( circle, buffer, 65 );
      }
      case 65:
        // A null list with true only asks whether the circle outline meets the buffer contour.
        return circleBufferTopology.intersectArcWithBufferContour( circleCenter, circleRadius, circleRadius, 0, 0, 360, buffer, null, true );
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly ) {
    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }

    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius( aS1, getEllipsoid(), circleCenter );
    return circleBufferTopology.intersectArcWithBufferContour( circleCenter, circleRadius, circleRadius, 0, 0, 360, aS2, aPointListSFCT, aIntersectionTestOnly );
  }

  /**
   * Stops at the first axis point outside the circle; an axis without points gives true.
   */
  private boolean containsAllAxisPoints( ILcdPoint aCircleCenter, double aRadius, ILcdPolyline aBufferAxis ) {
    boolean contains_all_buffer_axis_points = true;
    for ( int i = 0; contains_all_buffer_axis_points && i < aBufferAxis.getPointCount(); i++ ) {
      contains_all_buffer_axis_points = EllipsoidalShapeUtil.isPointInEllipse( aCircleCenter, aRadius, aRadius, 0, aBufferAxis.getPoint( i ), getEllipsoid() );
    }
    return contains_all_buffer_axis_points;
  }

  /**
   * Stops at the first axis point inside the circle; an axis without points gives false.
   */
  private boolean containsSomeAxisPoints( ILcdPoint aCircleCenter, double aRadius, ILcdPolyline aBufferAxis ) {
    boolean contains_some_buffer_axis_points = false;

    for ( int i = 0; !contains_some_buffer_axis_points && i < aBufferAxis.getPointCount(); i++ ) {
      contains_some_buffer_axis_points = EllipsoidalShapeUtil.isPointInEllipse( aCircleCenter, aRadius, aRadius, 0, aBufferAxis.getPoint( i ), getEllipsoid() );
    }
    return contains_some_buffer_axis_points;
  }

}
