package com.luciad.internal.bim.mesh;

import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.internal.bim.faceclassify.VectorMath;
import com.luciad.internal.util.MathUtil;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.Arrays;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point4d;
import org.hiranabe.vecmath.Tuple3d;
import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector4d;

public class GeometryMath {

  public static final double EPSILON = 1E-10;

  public static Vector3d bisector( Vector3d aVector1, Vector3d aVector2 ) {
    //norm direction to ~1m
    Vector3d direction = new Vector3d( aVector1 );
    direction.add( aVector2 );
    direction.normalize();
    return direction;
  }

  /**
   * With exactly two control points, the curve is a straight lerp that uses aKnot directly as the
   * ratio, so the knot range is assumed to be 0 to 1.
   */
  public static Point3d bsplinePoint( double aKnot, long aControlPointsCount, int aSplineDegree,
                                      List<Point3d> aControlPoints, double[] aKnotVector,
                                      double aKnotStart, double aKnotEnd ) {
    if ( aControlPointsCount == 2 ) {
      return lerp( aControlPoints.get( 0 ), aControlPoints.get( 1 ), aKnot );
    }

    //According to knot vector boundary conditions, the end knot value shall belong to the curve, and by convention so
    //shall the start knot value. QUICK&DIRTYly addressed here by adding some tiny value to start knot values and
    //substracting some epsilon to end knot (outside min/max in case no real curve point exists outside of interval)
    double knot = MathUtil.clamp( aKnot, aKnotStart + EPSILON, aKnotEnd - EPSILON );

    //a = max over all i: knot[i] <= x
    int max_i = 0;
    // This finds the last knot span start at or below the clamped knot, limited to the first
    // aControlPointsCount entries. The degree-1 basis uses it to select a single control point.
    for ( int i = 0; i < aControlPointsCount && knot >= aKnotVector[ i ]; i++ ) {
      max_i = i;
    }

    Point3d point = new Point3d( 0, 0, 0 );
    for ( int i = 0; i < aControlPointsCount; i++ ) {
      // Only max_i uses the clamped knot. The basis is evaluated with the unclamped aKnot.
      double basis = bsplineBasis( aKnot, i, aSplineDegree, aKnotVector, max_i );
      point = scaleAdd( aControlPoints.get( i ), basis, point );
    }
    return point;
  }

  public static Point4d bsplinePoint4d( double aKnot, long aControlPointsCount, int aSplineDegree,
                                        List<Point4d> aControlPoints, double[] aKnotVector,
                                        double aKnotStart, double aKnotEnd ) {
    if ( aControlPointsCount == 2 ) {
      return lerp4d( aControlPoints.get( 0 ), aControlPoints.get( 1 ), aKnot );
    }

    //According to knot vector boundary conditions, the end knot value shall belong to the curve, and by convention so
    //shall the start knot value. QUICK&DIRTYly addressed here by adding some tiny value to start knot values and
    //substracting some epsilon to end knot (outside min/max in case no real curve point exists outside of interval)
    double knot = MathUtil.clamp( aKnot, aKnotStart + EPSILON, aKnotEnd - EPSILON );

    //a = max over all i: knot[i] <= x
    int max_i = 0;
    for ( int i = 0; i < aControlPointsCount && knot >= aKnotVector[ i ]; i++ ) {
      max_i = i;
    }

    Point4d point4d = new Point4d( 0, 0, 0, 0 );
    for ( int i = 0; i < aControlPointsCount; i++ ) {
      double basis = bsplineBasis( aKnot, i, aSplineDegree, aKnotVector, max_i );
      point4d = scaleAdd4d( aControlPoints.get( i ), basis, point4d );
    }
    return point4d;
  }

