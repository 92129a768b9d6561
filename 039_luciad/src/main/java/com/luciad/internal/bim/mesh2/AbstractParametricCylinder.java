/*
 * Meshes a cylinder-like surface whose radius at each local height comes from radiusAt and whose
 * normal slope comes from normalZ. buildMesh discretizes the stored contours and maps them into an
 * unrolled plane where x is the angle and y the height. 2D contours are used directly, and 3D ones
 * go through local angular contours. The outer boundary minus its holes is then grid-tessellated.
 * This object is handed to tessellateGrid as its VertexResolver; resolve maps each plane point
 * back to a local position and normal, then to world space through transform and its
 * inverse-transpose. Caps are added from the outer contours only when capped is set and the
 * contours are 3D.
 */
package com.luciad.internal.bim.mesh2;

import static java.lang.Math.PI;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.Boundary2D;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh.PointList2D;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.partition2.BIMTile;
import com.luciad.internal.bim.tessellation.Triangulator;
import com.luciad.internal.bim.tessellation.VertexKey;
import com.luciad.internal.bim.tessellation.VertexResolver;
import com.luciad.internal.util.Interpolation;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Base class for parametric cylinder-like shapes, such as cylinders and cones.
 */
public abstract class AbstractParametricCylinder extends BimGeometry implements SurfaceMapping, VertexResolver {

  private static final Logger LOG =
      LoggerFactory.getLogger( AbstractParametricCylinder.class );

  /** Whether caps should be added */
  private final boolean capped;
  /** The axis of this shape, used for the cap normals */
  private final Vector3d axis;
  /** The transformation from the unit shape to world coordinates */
  private final Matrix4d transform;
  /**
   * Inverse-transpose of transform, so that normals stay perpendicular to the surface when the
   * frame is scaled unevenly, for example by a radius scale.
   */
  private final Matrix4d normalTransform;
  /**
   * Maps world points into the unit shape's frame; toLocal uses it, and toAngularContours uses
   * toLocal on every discretized point.
   */
  private final Matrix4d inverseTransform;
  /** The contours that determine the shape. */
  private final List<Contour> contours;
  /** The indices of the outer contours in the discretized contours. */
  private final int[] outerIndices;
  /** Whether the original contours are 2D. */
  private final boolean is2D;

