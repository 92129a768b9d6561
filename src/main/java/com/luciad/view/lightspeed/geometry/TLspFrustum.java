/*
 * Keeps one frustum in three linked forms (six plane equations, eight corner points, and an
 * axis-aligned box around the corners) and tests points and boxes against the planes. Each setter
 * derives the other forms. From a matrix or raw planes, the corners are intersected from the
 * planes. From a view rectangle or given corners, the planes are built from the corners. Both
 * paths end by recomputing the bounds. The getters hand out the live arrays, lists and bounds,
 * which change whenever the frustum is set again.
 */
package com.luciad.view.lightspeed.geometry;

import com.luciad.internal.view.clip.ClipAccessor;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * <p>
 * This class models a view frustum as 6 plane equations.
 * </p>
 * <p>
 * Every plane equation is stored as an array of 4 doubles. The first 3 describe the normal to the
 * plane. The 4th one is the constant term of the plane equation.
 * </p>
 * <p>
 * A coordinate falls inside of the frustum when it lies on the inner side of all 6 planes.
 * </p>
 */
public class TLspFrustum {

  /**
   * Column indices into a plane row: the three normal components, then the constant term.
   */
  private static final int X_COORD = 0;
  private static final int Y_COORD = 1;
  private static final int Z_COORD = 2;
  private static final int D_COORD = 3;

  /**
   * Row i holds {a, b, c, d} of plane i. Every setter writes planesSnapshot in the same step, so
   * both arrays always hold equal values.
   */
  private final double[][] planes = new double[ 6 ][ 4 ];

  /**
   * The array that getPlanes hands out. Visibility tests and getPlaneSFCT read planes instead, so
   * writes into this array never change their results.
   */
  private final double[][] planesSnapshot = new double[ 6 ][ 4 ];

  /**
   * Rewritten in place by computeBounds. It serves both as the quick reject box in isBoundsVisible
   * and as the object returned by getBounds.
   */
  private final TLcdXYZBounds bounds = new TLcdXYZBounds();

  /**
   * Working corners read by the plane and bounds code. cornerList holds separate points that are
   * refreshed after every change and handed out read-only through cornerView.
   */
  private final ILcd3DEditablePoint[] corners = new ILcd3DEditablePoint[ 8 ];

  private final List<ILcd3DEditablePoint> cornerList = new ArrayList<>( 8 );

  /**
   * Built once, so getCorners returns the same view on every call.
   */
  private final List<? extends ILcdPoint> cornerView = Collections.unmodifiableList( cornerList );

  static {
    // Registers the factory when the class is initialized. This lets the clip code create frustums
    // through the package-private constructors.
    ClipAccessor.setAccessor( new FrustumFactory() );
    // The frustums that the lightspeed geometry code creates from plane equations come from here too.
    com.luciad.internal.view.lightspeed.geometry.FrustumFactory.setAccessor( TLspFrustum::new );
  }

  /**
   * <p>
   * Calculates the frustum from the given MVP matrix.
   * </p>
   *
   * @param aMVPMatrix
   *     MVP matrix to use to calculate frustum
   *
   * @return a frustum with it's planes initialized
   */
  public static TLspFrustum fromMatrix( double[][] aMVPMatrix ) {
    // A non-null matrix still needs at least 4 rows of 4 entries, since setFromMatrix reads rows 0
    // to 3 and columns 0 to 3.
    if ( aMVPMatrix == null ) {
      throw new IllegalArgumentException( "Cannot compute frustum from given MVP matrix [null]!" );
    }
    TLspFrustum result = new TLspFrustum();
    result.setFromMatrix( aMVPMatrix );
    return result;
  }

