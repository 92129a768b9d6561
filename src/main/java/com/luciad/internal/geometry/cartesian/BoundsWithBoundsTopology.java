/*
 * Answers the four relation codes for two axis-aligned bounds and finds where their rectangle
 * outlines cross, using only location, width and height. checkTopology maps each code to a
 * TLcdCartesian rectangle predicate. lineIntersectionSFCT fills two reusable four-corner contours
 * and tests every edge of one against every edge of the other. The static boundsOverlap compares
 * the bounds of any two shapes and serves the other topology classes as a quick first rejection.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * <p>Defines the topological relations between bounds shapes, and computes the intersections between bounds shapes.</p>
 */
class BoundsWithBoundsTopology extends ALin2DBasicBinaryTopology {

  /**
   * Four-corner buffers allocated once in the constructor and overwritten by every
   * lineIntersectionSFCT call, so no result depends on an earlier call.
   */
  private TLcdXYPoint[] boundsContour1;
  private TLcdXYPoint[] boundsContour2;

  /**
   * Constructor.
   */
  public BoundsWithBoundsTopology() {
    this.boundsContour1 = new TLcdXYPoint[]{new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint()};
    this.boundsContour2 = new TLcdXYPoint[]{new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint()};
  }

  /**
   * Topology check when shape1 = ILcdBounds and shape2 = ILcdBounds. Only 2D is taken into account.
   */
  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    ILcdBounds sr1 = (ILcdBounds) aS1;
    ILcdBounds sr2 = (ILcdBounds) aS2;

    ILcdPoint loc = sr1.getLocation();
    double x1 = loc.getX();
    double y1 = loc.getY();
    double width1 = sr1.getWidth();
    double height1 = sr1.getHeight();

    loc = sr2.getLocation();
    double x2 = loc.getX();
    double y2 = loc.getY();
    double width2 = sr2.getWidth();
    double height2 = sr2.getHeight();

    switch ( aRel ) {
    case 1: { // overlaps
      return TLcdCartesian.overlaps2DSR( x1, y1, width1, height1,
                                         x2, y2, width2, height2 );
    }
    case 17: { // contains
      return TLcdCartesian.contains2DSR( x1, y1, width1, height1,
                                         x2, y2, width2, height2 );
    }
    case 33: { // contained by
      // Contained-by is the contains test with the two rectangles swapped.
      return TLcdCartesian.contains2DSR( x2, y2, width2, height2,
                                         x1, y1, width1, height1 );
    }
    case 65: { // intersects
      return TLcdCartesian.intersects2DSR( x1, y1, width1, height1,
                                           x2, y2, width2, height2 );
    }
    default: {
      return false;
    }
    }
  }

  /**
   * Intersection when shape1 = ILcdBounds and shape2 = ILcdBounds. Only 2D is taken into account.
   */
  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly ) {
    ILcdBounds sr1 = (ILcdBounds) aS1;
    ILcdBounds sr2 = (ILcdBounds) aS2;

    // Overwrites the four corners of each contour before any edge is tested.
    TLcdCartesian.contour2DOfBoundsSFCT( sr1, boundsContour1 );
    TLcdCartesian.contour2DOfBoundsSFCT( sr2, boundsContour2 );

    // Edge i runs from corner i to corner (i+1)%4, so i=3 closes the outline back to corner 0; 4
    // edges against 4 edges gives 16 segment tests.
    for ( int i = 0; i < boundsContour1.length; i++ ) {
      for ( int j = 0; j < boundsContour2.length; j++ ) {
        if ( TLcdCartesian.intersects2DLS(
            boundsContour1[ i ], boundsContour1[ ( i + 1 ) % boundsContour1.length ],
            boundsContour2[ j ], boundsContour2[ ( j + 1 ) % boundsContour2.length ] ) ) {
          // Test-only mode returns at the first crossing and never touches the list.
          if ( aIntersectionTestOnly ) {
            return true;
          } else {
            // Otherwise every crossing pair adds its points, appended after whatever the list
            // already holds.
            ArcShapeUtil.addSegmentIntersectionPoints(
                boundsContour1[ i ], boundsContour1[ ( i + 1 ) % boundsContour1.length ],
                boundsContour2[ j ], boundsContour2[ ( j + 1 ) % boundsContour2.length ],
                aPointListSFCT );
          }
        }
      }
    }

    // The result counts all points in the list, including any present before the call; with a null
    // list the answer is false.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }


  /**
   * Returns <code>true</code> if the bounds of 2 shapes overlap, <code>false</code> otherwise.
   * @param aS1 The first shape.
   * @param aS2 The second shape.
   * @return the result of the bounds overlap test.
   */
  public static final boolean boundsOverlap( ILcdShape aS1, ILcdShape aS2 ) {

    // Uses each shape's own bounds, so it accepts any shape pair but only shows that the boxes
    // overlap, not the shapes.
    ILcdBounds sr1 = aS1.getBounds();
    ILcdBounds sr2 = aS2.getBounds();

    ILcdPoint loc = sr1.getLocation();
    double x1 = loc.getX();
    double y1 = loc.getY();
    double width1 = sr1.getWidth();
    double height1 = sr1.getHeight();

    loc = sr2.getLocation();
    double x2 = loc.getX();
    double y2 = loc.getY();
    double width2 = sr2.getWidth();
    double height2 = sr2.getHeight();

    return TLcdCartesian.overlaps2DSR( x1, y1, width1, height1,
                                       x2, y2, width2, height2 );
  }

}