  /**
   * Computes a point on a NURBS curve.
   *
   * @param aKnot            the knot for which the point will be calculated
   * @param aControlPointsCount the total number of control points amongst which the current point lies
   * @param aSplineDegree    the order of the spline
   * @param aControlPoints   control points. The size shall be aControlPointsCount
   * @param aWeight          weights. The size shall be the same as controlPoints
   * @param aKnotVector      the knot vector
   * @param aKnotStart       the minimum knot value
   * @param aKnotEnd         the maximum knot value
   *
   * @return Returns the 3d point calculated for given knot value.
   */
  public static Point3d rationalBsplinePoint( double aKnot, long aControlPointsCount, int aSplineDegree,
                                              List<Point3d> aControlPoints, double[] aWeight, double[] aKnotVector,
                                              double aKnotStart, double aKnotEnd ) {

    if ( aControlPointsCount == 2 ) {
      return lerp( aControlPoints.get( 0 ), aControlPoints.get( 1 ), aKnot );
    }

    //According to knot vector boundary conditions, the end knot value shall belong to the curve, and by convention so
    //shall the start knot value. QUICK&DIRTYly addressed here by adding some tiny value to start knot values and
    //substracting some epsilon to end knot (outside min/max in case no real curve point exists outside of interval)
    double knot = MathUtil.clamp( aKnot, aKnotStart + EPSILON, aKnotEnd - EPSILON );

    //a = max over all i: knot[i] <= x
    int max_i = 0;
    for ( int i = 0; i < aControlPointsCount && knot >= aKnotVector[ i ]; i++ ) {
      max_i = i;
    }

    // r has one spare slot; only the first aControlPointsCount entries are used.
    double[] r = new double[ (int) aControlPointsCount + 1 ];
    double Rw = 0;
    for ( int i = 0; i < aControlPointsCount; i++ ) {
      double basis = bsplineBasis( aKnot, i, aSplineDegree, aKnotVector, max_i );
      r[ i ] = basis * aWeight[ i ];
      Rw += r[ i ];
    }
    // A zero weight sum is replaced by 1 to avoid dividing by zero. The result is then the
    // unnormalised sum, which is the origin when all terms are zero.
    Rw = ( Rw == 0 ? 1.0 : 1 / Rw );

    Point3d point = new Point3d( 0, 0, 0 );
    for ( int i = 0; i < aControlPointsCount; i++ ) {
      point = scaleAdd( aControlPoints.get( i ), r[ i ] * Rw, point );
    }
    return point;
  }

  /////////////////////////////////////////////////////////////////////
  // HIDDEN HELPER FUNCTIONS
  /////////////////////////////////////////////////////////////////////

  /**
   * Linear interpolation between two points.
   */
  private static Point3d lerp( Point3d aPointA, Point3d aPointB, double aRatio ) {
    double thisScale = 1.0 - aRatio;
    return new Point3d( aPointA.x * thisScale + aPointB.x * aRatio,
                        aPointA.y * thisScale + aPointB.y * aRatio,
                        aPointA.z * thisScale + aPointB.z * aRatio );
  }

  /**
   * Linear interpolation between two points.
   */
  private static Point4d lerp4d( Point4d aPointA, Point4d aPointB, double aRatio ) {
    double thisScale = 1.0 - aRatio;
    return new Point4d( aPointA.x * thisScale + aPointB.x * aRatio,
                                            aPointA.y * thisScale + aPointB.y * aRatio,
                                            aPointA.z * thisScale + aPointB.z * aRatio,
                                            aPointA.w * thisScale + aPointB.w * aRatio );
  }

  /**
   * Adds a multiple of the given point to the given vector, returns a new vector.
   */
  private static Point3d scaleAdd( Point3d aPoint, double aScale, Point3d aVector ) {
    return new Point3d( aPoint.x * aScale + aVector.x,
                        aPoint.y * aScale + aVector.y,
                        aPoint.z * aScale + aVector.z );
  }

  /**
   * Adds a multiple of the given point4d to the given vector, returns a new vector.
   */
  private static Point4d scaleAdd4d( Point4d aPoint, double aScale, Point4d aVector ) {
    return new Point4d( aPoint.x * aScale + aVector.x,
                        aPoint.y * aScale + aVector.y,
                        aPoint.z * aScale + aVector.z,
                        aPoint.w * aScale + aVector.w );
  }

  /**
   * This uses the Cox-de Boor recursion, where aSplineDegree is the order: order 1 is the
   * piecewise-constant base case. The knot vector needs at least aIndex + aSplineDegree + 1
   * entries.
   */
  private static double bsplineBasis( double aKnot, int aIndex, int aSplineDegree, double[] aKnotVector,
                                      int aKnotIndex ) {
    if ( aSplineDegree == 1 ) {
      return ( aKnotIndex == aIndex ? 1.0 : 0.0 );
    }
    double A = aKnotVector[ aIndex + aSplineDegree - 1 ] - aKnotVector[ aIndex ];
    double B = aKnotVector[ aIndex + aSplineDegree ] - aKnotVector[ aIndex + 1 ];
    double N = 0.0;
    // A zero-length span skips its term rather than dividing by zero, following the usual 0/0 = 0
    // convention.
    if ( A > 0 ) {
      N += ( aKnot - aKnotVector[ aIndex ] ) / A * bsplineBasis( aKnot, aIndex, aSplineDegree - 1, aKnotVector, aKnotIndex );
    }
    if ( B > 0 ) {
      N += ( aKnotVector[ aIndex + aSplineDegree ] - aKnot ) / B * bsplineBasis( aKnot, aIndex + 1, aSplineDegree - 1, aKnotVector, aKnotIndex );
    }
    return N;
  }

