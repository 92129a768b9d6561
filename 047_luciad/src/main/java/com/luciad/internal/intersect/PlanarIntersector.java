package com.luciad.internal.intersect;

import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.geometry.chain.SegmentChain;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * Performs mathematical operations for planar geometries.
 */
public class PlanarIntersector extends AbstractIntersectionTester {

  public PlanarIntersector( IntersectionCache aCache ) {
    super( aCache );
  }


  /**
   * Same test as the linear variant but on planar vertices; only strict crossings count, and
   * touching or collinear segments return false.
   */
  @Override
  public boolean intersects( int aDim, SegmentChain aRa, int aRb, int aLastIndex,
                             SegmentChain aRc, int aRd ) {

    ILcdPoint ll = aRa.getPlanarVertex( aRb ).fPoint, p1 = aRa.getPlanarVertex( aRb + 1 ).fPoint,
           q1 = aRc.getPlanarVertex( aRd ).fPoint, q2 = aRc.getPlanarVertex( aRd + 1 ).fPoint;

    // Straddle test: both endpoints of the second segment strictly on the same side of the first
    // segment's line means no crossing.
    int o1 = orientation( ll, p1, q1 ), o2 = orientation( ll, p1, q2 );

    if ( o1 > 0 && o2 > 0 || o1 < 0 && o2 < 0 || o1 == 0 || o2 == 0 ) {
      return false;
    }

    // Both straddle tests are required, because one alone accepts segments whose lines cross
    // outside one of them.
    int o3 = orientation( q1, q2, ll ), o4 = orientation( q1, q2, p1 );

    if ( o3 > 0 && o4 > 0 || o3 < 0 && o4 < 0 || o3 == 0 || o4 == 0 ) {
      return false;
    }

    return true;
  }


  @Override
  public ILcdPoint[] getIntersections( int aDim, SegmentChain aRa, int aRb, int aLastIndex,
                                    SegmentChain aRc, int aRd ) {
    if ( intersects( aDim, aRa, aRb, aLastIndex, aRc, aRd ) ) {

      ILcdPoint a1 = aRa.getPlanarVertex( aRb ).fPoint, a2 = aRa.getPlanarVertex( aRb + 1 ).fPoint,
             b1 = aRc.getPlanarVertex( aRd ).fPoint, b2 = aRc.getPlanarVertex( aRd + 1 ).fPoint;

      MutablePoint2D sr = new MutablePoint2D();

      // Line coefficients a*x + b*y + c = 0 per segment; for (0,0)-(2,2) they are a = 2, b = -2, c
      // = 0.
      double a1b = a2.getY() - a1.getY(), b1a = a1.getX() - a2.getX(),
             c1 = a2.getX() * a1.getY() - a1.getX() * a2.getY(),
             a2b = b2.getY() - b1.getY(), b2a = b1.getX() - b2.getX(),
             c2 = b2.getX() * b1.getY() - b1.getX() * b2.getY();

      // Nonzero here because the prior intersects() check rules out parallel and collinear input.
      double denom = a1b * b2a - a2b * b1a;

      // Cramer's rule; for (0,0)-(2,2) against (0,2)-(2,0) the result is (1,1).
      double x = ( b1a * c2 - b2a * c1 ) / denom;
      double y = ( a2b * c1 - a1b * c2 ) / denom;

      sr.move2D( x, y );
      return new ILcdPoint[]{sr};
    }

    // Null, not an empty array, signals no crossing.
    return null;
  }


  /**
   * Computes the orientation for the three indicated points p1, p2 and p3.
   * <p/>
   *
   * @param p1 first point
   * @param p2 second point
   * @param p3 third point
   *
   * @return &gt;0 in case p3 lies to the left of the line p1-&gt;p2;
   *         &lt;0 in case p3 lies to the right of the line p1-&gt;p2;
   *         is 0 in case p3 lies on he line p1-&gt;p2.
   */
  private int orientation( ILcdPoint p1, ILcdPoint p2, ILcdPoint p3 ) {
    return crossSign( p2.getX() - p1.getX(), p2.getY() - p1.getY(),
                      p3.getX() - p2.getX(), p3.getY() - p2.getY() );
  }


  /**
   * Checks the value of the z-coordinate of the cross-product of vectors (dx1,dy1,0), (dx2,dy2,0).
   *
   * @return <ul> <li> &gt;0 in case the z-coordinate is positive <li> &lt;0 in case the z-coordinate is negative
   *         <li> == 0 in case the z-coordinate equals 0
   *         </ul>
   */
  private int crossSign( double dx1, double dy1, double dx2, double dy2 ) {
    double det = dx1 * dy2 - dy1 * dx2;
    return det > 0 ? 1 : det < 0 ? -1 : 0;
  }
}
