package com.luciad.internal.view.label.placement;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.List;

/**
 * Lengths are planar, using x and y only. z is interpolated but never measured.
 */
public class PolylineMeasure {

  /**
   * @return the given list, filled with an initial length of zero, followed by each vertex's accumulated length.
   */
  public static TLcdDoubleArrayList accumulateLengths( List<ILcdPoint> polyline, TLcdDoubleArrayList lengths ) {
    // Appends, so the list must be empty on entry. For example, (0,0),(3,4),(3,10) gives [0,5,11];
    // an empty polyline gives [0].
    lengths.addDouble( 0 );
    int size = polyline.size();
    for ( int i = 1; i < size; i++ ) {
      ILcdPoint p1 = polyline.get(i-1);
      ILcdPoint p2 = polyline.get(i);
      double dx = p2.getX() - p1.getX();
      double dy = p2.getY() - p1.getY();
      lengths.add( lengths.get(i-1) + Math.sqrt(dx * dx + dy * dy) );
    }
    return lengths;
  }

  /**
   * Compute a point p3 on the polyline a fractional distance from the first vertex. So polyline.get(0) would correspond to 0 and
   * polyline.get(N-1) would correspond to 1. Each intermediate vertex would map to (accumulateLength(0,i)/accumulateLength(0,N)
   * otherwise, the value is linearly interpolated between p1 and p2.
   * @return false if fraction is out of range, true if p3 is valid
   */
  public static boolean pointAtFraction( List<ILcdPoint> polyline,
                                         double fraction,
                                         TLcdDoubleArrayList accumulatedLengths,
                                         ILcd3DEditablePoint p3) {
    int size = polyline.size();
    if ( size == 0 ) return false;
    if ( fraction < 0 ) return false;
    if ( fraction > 1 ) return false;
    // accumulatedLengths must come from this polyline. A zero total length makes every fraction
    // land on the first vertex.
    double distance = fraction * accumulatedLengths.get( accumulatedLengths.size() - 1 );
    if ( distance == 0 ) {
      ILcdPoint p1 = polyline.get( 0 );
      p3.move3D( p1.getX(), p1.getY(), p1.getZ() );
      return true;
    }
    // Handled here because the segment search never returns the last index.
    if ( fraction == 1 ) {
      ILcdPoint p2 = polyline.get( size - 1 );
      p3.move3D( p2.getX(), p2.getY(), p2.getZ() );
      return true;
    }
    int lowerBound = findSegment( distance, accumulatedLengths );
    double cumulativeDistance= accumulatedLengths.get( lowerBound );
    double upperLength = accumulatedLengths.get( lowerBound + 1 );
    // Zero-length segment from duplicate vertices, which would otherwise divide by zero.
    if ( cumulativeDistance == upperLength ) {
      ILcdPoint p1 = polyline.get( lowerBound );
      p3.move3D( p1.getX(), p1.getY(), p1.getZ() );
      return true;
    }
    // With [0,5,11] and fraction 0.5: distance 5.5, segment 1, t = 0.5/6 ≈ 0.083, giving (3,4.5).
    double fractionIntoTheSegment = (distance - cumulativeDistance) / ( upperLength - cumulativeDistance );
    ILcdPoint p1 = polyline.get( lowerBound );
    ILcdPoint p2 = polyline.get( lowerBound + 1 );
    double x = p1.getX();
    double y = p1.getY();
    double z = p1.getZ();
    p3.move3D( x + fractionIntoTheSegment * ( p2.getX() - x ),
               y + fractionIntoTheSegment * ( p2.getY() - y ),
               z + fractionIntoTheSegment * ( p2.getZ() - z ) );
    return true;
  }

  /**
   * @return the index of the segment at the given fraction, or -1 if fraction is out of range.
   */
  public static int segmentIndexAt(double fraction,
                                   TLcdDoubleArrayList accumulatedLengths ) {
    int size = accumulatedLengths.size();
    if ( size == 0 ) return -1;
    if ( fraction < 0 ) return -1;
    if ( fraction > 1 ) return -1;
    double distance = fraction * accumulatedLengths.get( accumulatedLengths.size() - 1 );
    if ( distance == 0 ) {
      return 0;
    }
    if ( fraction == 1 ) {
      return size - 1;
    }
    return findSegment( distance, accumulatedLengths );
  }

  /**
   * Reached only with 0 < pixels < total, which needs at least two lengths. Returns i with
   * lengths[i] <= pixels < lengths[i+1].
   */
  private static int findSegment( double pixels, TLcdDoubleArrayList accumulatedLengths ) {
    return binarySearchSegment( pixels, 0, accumulatedLengths.size() - 1, accumulatedLengths );
  }

  private static int binarySearchSegment( double pixels, int i1, int i2, TLcdDoubleArrayList accumulatedLengths ) {
    // Keeps lengths[i1] <= pixels < lengths[i2] and halves the range each step.
    if ( i2 - i1 == 1 ) return i1;
    int i3 = i1 + ( ( i2 - i1 ) / 2 );
    return pixels < accumulatedLengths.get( i3 ) ?
           binarySearchSegment( pixels, i1, i3, accumulatedLengths ) :
           binarySearchSegment( pixels, i3, i2, accumulatedLengths );
  }

  /**
   * Convert an offset measured in pixels from a fractional value to the equivalent fraction at some distance further along the polyline.
   */
  public static double fractionAfterOffset(List<ILcdPoint> polyline, double fraction, TLcdDoubleArrayList accumulatedLengths, double pixels) {
    // Returns -1 for an empty or zero-length line. The result is not clamped and may exceed 1,
    // which pointAtFraction rejects. With a total of 11, fraction 0.5 and 2.2 pixels, it gives
    // 0.7.
    if ( polyline.size() == 0 ) return -1;
    double totalLength = accumulatedLengths.get( accumulatedLengths.size() - 1 );
    if ( totalLength == 0 ) return -1;
    return fraction + pixels / totalLength;
  }
}