  // return an orthogonal basis where the xaxis points in the direction of aXDirection
  public static Matrix4d frameMatrix( Vector3d aXDirection, Vector3d aZDirection, Point3d aOrigin ) {
    Vector3d yAxis = new Vector3d();
    yAxis.cross( aZDirection, aXDirection );
    // The Z axis is scaled to the length of the X direction. The Y axis from the cross product is
    // not normalised.
    return frameMatrix( aXDirection, yAxis, scale( aZDirection, aXDirection.length() ), aOrigin );
  }

  public static Vector3d scale( Vector3d aVector, double aScale ) {
    return new Vector3d(
        aVector.x * aScale,
        aVector.y * aScale,
        aVector.z * aScale );
  }

  public static Matrix4d frameMatrix( Vector3d aXDirection, Vector3d aYDirection, Vector3d aZDirection, Point3d aOrigin ) {
    return frameMatrix( aXDirection, aYDirection, aZDirection, aOrigin, false );
  }

  public static Matrix4d frameMatrix( Vector3d aXDirection, Vector3d aYDirection, Vector3d aZDirection, Point3d aOrigin, boolean aNormalize ) {
    Vector3d xdir = new Vector3d( aXDirection );
    Vector3d ydir = new Vector3d( aYDirection );
    Vector3d zdir = new Vector3d( aZDirection );

    if ( aNormalize ) {
      xdir.normalize();
      ydir.normalize();
      zdir.normalize();
    }

    // The axes are stored as columns and the origin as the translation column, so the matrix maps
    // local coordinates to world coordinates.
    return new Matrix4d( xdir.x, ydir.x, zdir.x, aOrigin.x,
                         xdir.y, ydir.y, zdir.y, aOrigin.y,
                         xdir.z, ydir.z, zdir.z, aOrigin.z,
                         0.0, 0.0, 0.0, 1.0 );
  }

  //Find orthogonal matrix with origin aP0, Z along aPlaneNormal, X towards aP1:
  // (x | y | z | trans)
  public static Matrix4d planeFrame( Point3d aP0, Point3d aP1, Vector3d aPlaneNormal ) {
    // A missing input gives the identity frame rather than an exception.
    if ( aP0 == null || aP1 == null || aPlaneNormal == null ) {
      return identity();
    }
    Vector3d X0 = new Vector3d( aP1 );
    X0.sub( aP0 );

    //get Y axis orthogonal on X axis and plane normal
    Vector3d Y0 = new Vector3d();
    Y0.cross( aPlaneNormal, X0 );

    //get X axis orthogonal on Y axis and plane normal
    X0.cross( Y0, aPlaneNormal );

    return frameMatrix( X0, Y0, aPlaneNormal, aP0, true );
  }