  /**
   * <p>
   * Building a frustum from the given view rectangle.
   * </p>
   *
   * @param aViewRect
   *     The view rectangle for which the frustum will be built.
   * @param aViewXYZWorldTransformation
   *     the transformation between the view and the XYZ world
   *
   * @return a frustum with it's planes initialized
   */
  public static TLspFrustum createFromViewRectangle( Rectangle aViewRect, ALspViewXYZWorldTransformation aViewXYZWorldTransformation ) {
    if ( aViewRect == null ) {
      throw new IllegalArgumentException( "Cannot compute frustum from given view rectangle [rectangle == null]!" );
    }
    if ( aViewXYZWorldTransformation == null ) {
      throw new IllegalArgumentException( "Cannot compute frustum from given view rectangle [aViewXYZWorldTransformation == null]!" );
    }

    // The corners come from the rectangle first; the planes and bounds follow from them.
    TLspFrustum result = new TLspFrustum();
    result.setFromViewRectangle( aViewRect, aViewXYZWorldTransformation );
    return result;
  }

  /**
   * The corner points must exist before any setter runs, since the setters move them in place. The
   * planes stay all zero and the bounds are not computed until a setter is called.
   */
  TLspFrustum() {
    for ( int i = 0; i < 8; i++ ) {
      corners[ i ] = new TLcdXYZPoint();
      cornerList.add( new TLcdXYZPoint() );
    }
  }

  /**
   * Copies at most 6 rows of 4 coefficients. Larger input throws ArrayIndexOutOfBoundsException,
   * and missing entries stay 0. The corners are then derived from these planes.
   */
  TLspFrustum( double[][] aFrustumCoordinates ) {
    for ( int i = 0; i < 8; i++ ) {
      corners[ i ] = new TLcdXYZPoint();
      cornerList.add( new TLcdXYZPoint() );
    }

    // The loops follow the input's own sizes, not 6 by 4.
    for ( int i = 0; i < aFrustumCoordinates.length; i++ ) {
      for ( int j = 0; j < aFrustumCoordinates[ i ].length; j++ ) {
        planes[ i ][ j ] = aFrustumCoordinates[ i ][ j ];
        planesSnapshot[ i ][ j ] = planes[ i ][ j ];
      }
    }
    // The corners and bounds are filled from the copied planes.
    computeCorners();
  }

  /*
   * Inherited from Object.
   */

  @Override
  public String toString() {
    // Produces six lines of the form "i : a b c d ", with no newline after the last line.
    String out = "";
    for ( int i = 0; i != 6; i++ ) {
      out += i + " : ";
      for ( int j = 0; j != 4; j++ ) out += planes[ i ][ j ] + " ";
      if ( i != 5 ) out += "\n";
    }
    return out;
  }

  /*
   * Setting / modifying the frustum planes.
   */

  private void setFromMatrix( double[][] aMatrix ) {
    // For plane i, s = i / 2 picks matrix row 0, 1 or 2. Even i uses -(row3 + row_s) and odd i
    // uses row_s - row3. Example: i = 3 gives s = 1 and t = row1 - row3.
    double[] t = new double[ 4 ];
    for ( int i = 0; i != 6; i++ ) {
      int s = i / 2;
      for ( int j = 0; j != 4; j++ ) {
        double v = aMatrix[ s ][ j ];
        // For i = 0, v = -m[0][j], so t[j] = -m[0][j] - m[3][j]. For i = 1, t[j] = m[0][j] -
        // m[3][j], the opposite side along the same row.
        if ( ( i & 1 ) == 0 ) v = -v;
        t[ j ] = v - aMatrix[ 3 ][ j ];
      }
      // Dividing by the normal's length makes the 4th coefficient a signed distance. A zero-length
      // normal turns every coefficient into an infinity or NaN.
      double l = Math.sqrt( t[ X_COORD ] * t[ X_COORD ] + t[ Y_COORD ] * t[ Y_COORD ] + t[ Z_COORD ] * t[ Z_COORD ] );
      for ( int j = 0; j != 4; j++ ) {
        planes[ i ][ j ] = t[ j ] / l;
        planesSnapshot[ i ][ j ] = planes[ i ][ j ];
      }
    }
    // The corners and the bounds are rebuilt from the new planes.
    computeCorners();
  }