  /**
   * outerIndices are positions in contours, in list order, and the derived matrices are computed
   * once here from transform.
   */
  AbstractParametricCylinder( int objectId, BimMaterial material, TLcdXYZBounds bounds, TLcdXYZPoint anchorpoint,
                              boolean capped, Vector3d axis, Matrix4d transform, List<Contour> contours,
                              int[] outerIndices,
                              boolean is2D ) {
    super( objectId, material, bounds, anchorpoint, transform );
    this.capped = capped;
    this.axis = axis;
    this.contours = contours;
    this.transform = transform;

    // The copy keeps invert from modifying the caller's matrix, which is also stored as transform.
    this.inverseTransform = new Matrix4d( transform );
    this.inverseTransform.invert();

    this.normalTransform = new Matrix4d( transform );
    this.normalTransform.invert();
    this.normalTransform.transpose();

    this.outerIndices = outerIndices;
    this.is2D = is2D;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  /**
   * n is the discretisation count for each contour and also bounds the grid: resy is at most n,
   * and resx comes from computeResolution (between 3 and 3n) unless a contour reports more steps.
   */
  @Override
  public ContourResult buildMesh( int n, BimMaterial defaultMaterial, double deflection )
      throws ContourException {
    ContourResult result = new ContourResult();

    BimMaterial material = resolveMaterial( defaultMaterial );

    // Points stay in the contours' own coordinates here; the 3D path maps them to the local frame
    // through toLocal inside toAngularContours.
    List<List<Point3d>> discretizedContours = collectContours( n, deflection );

    ContourSet contours = this.is2D ? toContourSet2D( discretizedContours )
                                    : toContourSet3D( toAngularContours( discretizedContours ) );

    Boundary2D outer = contours.getOuter();
    List<Boundary2D> holes = contours.getHoleContours();

    // The column count is derived from the outer boundary's angular width and height range.
    int resx = this.tessellate( n, contours.getOuter(), deflection );
    // The row count never exceeds n or the column count.
    int resy = Math.min( n, resx );

    Triangulator.tessellateGrid( outer, holes, material, resx, resy, this, result );

    if ( capped ) {
      this.addCaps( discretizedContours, material, result );
    }

    // An empty result is raised as an error rather than returned, and the message carries resx and
    // the object id.
    if ( result.getVertexCount() == 0 ) {
      throw new ContourException( "ConeDiscretizationError_TesselationError:" + resx + ":" + getObjectId() );
    }

    if ( contours.isOuterReversed() ) {
      /** We reversed an outer boundary; reverse the triangle orientation then, to make sure that the mesh's
       * normal vectors point outwards. */
      result.reverseTriangles();
    }

    return result;
  }


  /**
   * Add top and bottom caps.
   */
  private void addCaps( List<List<Point3d>> discretizedContours, BimMaterial material, ContourResult result ) {
    // 2D contours hold (angle, height) rather than world points, so there is no polygon to cap.
    if ( is2D ) {
      LOG.debug( "ALinParametricCylinder: defined by a 2D contour, not closing" );
      return;
    }

    // The normal is negated before each outer contour, so the first gets -axis, the second +axis
    // and a third -axis again. After sortContours, full-turn contours of equal domain come lowest
    // z first.
    Vector3d downNormal = new Vector3d( this.axis );
    for ( int i : this.outerIndices ) {
      downNormal.negate();
      Triangulator.tessellatePolygon( discretizedContours.get( i ), downNormal, material, result );
    }
  }

  /**
   * Takes the larger of the contours' own step count and the chord-error-based column count.
   */
  private int tessellate( int n, Boundary2D outer, double deflection ) {
    int resx = maxContourSteps( n, deflection );
    resx = Math.max( resx, computeResolution( n, outer, deflection ) );
    return resx;
  }

  /**
   * Asks each outer contour for its step count through filterFeatureId and keeps the maximum; the
   * builder always sets at least one outer index.
   */
  private int maxContourSteps( int n, double deflection ) {
    return Arrays.stream( outerIndices )
                 .mapToObj( contours::get )
                 .mapToInt( s -> s.filterFeatureId( n, deflection ) )
                 .max()
                 .orElseThrow( () -> new IllegalStateException( "no contours? not possible!" ) );
  }

  private int computeResolution( int n, Boundary2D outer, double deflection ) {

    // Deflection is raised to the tile minimum so that a zero or negative deflection still gives a
    // positive tolerance.
    final double MIN_TOL = BIMTile.minGeometricError;
    double tol = Math.max( deflection, MIN_TOL );

    // The largest scale of the unit x and y axes in world space
    Vector3d unitCone_xAxis = new Vector3d( 1, 0, 0 );
    Vector3d unitCone_yAxis = new Vector3d( 0, 1, 0 );
    this.transform.transform( unitCone_xAxis );
    this.transform.transform( unitCone_yAxis );
    double conescale = Math.max( unitCone_xAxis.length(), unitCone_yAxis.length() );

    // Bounding box of the outer boundary in the unrolled plane: x spans angles in radians and y
    // spans local heights.
    ILcd2DEditableBounds domain = new TLcdXYBounds();
    outer.getPoints().forEach( p -> domain.setToIncludePoint2D( p.x, p.y ) );

    // Takes the larger radius at either end of the height range, scaled to world size, so that the
    // tolerance holds at the wider end.
    double radius = Math.max( radiusAt( domain.getMinY() ), radiusAt( domain.getMaxY() ) ) * conescale;

    // A chord spanning angle θ on radius r deviates by r(1−cos(θ/2)), and solving for tol gives θ.
    // For example, r=1 and tol=0.01 give θ≈0.283; a full turn of width 6.283 then rounds to 22
    // columns, clamped to [3, 3n].
    double bigAngle = 2 * Math.acos( 1 - tol / radius );
    int resx = (int) MathUtil.clampLong( Math.round( domain.getWidth() / bigAngle ), 3L, 3L * n );

    return resx;
  }


  /**
   * One contour that fails to discretize aborts the whole mesh, and the rethrown message adds n.
   */
  private List<List<Point3d>> collectContours( int n, double deflection ) throws ContourException {
    List<List<Point3d>> discretizedContours = new ArrayList<>();

    for ( Contour contour : this.contours ) {
      try {
        discretizedContours.add( contour.toPolyline( n, deflection ).getPoints() );
      }
      catch ( ContourException x ) {
        throw new ContourException( "ContourDiscretizationError:" + x.getMessage() + ":" + n );
      }
    }

    return discretizedContours;
  }


  /**
   * Discretized 2D contours already hold angle in x and height in y, so z is dropped.
   */
  private ContourSet toContourSet2D( List<List<Point3d>> discretizedContours ) {
    List<Boundary2D> remainingContours = new ArrayList<>();
    for ( List<Point3d> discretizedContour : discretizedContours ) {
      PointList2D p2 = new PointList2D();
      for ( Point3d point3d : discretizedContour ) {
        p2.addXY( point3d.x, point3d.y );
      }
      remainingContours.add( new Boundary2D( p2 ) );
    }

    // Only the first outer index is read; the builder sets exactly one in the 2D case.
    Boundary2D outer = remainingContours.get( outerIndices[0] );

    // Copy all the remaining ones, except the outer contour, into a new list of holes. The winding of the hole
    // contours has to be reversed to reverse triangles.
    List<Boundary2D> holes = new ArrayList<>();

    for ( int i=0; i<remainingContours.size(); i++ ) {
      if ( i != outerIndices[0] ) {
        Boundary2D hole = remainingContours.get( i );
        // Holes are forced to the opposite winding from the outer boundary, and their reversal
        // flag is not kept.
        hole.ensureWinding( false );
        holes.add( hole );
      }
    }

    // Only the outer reversal is reported, because it decides whether buildMesh flips every
    // triangle.
    boolean outerReversed = outer.ensureWinding( true );
    return new ContourSet( outer, outerReversed, holes );
  }


  /**
   * All outer contours are concatenated into one angular contour, so that, for example, a bottom
   * and a top ring bound a single band; every other contour becomes a hole.
   */
  private ContourSet toContourSet3D( List<AngularContour> angularContours ) {
    AngularContourBuilder builder = AngularContour.builder();
    List<Integer> holeIndices =
        IntStream.range( 0, angularContours.size() ).boxed().collect( toList() );

    for ( int i : outerIndices ) {
      builder.addContour( angularContours.get( i ) );
      // Removes by value through the boxed Integer, not by position, since earlier removals shift
      // positions.
      holeIndices.remove( (Integer) i );
    }

    // true selects the closed-loop handling and the outer winding in makeContour.
    TLcdPair<Boolean, Boundary2D> outer = makeContour( builder.build(), true );
    List<Boundary2D> holes = new ArrayList<>();
    for ( Integer i : holeIndices ) {
      boolean reversed = false;
      // With false, makeContour skips the loop closing and enforces the hole winding.
      Boundary2D hole = this.makeContour( angularContours.get( i ), reversed ).getValue();
      holes.add( hole );
      // Copies of the hole shifted by one full turn to either side.
      holes.add( hole.translateX( 2 * PI ) );
      holes.add( hole.translateX( -2 * PI ) );
    }

    return new ContourSet( outer.getValue(), outer.getKey(), holes );
  }


  /**
   * p.x is the angle and p.y the height in the unrolled plane; p.z is not read. Position and
   * normal are built locally and transformed separately, so the normal goes through the
   * inverse-transpose.
   */
  @Override
  public VertexKey resolve( Point3d p ) {
    Point3d position = toCartesian( new Point2d( p.x, p.y ) );
    Vector3d normal = this.normalAt( new Point2d( p.x, p.y ) );
    Point3d wposition = this.toWorld( position );
    Vector3d wnormal = this.toWorldNormal( normal );
    VertexKey key = new VertexKey( wposition, wnormal );
    return key;
  }


  @Override
  public Point3d toLocal( Point3d p ) {
    Point3d p2 = new Point3d();
    this.inverseTransform.transform( p, p2 );
    return p2;
  }


  /**
   * Converts the contour to cylindrical coordinates, shifting the angles so that consecutive points never
   * jump across a full turn. For a closed contour whose last two points coincide, the last two points are
   * moved so that the loop is closed on the left side.
   */
  @Override
  public TLcdPair<Boolean, Boundary2D> makeContour( AngularContour contour, boolean clockwise ) {
    // dphi is the offset computed at the previous point and added to this point's raw angle, so
    // the running angle stays continuous.
    PointList2D points = new PointList2D();
    double dphi = 0;
    for ( int j = 0; j < contour.getSize(); j++ ) {
      Point2d p = toCylindrical( contour.pointAt( j ) );
      if ( dphi != 0 ) {
        // Shift past the angular wrap-around found at the previous point.
        p.add( new Point2d( dphi, 0 ) );
      }
      // The last point looks ahead to the first, but the dphi it produces is not used afterwards.
      int nextj = j == contour.getSize() - 1 ? 0 : j + 1;
      double nextphi = toCylindrical( contour.pointAt( nextj ) ).x;
      // Example: a current angle of 3.1 and a raw next angle of -3.1 differ by -6.2, beyond π, so
      // the next point gets +2π and becomes about 3.18.
      dphi = SurfaceMapping.shortestAngleDelta( p.x, nextphi );
      points.addPoint( p );
    }
    Boundary2D contour2D = new Boundary2D( points );
    // This branch needs at least three points, because it reads the third-last one.
    if ( clockwise /* = closed contour */ ) {
      Point2d first = points.getPoint( 0 );
      Point2d last = points.getPoint( points.size() - 1 );
      Point2d prelast = points.getPoint( points.size() - 2 );
      Point2d prelast2 = points.getPoint( contour2D.size() - 3 );
      if ( last.equals( prelast ) ) {
        // We're a loop (closed ring etc.) Move the last two points to the x coordinates of the first and the third-last point.
        Point2d tmp1 = points.removePoint( contour2D.size() - 1 );
        Point2d tmp2 = points.removePoint( points.size() - 1 );
        tmp1.set( first.x, tmp1.y );
        tmp2.set( prelast2.x, tmp2.y );
        points.addPoint( tmp2 );
        points.addPoint( tmp1 );
      }
    }
    // ensureWinding reports whether it had to reverse the points; buildMesh uses this for the
    // outer boundary.
    boolean reversed = contour2D.ensureWinding( clockwise );
    return new TLcdPair<>( reversed, contour2D );
  }

  @Override
  public Point2d toCylindrical( Point3d p ) {
    double phi = Math.atan2( p.y, p.x );
    double z = p.z;
    return new Point2d( phi, z );
  }


  @Override
  public Point3d toCartesian( Point2d cp ) {
    double phi = cp.x;
    double z = cp.y;
    double r = this.radiusAt( z );
    double cos = Math.cos( phi );
    double sin = Math.sin( phi );
    Point3d p = new Point3d( cos * r, sin * r, z );
    return p;
  }


  @Override
  public Vector3d normalAt( Point2d cp ) {
    double phi = cp.x;
    double cos = Math.cos( phi );
    double sin = Math.sin( phi );
    // The horizontal part of the normal points in the direction of phi
    Vector3d normal = new Vector3d( cos, sin, this.normalZ() );
    return normal;
  }


  @Override
  public Point3d toWorld( Point3d p ) {
    Point3d p2 = new Point3d();
    this.transform.transform( p, p2 );
    return p2;
  }

  @Override
  public Vector3d toWorldNormal( Vector3d n ) {
    Vector3d n2 = new Vector3d();
    this.normalTransform.transform( n, n2 );
    return n2;
  }

  /**
   * Radius of the unit shape at local height z, read by toCartesian and computeResolution.
   */
  protected abstract double radiusAt( double z );

  /**
   * z component of the local surface normal, shared by all angles.
   */
  protected abstract double normalZ();

  @Override
  public String getInstanceKey() {
    Point3d origin = GeometryMath.getTranslation( this.transform );
    String contourDistances = contours.stream()
                                      .map( c -> String.format( Locale.US, "%.3f", c.getStartPoint().distance( origin ) ) )
                                      .collect( joining( "," ) );
    String key = String.format(
        Locale.US, "%s,%s)[%s]",
        capped,
        contourDistances,
        contours.stream()
                .map( Contour::getInstanceKey )
                .collect( joining( "," ) ) );
    return key;
  }

  @Override
  public boolean matches( Object obj, Matrix4d transform, Matrix4d transform2, double epsilon ) {
    if ( obj instanceof AbstractParametricCylinder other ) {
      if ( !this.getMaterial().equals( other.getMaterial() ) ) {
        return false;
      }

      if ( this.contours.size() != other.contours.size() ) {
        return false;
      }

      for ( int i = 0; i < this.contours.size(); i++ ) {
        if ( !this.contours.get( i ).matches( other.contours.get( i ), transform, transform2, epsilon ) ) {
          return false;
        }
      }
    }
    else {
      return false;
    }
    return true;
  }
}