  public static Point3d toPoint3d( TLcdXYZPoint aPoint ) {
    return new Point3d( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
  }

  public static Vector3d vectorBetween( TLcdXYZPoint aPoint1, TLcdXYZPoint aPoint2 ) {
    return new Vector3d( aPoint2.getX() - aPoint1.getX(),
                         aPoint2.getY() - aPoint1.getY(),
                         aPoint2.getZ() - aPoint1.getZ() );
  }

  public static Point3d transformPoint( Point3d aPoint, Matrix4d aMatrix ) {
    if ( aPoint == null || aMatrix == null ) {
      return null;
    }
    Point3d rPoint = new Point3d( aPoint.x, aPoint.y, aPoint.z );
    aMatrix.transform( rPoint );
    return rPoint;
  }

  public static Vector3d transformNormal( Vector3d aNormal, Matrix4d aMatrix ) {
    if ( aNormal == null || aMatrix == null ) {
      return null;
    }
    Vector3d transformedNormal = new Vector3d( aNormal );
    // To transform a vector (normals are vectors too), we have to rotate AND scale it with the inverse transpose of the transformation matrix.
    Matrix4d inverseTransformationMatrix = new Matrix4d( aMatrix );
    // A singular matrix cannot be inverted here, so the matrix is assumed to be invertible.
    inverseTransformationMatrix.invert();
    inverseTransformationMatrix.transpose();
    inverseTransformationMatrix.transform( transformedNormal );
    return transformedNormal;
  }

  public static Point3d getTranslation( Matrix4d aPlane ) {
    return new Point3d( aPlane.m03, aPlane.m13, aPlane.m23 );
  }

  public static Point3d getOrigin( Matrix4d aMatrix ) {
    // This is the translation plus the first column, that is the image of the local point (1,0,0),
    // not of the local origin.
    return new Point3d( aMatrix.m03 + aMatrix.m00, aMatrix.m13 + aMatrix.m10, aMatrix.m23 + aMatrix.m20 );
  }

  public static Vector3d getZAxis( Matrix4d aPlane ) {
    return new Vector3d( aPlane.m02, aPlane.m12, aPlane.m22 );
  }

  public static Matrix4d identity() {
    Matrix4d rMatrix = new Matrix4d();
    rMatrix.setIdentity();
    return rMatrix;
  }

  public static boolean isNearlyEqual( double aNumber1, double aNumber2, double aTolerance ) {
    // The comparison is strict, so a difference exactly equal to aTolerance counts as not equal.
    return Math.abs( aNumber1 - aNumber2 ) < aTolerance;
  }

  public static double tripleProduct( Vector3d aVector1, Vector3d aVector2, Vector3d aVector3 ) {
    Vector3d temp = new Vector3d();
    temp.cross( aVector1, aVector2 ); //TempVector=Cross(aVector1, aVector2);
    return temp.dot( aVector3 ); //Result= Dot(TempVector, aVector3);
  }

  /**
   * Transforms aPoint with aPlane, with u the x, y, z part of aPlane and w its w part:
   * 2(u.p)u + (w*w - u.u)p + 2w(u x p).
   *
   * @param aPlane The transformation, given as (u, w)
   * @param aPoint TLcdXYZPoint to transform
   *
   * @return The transformed point
   */
  public static Vector3d reflect( Vector4d aPlane, Vector3d aPoint ) {
    Vector3d ControlPoint = new Vector3d( aPlane.x, aPlane.y, aPlane.z );
    Vector3d temp = new Vector3d();
    temp.cross( ControlPoint, aPoint );

    double MyDot = ControlPoint.dot( aPoint );
    double plNormSq = ControlPoint.dot( ControlPoint );
    MyDot *= 2d;
    Vector3d tempMultedOne = new Vector3d( ControlPoint.x * MyDot, ControlPoint.y * MyDot, ControlPoint.z * MyDot );

    // This factor is w squared minus the squared length of u, the middle term of the formula in
    // the method comment.
    MyDot = ( aPlane.w * aPlane.w ) - plNormSq;
    Vector3d tempMultedTwo = new Vector3d( aPoint.x * MyDot, aPoint.y * MyDot, aPoint.z * MyDot );

    MyDot = 2d * aPlane.w;
    Vector3d tempMultedThree = new Vector3d( temp.x * MyDot, temp.y * MyDot, temp.z * MyDot );

    return new Vector3d( tempMultedOne.x + tempMultedTwo.x + tempMultedThree.x,
                         tempMultedOne.y + tempMultedTwo.y + tempMultedThree.y,
                         tempMultedOne.z + tempMultedTwo.z + tempMultedThree.z );
  }

  // Returns aPoint1 - aPoint2.
  public static Vector3d difference( Tuple3d aPoint1, Tuple3d aPoint2 ) {
    return new Vector3d( aPoint1.x - aPoint2.x, aPoint1.y - aPoint2.y, aPoint1.z - aPoint2.z );
  }

  //Calculate closest point in direction of aDirection
  public Point3d findClosestByAngle( List<Point3d> aRepresentativeList, Point3d aAnchorPoint, Vector3d aDirection) {
    Point3d rBestPoint = null;
    double rBestAngle=Math.PI;
    for(Point3d point : aRepresentativeList){
      Vector3d thisVector=new Vector3d(point.x-aAnchorPoint.x,point.y-aAnchorPoint.y,point.z-aAnchorPoint.z);
      double thisAngle=thisVector.angle(aDirection);
      // Angles above 179 degrees are replaced by pi minus the angle, so a point almost directly
      // behind scores as nearly aligned.
      if(Math.toDegrees(thisAngle)>179){
        thisAngle=Math.PI-thisAngle;
      }

      if(thisAngle<rBestAngle){
        rBestAngle=thisAngle;
        rBestPoint=point;
      }
    }
    return rBestPoint;
  }

  // Calculate face normal for 3 points, using the corner whose angle is closest to 90 degrees.
  public static Vector3d faceNormal( Point3d aPoint1, Point3d aPoint2, Point3d aPoint3 ) throws ArithmeticException {
    return faceNormal( aPoint1, aPoint2, aPoint3, true );
  }

  // See description of overloaded function.
  public static Vector3d faceNormal( Point3d aPoint1, Point3d aPoint2, Point3d aPoint3, boolean aNormalize ) throws ArithmeticException {
    Vector3d dir12 = VectorMath.direction( aPoint1, aPoint2 );
    Vector3d dir13 = VectorMath.direction( aPoint1, aPoint3 );
    double product1 = angleDeviation( dir12, dir13 );

    Vector3d dir21 = VectorMath.direction( aPoint2, aPoint1 );
    Vector3d dir23 = VectorMath.direction( aPoint2, aPoint3 );
    double product2 = angleDeviation( dir21, dir23 );

    Vector3d dir31 = VectorMath.direction( aPoint3, aPoint1 );
    Vector3d dir32 = VectorMath.direction( aPoint3, aPoint2 );
    double product3 = angleDeviation( dir31, dir32 );

    Vector3d rFaceNormal = new Vector3d();
    // The cross product is taken at the corner closest to 90 degrees, which keeps it well
    // conditioned. Each branch keeps the same winding, giving a normal along (P2 - P1) x (P3 -
    // P1).
    if ( product1 <= product2 && product1 <= product3 ) {
      rFaceNormal.cross( dir12, dir13 );
    }
    else if ( product2 <= product1 && product2 <= product3 ) {
      rFaceNormal.cross( dir23, dir21 );
    }
    else {
      rFaceNormal.cross( dir31, dir32 );
    }

    if ( aNormalize ) {
      rFaceNormal.normalize();
    }

    // Coincident points give a zero cross product, and normalising that gives NaN, which is
    // reported as an exception.
    if ( Double.isNaN( rFaceNormal.x ) || Double.isNaN( rFaceNormal.y ) || Double.isNaN( rFaceNormal.z ) ) {
      throw new ArithmeticException( "Face normal invalid (NaN)." );
    }

    return rFaceNormal;
  }

  // Helping function to determine face normal (degree deviation between angle and a 90 degrees angle).
  private static double angleDeviation( Vector3d aVector1, Vector3d aVector2 ) {
    return Math.abs( Math.PI / 2 - aVector1.angle( aVector2 ) );
  }

  //Check if a list of points are collinear (collinear is not 0, but distance between point and line is within a tolerance)
  public static boolean isCollinear( List<Point3d> aPoints, double aTolerance){
    List<Point3d> localPoints  =Normals.removeDuplicates (aPoints);
    int localsize = localPoints.size();

    // A closed ring's repeated last point is excluded, so the end point Pn is the last distinct
    // point.
    if (Normals.isClosed (localPoints)) {
      localsize--; // the last is a repeat of the first
    }

    if (localsize <= 2) {
      return true; // 1 or 2 points always collinear
    }

    // start and end element of points
    Point3d P0 = localPoints.get(0);
    Point3d Pn = localPoints.get(localsize-1);

    double aToleranceSq=aTolerance*aTolerance;
    Vector3d Q=new Vector3d(); //Q=Pn-P0
    Q.sub(Pn, P0);
    double Qsquared=Q.lengthSquared();

    Vector3d TotalPQ=new Vector3d();
    Vector3d Cross=new Vector3d();

    for (int i=1; i<localsize-1; i++) {
      TotalPQ.sub(P0,localPoints.get(i));//TotalPQ=P0-localPoints.get(i)
      Cross.cross(TotalPQ, Q);//gives vector with direction depending on left-rightness of point, but length 2xTriangle Surface, i.e. length Q x distance
      // The cross product's length is |Q| times the point's distance to the line, so dividing its
      // square by |Q| squared gives the squared distance. For Q = (2,0,0) and a point offset 0.5
      // in y, this is 1/4 = 0.25.
      if(Cross.lengthSquared()/Qsquared > aToleranceSq){
        return false;
      }
    }
    return true;
  }
  public static boolean isCollinear( Point3d aPoint1, Point3d aPoint2, Point3d aPoint3, double aTolerance) {
    List<Point3d> Points =Arrays.asList(aPoint1, aPoint2, aPoint3);
    return isCollinear(Points,aTolerance);
  }
}