  private void setFromViewRectangle( Rectangle aRectangle, ALspViewXYZWorldTransformation aViewXYZWorldTransformation ) {
    // One scratch point carries each view coordinate in; the world result lands in corners[i].
    TLcdXYZPoint point = new TLcdXYZPoint();
    // Corner index layout: i % 2 picks xmin/xmax, i % 4 < 2 picks ymax, and i < 4 picks view depth
    // 0, otherwise 1. Example: i = 5 gives (xmax, ymax, 1).
    for ( int i = 0; i < 8; i++ ) {
      double xmin = aRectangle.x;
      double xmax = xmin + aRectangle.width;
      double ymax = aRectangle.y + aRectangle.height;
      double ymin = aRectangle.y;

      //noinspection SuspiciousNameCombination
      point.move3D( i % 2 < 1 ? xmin : xmax,
                    i % 4 < 2 ? ymax : ymin,
                    i % 8 < 4 ? 0 : 1 );
      aViewXYZWorldTransformation.viewPoint2WorldSFCT( point, corners[ i ] );
      // The copy read by getCorners is refreshed in the same step as the working corner.
      cornerList.get( i ).move3D( corners[ i ] );
    }
    // Called only after all eight corners are set, because each plane reads three of them.
    computePlanes();
  }

  /**
   * Each plane passes through three corners, with normal (base - A) x (base - B). Swapping A and B
   * flips the normal and with it which side counts as inside. In the view-rectangle layout, planes
   * 0 to 5 are the xmin, ymin, xmax, ymax, depth-0 and depth-1 sides.
   */
  private void computePlanes() {
    // Two temporaries are reused for all six planes, and each computePlane call overwrites them.
    Vector3d a = new Vector3d();
    Vector3d b = new Vector3d();

    computePlane( 0, corners[ 4 ], corners[ 0 ], corners[ 6 ], a, b );
    computePlane( 1, corners[ 6 ], corners[ 2 ], corners[ 7 ], a, b );
    computePlane( 2, corners[ 7 ], corners[ 3 ], corners[ 5 ], a, b );
    computePlane( 3, corners[ 5 ], corners[ 1 ], corners[ 4 ], a, b );
    computePlane( 4, corners[ 1 ], corners[ 3 ], corners[ 0 ], a, b );
    computePlane( 5, corners[ 4 ], corners[ 6 ], corners[ 5 ], a, b );
    // The bounds come from the same corners, so all three forms agree afterwards.
    computeBounds();
  }

  /**
   * Sets the 8 corner points and recomputes the planes from them.
   */
  final void setCorners( ILcdPoint[] aCorners ) {
    // aCorners needs at least 8 entries, and any further entries are ignored. Coordinates are read
    // at call time, so later changes to the caller's points do not reach this frustum.
    for ( int i = 0; i < 8; i++ ) {
      corners[ i ].move3D( aCorners[ i ] );
      cornerList.get( i ).move3D( corners[ i ] );
    }
    computePlanes();
  }

