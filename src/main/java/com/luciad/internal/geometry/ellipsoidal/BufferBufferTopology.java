/*
 * Decides topological relations between two buffers and collects the crossings of their outlines
 * on an ellipsoid. checkTopology first discards pairs whose overall or per-segment bounds do not
 * meet, and hands buffers without positive width to polyline or polyline-buffer topologies. For
 * two real buffers it compares interior axis segments directly and tests each buffer's first and
 * last segment, as a rectangle or outline, against the other whole buffer. lineIntersectionSFCT
 * instead intersects every edge of one buffer contour with every edge of the other. The helper
 * topologies must share this object's ellipsoid and tolerances, which the overridden setters keep
 * in step.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Class for checking the topological relationship between two buffers.
 * It delegates parts of the work to segment buffer, axis buffer and axis topologies.
 */
class BufferBufferTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Helper topologies for the cases checkTopology splits off: a single segment's rectangle against
   * a buffer, an axis polyline or segment outline against a buffer, and two bare axes.
   */
  private PolygonBufferTopology segmentBufferTopology;
  private PolylineBufferTopology axisBufferTopology;
  private EllipsoidalPolylineTopology axisTopology;
  /**
   * Scratch points overwritten by distance, containment and segment intersection calls; their
   * values only matter inside one call.
   */
  private TLcdLonLatPoint intersectionPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint intersectionPoint2 = new TLcdLonLatPoint();

  /**
   * Construct a new BufferBufferTopology on the given ellipsoid.
   * @param aEllipsoid the ellipsoid.
   */
  public BufferBufferTopology( ILcdEllipsoid aEllipsoid ) {
    // The helpers are built before setEllipsoid runs because the overridden setEllipsoid forwards
    // to them and would dereference null fields otherwise; the same order holds in the other
    // constructor.
    segmentBufferTopology = new PolygonBufferTopology( aEllipsoid );
    axisBufferTopology = new PolylineBufferTopology( aEllipsoid );
    axisTopology = new EllipsoidalPolylineTopology( aEllipsoid );
    setEllipsoid( aEllipsoid );
  }

  /**
   * Construct a new BufferBufferTopology on the given ellipsoid, using the given tolerances.
   * @param aEllipsoid        the ellipsoid.
   * @param aRelativeTolerance the relative tolerance.
   * @param aAbsoluteTolerance the absolute tolerance.
   */
  public BufferBufferTopology( ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance ) {
    segmentBufferTopology = new PolygonBufferTopology( aEllipsoid );
    axisBufferTopology = new PolylineBufferTopology( aEllipsoid );
    axisTopology = new EllipsoidalPolylineTopology( aEllipsoid );
    setEllipsoid( aEllipsoid );
    setRelativeTolerance( aRelativeTolerance );
    setAbsoluteTolerance( aAbsoluteTolerance );
  }

  @Override
  public void setEllipsoid( ILcdEllipsoid aEllipsoid ) {
    // Forwarding keeps all four objects on one ellipsoid, so a later change of ellipsoid cannot
    // leave a helper computing on a different one.
    super.setEllipsoid( aEllipsoid );
    segmentBufferTopology.setEllipsoid( aEllipsoid );
    axisBufferTopology.setEllipsoid( aEllipsoid );
    axisTopology.setEllipsoid( aEllipsoid );
  }

  @Override
  public void setAbsoluteTolerance( double aAbsoluteTolerance ) {
    super.setAbsoluteTolerance( aAbsoluteTolerance );
    segmentBufferTopology.setAbsoluteTolerance( aAbsoluteTolerance );
    axisBufferTopology.setAbsoluteTolerance( aAbsoluteTolerance );
    axisTopology.setAbsoluteTolerance( aAbsoluteTolerance );
  }

  @Override
  public void setRelativeTolerance( double aRelativeTolerance ) {
    super.setRelativeTolerance( aRelativeTolerance );
    segmentBufferTopology.setRelativeTolerance( aRelativeTolerance );
    axisBufferTopology.setRelativeTolerance( aRelativeTolerance );
    axisTopology.setRelativeTolerance( aRelativeTolerance );
  }

  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    // Cheap whole-shape bounds test; pairs that fail it are unrelated for every relation,
    // including containment.
    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }
    ILcdShape buf1 = aS1;
    ILcdShape buf2 = aS2;
    ILcdPolyline buf_axis_1 = EllipsoidalShapeUtil.getBufferAxis( buf1, getEllipsoid() );
    ILcdPolyline buf_axis_2 = EllipsoidalShapeUtil.getBufferAxis( buf2, getEllipsoid() );
    // shortcut on data bounds
    ILcdBounds[] buf1_bounds = EllipsoidalShapeUtil.computeBufferSegmentBounds( buf1, getEllipsoid() );
    // Each array holds one bounds per buffered axis segment, so two buffers whose overall bounds
    // overlap but whose individual segments are far apart are rejected here before any geodesic
    // work.
    ILcdBounds[] buf2_bounds = EllipsoidalShapeUtil.computeBufferSegmentBounds( buf2, getEllipsoid() );
    if ( !EllipsoidalShapeUtil.boundsArraysInteract( buf1_bounds, buf2_bounds ) ) {
      return false;
    }

    // Special cases: buffers with no width...
    boolean hasBufWidth1 = EllipsoidalShapeUtil.hasPositiveWidth( buf1 );
    boolean hasBufWidth2 = EllipsoidalShapeUtil.hasPositiveWidth( buf2 );
    // A buffer without positive width reduces to its axis polyline: two such buffers become a
    // polyline-polyline test, and one becomes a polyline-buffer test with the axis first.
    if ( !hasBufWidth1 && !hasBufWidth2 ) {
      return axisTopology.checkTopology( buf_axis_1, buf_axis_2, aRel );
    } else if ( !hasBufWidth1 ) {
      return axisBufferTopology.checkTopology( buf_axis_1, buf2, aRel );
    } else if ( !hasBufWidth2 ) {
      // Here the width-less buffer is the second operand, so the operands are swapped and the
      // relation is passed through symRel to match the new order.
      return axisBufferTopology.checkTopology( buf_axis_2, buf1, symRel( aRel ) );
    }

    double bufWidth1 = EllipsoidalShapeUtil.getBufferWidth( buf1 );
    double bufWidth2 = EllipsoidalShapeUtil.getBufferWidth( buf2 );
    // The code treats each width as the distance from its axis, so two segments interact when
    // their closest distance is at most the sum; widths 100 and 50 make any axis segments within
    // 150 count as interacting.
    double comb_width = bufWidth1 + bufWidth2;

    int npoints1 = buf_axis_1.getPointCount();
    int npoints2 = buf_axis_2.getPointCount();

    switch ( aRel ) {
      case 1: {
        boolean interacts = false;
        // Only interior segments are compared here: i runs from 1 to npoints1 - 3, so with 5 axis
        // points the segments 1-2 and 2-3 are checked while 0-1 and 3-4 are left to the
        // end-segment tests below. With 3 points neither loop runs, and both segments are end
        // segments.
        for ( int i = 1; !interacts && i < npoints1 - 2; i++ ) {
          for ( int j = 1; !interacts && j < npoints2 - 2; j++ ) {
            double dist = EllipsoidalShapeUtil.closestPointBetweenSegments(
                    buf_axis_1.getPoint( i ), buf_axis_1.getPoint( i + 1 ), buf_axis_2.getPoint( j ), buf_axis_2.getPoint( j + 1 ), getEllipsoid(),
                    intersectionPoint1, intersectionPoint2 );
            interacts = dist <= comb_width;
          }
        }

        if ( !interacts ) {
          // Both axes have at least three points here, so the first and last segments differ; each
          // end segment's rectangle is tested against the whole other buffer, which covers the
          // end-versus-interior and end-versus-end pairs the loops skip.
          if ( buf_axis_1.getPointCount() != 2 && buf_axis_2.getPointCount() != 2 ) {
            // test the geometries of the buffer boundaries (use only the buffered segments at the ends of the curves)
            ILcdShape segbuf = EllipsoidalShapeUtil.createSegmentRectangle(
                    buf_axis_1.getPoint( 0 ), buf_axis_1.getPoint( 1 ), bufWidth1, getEllipsoid(), getRelativeTolerance(),
                    getAbsoluteTolerance() );
            // The remaining end tests run only while no interaction has been found, so the first
            // hit ends the chain.
            interacts = segmentBufferTopology.checkTopology( segbuf, buf2, 1 );
            if ( !interacts ) {
              segbuf = EllipsoidalShapeUtil.createSegmentRectangle(
                      buf_axis_1.getPoint( npoints1 - 2 ), buf_axis_1.getPoint( npoints1 - 1 ), bufWidth1, getEllipsoid(), getRelativeTolerance(),
                      getAbsoluteTolerance() );
              interacts = segmentBufferTopology.checkTopology( segbuf, buf2, 1 );
            }
            if ( !interacts ) {
              segbuf = EllipsoidalShapeUtil.createSegmentRectangle(
                      buf_axis_2.getPoint( 0 ), buf_axis_2.getPoint( 1 ), bufWidth2, getEllipsoid(), getRelativeTolerance(),
                      getAbsoluteTolerance() );
              interacts = segmentBufferTopology.checkTopology( segbuf, buf1, 1 );
            }
            if ( !interacts ) {
              segbuf = EllipsoidalShapeUtil.createSegmentRectangle(
                      buf_axis_2.getPoint( npoints2 - 2 ), buf_axis_2.getPoint( npoints2 - 1 ), bufWidth2, getEllipsoid(), getRelativeTolerance(),
                      getAbsoluteTolerance() );
              interacts = segmentBufferTopology.checkTopology( segbuf, buf1, 1 );
            }
          } else {
            // One of the buffers is a segment...
            ILcdShape segbuf = null, buffer = null;
            if ( buf_axis_1.getPointCount() == 2 ) {
              segbuf = EllipsoidalShapeUtil.createSegmentRectangle(
                      buf_axis_1.getPoint( 0 ), buf_axis_1.getPoint( 1 ), bufWidth1, getEllipsoid(), getRelativeTolerance(),
                      getAbsoluteTolerance() );
              buffer = buf2;
            } else if ( buf_axis_2.getPointCount() == 2 ) {
              segbuf = EllipsoidalShapeUtil.createSegmentRectangle(
                      buf_axis_2.getPoint( 0 ), buf_axis_2.getPoint( 1 ), bufWidth2, getEllipsoid(), getRelativeTolerance(),
                      getAbsoluteTolerance() );
              buffer = buf1;
            }
            if ( segbuf != null && buffer != null ) {
              interacts = segmentBufferTopology.checkTopology( segbuf, buffer, 1 );
            }
          }
        }
        return interacts;
      }
      case 17: {
        // buffer contains buffer when all its axis points are contained
        boolean contains_axis = true;

        // Stops at the first axis point of buf2 outside buf1. Point containment alone is not
        // enough, so the result also requires that relation 65 is false for the same pair.
        for ( int i = 0; contains_axis && i < npoints2; i++ ) {
          contains_axis = EllipsoidalShapeUtil.isPointInBuffer( buf_axis_2.getPoint( i ), buf1, getEllipsoid(), getRelativeTolerance(),
                                                               getAbsoluteTolerance(),
                                                               intersectionPoint1 );
        }

        // the containment relation is only valid if an only if the buffers do not interact
        return contains_axis && !checkTopology( aS1, aS2, 65 );
      }
      case 33:
        // Relation 33 is relation 17 with the operands swapped.
        return checkTopology( aS2, aS1, 17 );
      case 65: {
        boolean intersects = false;
        // Same interior-only index range as relation 1, but here the bare axis segments are tested
        // for a geodesic crossing rather than for closeness.
        for ( int i = 1; !intersects && i < npoints1 - 2; i++ ) {
          for ( int j = 1; !intersects && j < npoints2 - 2; j++ ) {
            intersects = TLcdEllipsoidUtil.intersects2DLS(
                    getEllipsoid(),
                    buf_axis_1.getPoint( i ), buf_axis_1.getPoint( i + 1 ),
                    buf_axis_2.getPoint( j ), buf_axis_2.getPoint( j + 1 ) );
          }
        }
        if ( !intersects ) {
          if ( buf_axis_1.getPointCount() != 2 && buf_axis_2.getPointCount() != 2 ) {
            // End segments are turned into segment outlines and tested with relation 65 against
            // the other buffer; the flag is true for a first segment and false for a last segment.
            ILcdShape segbuf = EllipsoidalShapeUtil.createSegmentOutline(
                    buf_axis_1.getPoint( 0 ), buf_axis_1.getPoint( 1 ), bufWidth1, getEllipsoid(), true, getRelativeTolerance(),
                    getAbsoluteTolerance() );
            intersects = axisBufferTopology.checkTopology( segbuf, buf2, 65 );
            if ( !intersects ) {
              segbuf = EllipsoidalShapeUtil.createSegmentOutline(
                      buf_axis_1.getPoint( npoints1 - 2 ), buf_axis_1.getPoint( npoints1 - 1 ), bufWidth1, getEllipsoid(), false, getRelativeTolerance(),
                      getAbsoluteTolerance() );
              intersects = axisBufferTopology.checkTopology( segbuf, buf2, 65 );
            }
            if ( !intersects ) {
              segbuf = EllipsoidalShapeUtil.createSegmentOutline(
                      buf_axis_2.getPoint( 0 ), buf_axis_2.getPoint( 1 ), bufWidth2, getEllipsoid(), true, getRelativeTolerance(),
                      getAbsoluteTolerance() );
              intersects = axisBufferTopology.checkTopology( segbuf, buf1, 65 );
            }
            if ( !intersects ) {
              segbuf = EllipsoidalShapeUtil.createSegmentOutline(
                      buf_axis_2.getPoint( npoints2 - 2 ), buf_axis_2.getPoint( npoints2 - 1 ), bufWidth2, getEllipsoid(), false, getRelativeTolerance(),
                      getAbsoluteTolerance() );
              intersects = axisBufferTopology.checkTopology( segbuf, buf1, 65 );
            }
          } else {
            // One of the buffers is a segment...
            ILcdShape segbuf = null, buffer = null;
            if ( buf_axis_1.getPointCount() == 2 ) {
              // When one axis is a single segment, its rectangle is tested with relation 65
              // against the other buffer by the segment-buffer topology instead.
              segbuf = EllipsoidalShapeUtil.createSegmentRectangle(
                      buf_axis_1.getPoint( 0 ), buf_axis_1.getPoint( 1 ), bufWidth1, getEllipsoid(), getRelativeTolerance(),
                      getAbsoluteTolerance() );
              buffer = buf2;
            } else if ( buf_axis_2.getPointCount() == 2 ) {
              segbuf = EllipsoidalShapeUtil.createSegmentRectangle(
                      buf_axis_2.getPoint( 0 ), buf_axis_2.getPoint( 1 ), bufWidth2, getEllipsoid(), getRelativeTolerance(),
                      getAbsoluteTolerance() );
              buffer = buf1;
            }
            if ( segbuf != null && buffer != null ) {
              intersects = segmentBufferTopology.checkTopology( segbuf, buffer, 65 );
            }
          }
        }
        return intersects;
      }
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly ) {

    if ( !ShapeCompatibility.boundsInteract( aS1, aS2 ) ) {
      return false;
    }
    // Each buffer's contour is a complex polygon, and every polygon of one is paired with every
    // polygon of the other.
    ILcdComplexPolygon complexPolygon1 = EllipsoidalShapeUtil.getBufferContour( aS1, getEllipsoid() );
    ILcdComplexPolygon complexPolygon2 = EllipsoidalShapeUtil.getBufferContour( aS2, getEllipsoid() );

    for ( int k = 0; k < complexPolygon1.getPolygonCount(); k++ ) {
      ILcdPolygon contourPolygon1 = complexPolygon1.getPolygon( k );

      for ( int l = 0; l < complexPolygon2.getPolygonCount(); l++ ) {
        ILcdPolygon contourPolygon2 = complexPolygon2.getPolygon( l );

        int point_count_1 = contourPolygon1.getPointCount();
        int point_count_2 = contourPolygon2.getPointCount();

        // The modulo adds the closing edge: a 4-point polygon yields edges 0-1, 1-2, 2-3 and 3-0.
        for ( int i = 0; i < point_count_1; i++ ) {
          for ( int j = 0; j < point_count_2; j++ ) {

            // In test-only mode the first crossing edge pair returns true at once and nothing is
            // added to the list.
            if ( aIntersectionTestOnly ) {
              boolean intersection = TLcdEllipsoidUtil.intersects2DLS(
                      getEllipsoid(), contourPolygon1.getPoint( i ), contourPolygon1.getPoint( ( i + 1 ) % point_count_1 ),
                      contourPolygon2.getPoint( j ), contourPolygon2.getPoint( ( j + 1 ) % point_count_2 ) );

              if ( intersection ) {
                return true;
              }

            } else {
              // A nonzero count puts one point in intersectionPoint1; a count of -1 also fills
              // intersectionPoint2, so both points are added.
              int is_count = TLcdEllipsoidUtil.intersection2DLineSegments(
                      contourPolygon1.getPoint( i ), contourPolygon1.getPoint( ( i + 1 ) % point_count_1 ),
                      contourPolygon2.getPoint( j ), contourPolygon2.getPoint( ( j + 1 ) % point_count_2 ),
                      getEllipsoid(), getAbsoluteTolerance(), intersectionPoint1, intersectionPoint2 );
              if ( is_count != 0 ) {
                EllipsoidalShapeUtil.addPoint( intersectionPoint1, aPointListSFCT );
              }
              if ( is_count == -1 ) {
                EllipsoidalShapeUtil.addPoint( intersectionPoint2, aPointListSFCT );
              }
            }
          }
        }
      }
    }

    // The result comes from the list, so with a null list only the test-only path can return true,
    // and a list that already held points also gives true.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }


}
