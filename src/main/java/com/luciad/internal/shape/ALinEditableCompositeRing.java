/*
 * Treats the composite curve as a closed ring: a length may wrap past the end, and containment
 * uses an even-odd count of ray crossings over the sub curves, with the crossing test left to
 * subclasses.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdRing;

public abstract class ALinEditableCompositeRing extends ALinEditableCompositeCurve implements ILcdRing {

  @Override
  public double getLength2D( double aParam1, double aParam2 ) {
    // Wraps through the closing point: from 0.8 to 0.2 the length is the length from 0.8 to 1 plus
    // the length from 0 to 0.2.
    if ( aParam1 > aParam2 ) {
      return super.getLength2D( aParam1, 1.0 ) + super.getLength2D( 0.0, aParam2 );
    }
    return super.getLength2D( aParam1, aParam2 );
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    ILcdBounds bounds = getBounds();
    if (bounds != null && bounds.contains2D( aX, aY ) ) {
      int count = 0;
      for ( ILcdCurve curve : getCurves() ) {
        count += getLineSegmentIntersectionCount( aX, aY, curve );
      }
      // An odd crossing count means the point is inside.
      return count % 2 == 1;
    }
    return false;
  }

  /**
   * Returns the number of intersections of the given curve with a ray starting at the given point.
   */
  protected abstract int getLineSegmentIntersectionCount( final double aX, final double aY, ILcdCurve aCurve );
}
