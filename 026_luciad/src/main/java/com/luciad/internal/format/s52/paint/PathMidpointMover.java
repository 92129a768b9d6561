package com.luciad.internal.format.s52.paint;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.Movable2D;
import com.luciad.shape.shape3D.EditablePoint3D;

import java.util.Objects;

public class PathMidpointMover {
  /**
   * Moves the provided object to the midpoint of the path provided.
   *
   * @param aPath the path to find the midpoint of
   * @param aObject the object to move to the midpoint
   */
  public static void moveToMidpoint(final ILcdPointList aPath, final Movable2D aObject ) {
    // p1 and p2 alternate as current and previous point, so each segment is read without
    // allocating.
    EditablePoint3D p1 = aPath.getPoint(0).cloneAs3DEditablePoint();
    EditablePoint3D p2 = aPath.getPoint(0).cloneAs3DEditablePoint();
    // Acquire useful variables
    final int count = aPath.getPointCount();

    // If there's only one point, there are no segments: use that point
    if( count < 2 ) {
      aPath.getPointSFCT(0, p1);
      aObject.move2D(p1);
      return;
    }

    // Calculate the length of the full path
    EditablePoint3D lastP = null;
    aPath.getPointSFCT( 0, p1 );
    double length = 0;
    for ( int i = 1; i < count; i++ ) {
      // Swaps buffers, which keeps the other buffer holding the previous point.
      lastP = ( lastP == p1 ) ? p2 : p1;
      aPath.getPointSFCT( i, lastP );
      final double xD = lastP.getX() - ( lastP == p1 ? p2 : p1 ).getX();
      final double yD = lastP.getY() - ( lastP == p1 ? p2 : p1 ).getY();
      length += Math.sqrt( xD * xD + yD * yD );
    }

    // Find the mid point
    double mid = 0;
    lastP = ( lastP == p1 ) ? p2 : p1;
    aPath.getPointSFCT( 0, lastP );
    int i = 1;
    // Stops at the first vertex where the walked length reaches half the total. lastP is then that
    // vertex, and the other buffer holds the one before it.
    for ( ; i < count && mid < length / 2; i++ ) {
      lastP = ( lastP == p1 ) ? p2 : p1;
      aPath.getPointSFCT( i, lastP );
      final double xD = lastP.getX() - ( lastP == p1 ? p2 : p1 ).getX();
      final double yD = lastP.getY() - ( lastP == p1 ? p2 : p1 ).getY();
      mid += Math.sqrt( xD * xD + yD * yD );
    }

    // Place the object at the end of the segment containing the mid point
    aObject.move2D( lastP );

    // Calculate from what point the lastP is offset , and how much
    EditablePoint3D secondLastP = ( lastP == p1 ) ? p2 : p1;
    final double xD = lastP.getX() - Objects.requireNonNull( secondLastP ).getX();
    final double yD = lastP.getY() - secondLastP.getY();
    final double inc = Math.sqrt( xD * xD + yD * yD );

    // Move the object back along the segment onto the exact mid point
    final double overshoot = mid - ( length / 2 );
    // A zero-length segment is skipped to avoid dividing by zero.
    if ( overshoot != 0 && inc != 0 ) {
      aObject.translate2D( -xD * overshoot / inc, -yD * overshoot / inc );
    }
  }
}