  private void computePlane( int aPlaneNum,
                             ILcdPoint aBasePoint,
                             ILcdPoint aBaseA,
                             ILcdPoint aBaseB,
                             Vector3d aTempA,
                             Vector3d aTempB ) {
    // Example: base (0,0,0), A (1,0,0) and B (0,1,0) give edges (-1,0,0) and (0,-1,0), whose cross
    // product is the normal (0,0,1), with d = 0.
    difference( aBasePoint, aBaseA, aTempA );
    // The cross product of two unit edges has length sin(angle). The normal is therefore unit
    // length only when the edges are perpendicular.
    aTempA.normalize();
    difference( aBasePoint, aBaseB, aTempB );
    aTempB.normalize();
    aTempA.cross( aTempA, aTempB );

    planes[ aPlaneNum ][ X_COORD ] = aTempA.x;
    planes[ aPlaneNum ][ Y_COORD ] = aTempA.y;
    planes[ aPlaneNum ][ Z_COORD ] = aTempA.z;
    // d is chosen so that the base point satisfies a*x + b*y + c*z + d = 0.
    planes[ aPlaneNum ][ D_COORD ] = -( aTempA.x * aBasePoint.getX() + aTempA.y * aBasePoint.getY() + aTempA.z * aBasePoint.getZ() );
    // The snapshot row is written in the same step, so getPlanes matches the planes used for
    // tests.
    planesSnapshot[ aPlaneNum ][ X_COORD ] = planes[ aPlaneNum ][ X_COORD ];
    planesSnapshot[ aPlaneNum ][ Y_COORD ] = planes[ aPlaneNum ][ Y_COORD ];
    planesSnapshot[ aPlaneNum ][ Z_COORD ] = planes[ aPlaneNum ][ Z_COORD ];
    planesSnapshot[ aPlaneNum ][ D_COORD ] = planes[ aPlaneNum ][ D_COORD ];
  }

  private static void difference( ILcdPoint aA, ILcdPoint aB, Vector3d aResult ) {
    // Computes aA minus aB; reversing the order would flip the sign of the normal computed from
    // it.
    aResult.set( aA.getX() - aB.getX(), aA.getY() - aB.getY(), aA.getZ() - aB.getZ() );
  }

  /*
   * Visibility tests.
   */

  /**
   * <p>
   * Checks whether or not the given bounds are (partly) inside this frustum.
   * </p>
   *
   * @param aCoordinate
   *     The bounds to test
   *
   * @return true if the bounds are inside, false otherwise
   */
  public boolean isBoundsVisible( ILcdBounds aCoordinate ) {
    final TLcdXYZBounds b = this.bounds;
    // Tests read planes, not the array handed out by getPlanes.
    final double[][] p = this.planes;

    if ( aCoordinate == null ) {
      throw new IllegalArgumentException( "Cannot determine visibility of given bounds [null] !" );
    }

    // The location is taken as the minimum corner of the box.
    final ILcdPoint l = aCoordinate.getLocation();

    // The box spans location to location + size on each axis. The frustum's axis-aligned bounds
    // reject boxes clear of it before any plane test.
    final double xmin = l.getX();
    final double ymin = l.getY();
    final double zmin = l.getZ();
    final double dx = aCoordinate.getWidth();
    final double dy = aCoordinate.getHeight();
    final double dz = aCoordinate.getDepth();
    final double xmax = xmin + dx;
    final double ymax = ymin + dy;
    final double zmax = zmin + dz;

    // trivial test
    if ( !b.interacts3D( xmin, ymin, zmin, dx, dy, dz ) ) return false;

    // complicated test
    final double xc = ( xmin + xmax ) * .5;
    final double yc = ( ymin + ymax ) * .5;
    final double zc = ( zmin + zmax ) * .5;

    // A box whose center lies inside all six planes is accepted at once.
    boolean isInside = true;
    // The loop stops at the first plane whose outside holds the center.
    for ( int i = 0; i < 6 && isInside; i++ ) {
      if ( !FrustumClipper.isInsidePlane( p, i, xc, yc, zc ) ) isInside = false;
    }

    if ( isInside ) {
      return true;
    }

    // Rejects only when all eight box corners lie outside one single plane. A box outside near an
    // edge, but not fully beyond any one plane, is still reported visible.
    for ( int i = 0; i < 6; i++ ) {
      if ( !FrustumClipper.isInsidePlane( p, i, xmin, ymin, zmin ) &&

           !FrustumClipper.isInsidePlane( p, i, xmax, ymin, zmin ) &&
           !FrustumClipper.isInsidePlane( p, i, xmin, ymax, zmin ) &&
           !FrustumClipper.isInsidePlane( p, i, xmax, ymax, zmin ) &&

           !FrustumClipper.isInsidePlane( p, i, xmin, ymin, zmax ) &&
           !FrustumClipper.isInsidePlane( p, i, xmax, ymin, zmax ) &&
           !FrustumClipper.isInsidePlane( p, i, xmin, ymax, zmax ) &&
           !FrustumClipper.isInsidePlane( p, i, xmax, ymax, zmax ) ) {
        return false;
      }
    }
    return true;
  }

  public boolean isPointVisible( ILcdPoint aCoordinate ) {
    final double[][] p = this.planes;
    if ( aCoordinate == null ) {
      throw new IllegalArgumentException( "Cannot determine visibility of given point [null]!" );
    }

    final double xc = aCoordinate.getX();
    final double yc = aCoordinate.getY();
    final double zc = aCoordinate.getZ();

    // Returns false at the first plane the point is outside of; all six must pass.
    for ( int i = 0; i < 6; i++ ) {
      if ( !FrustumClipper.isInsidePlane( p, i, xc, yc, zc ) ) {
        return false;
      }
    }

    return true;
  }

  /**
   * <p>
   * Returns the current version of the supplied frustum plane.
   * </p>
   *
   * @param aPlaneNumber
   *     the plane number, between 0 and 5, both inclusive
   * @param aOutput
   *     if not null, the array that will contain the frustum plane's equation, if null a new array will be allocated
   *
   * @return A 4 element double array which is the correct plane equation.
   */
  public double[] getPlaneSFCT( int aPlaneNumber, double[] aOutput ) {
    // Any index outside 0 to 5 is rejected before the output array is looked at.
    if ( aPlaneNumber < 0 || aPlaneNumber > 5 ) {
      throw new IllegalArgumentException( "Plane index must be between 0 and 5 inclusive" );
    }

    // Only the first 4 elements of aOutput are written. Any further elements are left untouched.
    if ( aOutput != null && aOutput.length < 4 ) {
      throw new IllegalArgumentException( "Output parameter must be an array of at least 4 elements" );
    }

    double[] out = aOutput;
    if ( out == null ) {
      out = new double[ 4 ];
    }

    // Copies from planes, the array the tests use. A 6-element aOutput gets indices 0 to 3 filled
    // and is returned as the same array.
    System.arraycopy( planes[ aPlaneNumber ], 0, out, 0, 4 );
    return out;
  }

  /**
   * <p>
   * Returns a reference to the frustum equations. Note that the planes can be modified after a call to
   * this method. When you want to keep the plane equations for later use, you should use {@link #getPlaneSFCT(int,double[])}.
   * </p>
   * <p>
   * This method returns a reference to an array of 6 4-element double arrays. For each double array, the 4 elements describe the
   * equation which describes the plane. The values are organized like this:
   * <ul>
   * <li>first 3 elements = coefficients which correspond to the variables in the plane's equation</li>
   * <li>4th element = constant which should be added to the whole equation. Note that the plane equation should be set equal to 0.
   * </ul>
   * </p>
   *
   * @return A 6x4 double array which is the correct plane equation.
   */
  public double[][] getPlanes() {
    // Returns the live array, not a copy. Every plane update rewrites it, and caller writes alter
    // what this returns but not the planes used for tests.
    return planesSnapshot;
  }

  /**
   * <p>
   * Returns a list with the 8 corner coordinates of the frustum. Note that the list content can change over time. When you want to keep
   * location information for later use, you should call this method again at that point in time to get the latest frustum corner
   * locations.
   * </p>
   */
  public List<ILcdPoint> getCorners() {
    // The cast only widens the element type. The list cannot be modified, but callers see every
    // later corner update.
    return (List<ILcdPoint>) cornerView;
  }

  /**
   * <p>
   * Returns an axis-aligned bounding box which contains all 8 corner coordinates of the frustum. Note that this
   * instance can change over time. When you want to keep location information for later use, you should call this method again at that
   * point in time to get the latest bounds.
   * </p>
   */
  public ILcdBounds getBounds() {
    // The live instance; computeBounds rewrites it in place on every update.
    return bounds;
  }

  /*
   * Misc.
   */

  private void computeCorners() {
    // Rebuilds the corners, their copies and the bounds from the current planes. Each corner is
    // the common point of three planes, and the chosen triple fixes its index.
    intersectPlanes( 3, 4, 0, corners[ 0 ] );
    intersectPlanes( 2, 4, 0, corners[ 1 ] );
    intersectPlanes( 4, 1, 3, corners[ 2 ] );
    intersectPlanes( 4, 1, 2, corners[ 3 ] );

    // Corners 4 to 7 repeat the pattern of corners 0 to 3, with plane 5 in place of plane 4.
    intersectPlanes( 3, 5, 0, corners[ 4 ] );
    intersectPlanes( 2, 5, 0, corners[ 5 ] );
    intersectPlanes( 5, 1, 3, corners[ 6 ] );
    intersectPlanes( 5, 1, 2, corners[ 7 ] );
    // The read-only copies are refreshed only after all eight corners are solved.
    for ( int i = 0; i < 8; i++ ) {
      cornerList.get( i ).move3D( corners[ i ] );
    }

    // The bounds are computed last, from the fresh corners.
    computeBounds();
  }

  private void computeBounds() {
    // The box is reset to zero size at corner 0 before growing, so no extent from an earlier
    // frustum survives.
    bounds.move3D( corners[ 0 ] );
    bounds.setWidth( 0 );
    bounds.setHeight( 0 );
    bounds.setDepth( 0 );
    for ( int i = 1; i < 8; i++ ) {
      // Grows the box to include each corner. Corners (0,0,0) and (2,1,3) alone would give
      // location (0,0,0) and size 2 by 1 by 3.
      bounds.setTo3DUnion( corners[ i ].getX(), corners[ i ].getY(), corners[ i ].getZ(), 0, 0, 0 );
    }
  }

  // intersection point of three planes
  private void intersectPlanes( int aP1, int aP2, int aP3, ILcd3DEditablePoint aIntersection ) {
    // Solves three planes as -(d1 (v x w) + d2 (w x u) + d3 (u x v)) / (u . (v x w)). Example: x =
    // 1, y = 2, z = 3 as (1,0,0,-1), (0,1,0,-2), (0,0,1,-3) gives den = 1 and the point (1, 2, 3).
    Vector3d u = new Vector3d(planes[aP1][X_COORD], planes[aP1][Y_COORD], planes[aP1][Z_COORD]);
    Vector3d v = new Vector3d(planes[aP2][X_COORD], planes[aP2][Y_COORD], planes[aP2][Z_COORD]);
    Vector3d w = new Vector3d(planes[aP3][X_COORD], planes[aP3][Y_COORD], planes[aP3][Z_COORD]);
    double d1 = planes[aP1][D_COORD];
    double d2 = planes[aP2][D_COORD];
    double d3 = planes[aP3][D_COORD];
    Vector3d uCrossV = new Vector3d();
    // uCrossV receives v x w, vCrossW receives w x u and wCrossU receives u x v, matching the d1,
    // d2 and d3 terms of the formula.
    uCrossV.cross(v, w);
    Vector3d vCrossW = new Vector3d();
    vCrossW.cross(w, u);
    Vector3d wCrossU = new Vector3d();
    wCrossU.cross(u, v);

    // den is 0 when the three normals are coplanar, for example when two planes are parallel. The
    // corner then becomes infinite or NaN.
    double den = u.dot( uCrossV );

    uCrossV.scale( -d1 );
    vCrossW.scale( -d2 );
    wCrossU.scale( -d3 );

    uCrossV.add( vCrossW );
    uCrossV.add( wCrossU );

    // Dividing by den finishes the formula. The sum of the three scaled cross products becomes the
    // corner.
    uCrossV.scale( 1 / den );
    aIntersection.move3D(uCrossV.x, uCrossV.y, uCrossV.z );
  }

}
