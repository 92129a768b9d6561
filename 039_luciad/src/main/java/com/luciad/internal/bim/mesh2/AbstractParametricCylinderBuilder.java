/*
 * Gathers the parameters of a cylinder-like shape and prepares what AbstractParametricCylinder
 * needs: a frame matrix, coarsely discretized contours and the indices of the outer contours.
 * checkInputs requires all contours to agree on isCapped, which marks them as 2D (angle, height)
 * contours. validate builds the transform and discretizes, then picks the outer contours, by
 * angular coverage for 3D and by largest area for 2D. computeBounds uses the transform and
 * discretized contours that validate sets. Until contours are given, two placeholder arcs stand
 * in.
 */
package com.luciad.internal.bim.mesh2;

import static java.util.Comparator.comparing;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.instancing.composite.chain.ContourChain;
import com.luciad.internal.bim.curve.ArcBuilder;
import com.luciad.internal.bim.mesh.Boundary2D;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh.PointList2D;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.internal.bim.curve.CircleArcBuilder;

/**
 * Common machinery for builders of parametric cylinder-like shapes.
 *
 * @param <B> The inheriting builder type.
 * @param <T> The generated inheriting Geometry type.
 */
public abstract class AbstractParametricCylinderBuilder<B extends AbstractParametricCylinderBuilder<B, T>,
    T extends AbstractParametricCylinder>
    extends ContourBuilder<B, T> {

  Point3d center = new Point3d( 0.5, 0.5, 0 );
  Vector3d axis = new Vector3d( 0, 0, 1 );
  Vector3d xAxis = new Vector3d( 0.3, 0, 0 );
  double radiusScale = 1.0;
  List<Contour> contours;
  /**
   * Tells setContours and addContour whether contours still holds the constructor's placeholder
   * arcs.
   */
  boolean contoursSet;
  boolean capped = true;

  // internal values
  Matrix4d transform;

  /**
   * Filled by validate with one point list per contour, in the same order as contours.
   */
  List<List<Point3d>> discretizedContours = new ArrayList<>();
  /**
   * Positions in contours and discretizedContours of the outer contours, set by validate.
   */
  int[] outerIndices;
  boolean is2D;

  /**
   * The placeholders are two arcs with opposite normals, one at z=0 and one centred at (0.5, 0.5,
   * 1); the first setContours or addContour call drops them.
   */
  AbstractParametricCylinderBuilder() {
    this.contours = new ArrayList<>();
    this.contoursSet = false;
    this.is2D = false;
    try {
      ArcBuilder arc = ArcBuilder.newBuilder().setNormal( 0, 0, 1 ).setMajorAxis( 0, -1, 0 ).build();
      ArcBuilder arc2 = ArcBuilder.newBuilder().setNormal( 0, 0, -1 ).setMajorAxis( 0, -1, 0 ).setCenter( 0.5, 0.5, 1 ).build();
      contours.add( (Contour) ContourChain.newBuilder().addSegment( arc ).build() );
      contours.add( (Contour) ContourChain.newBuilder().addSegment( arc2 ).build() );
    }
    catch ( ContourBuildException x ) {
      throw new RuntimeException( "Error in dummy cone." );
    }
  }

  /** The center of the element. */
  public B setCenter( double x, double y, double z ) {
    this.center = new Point3d( x, y, z );
    return (B) this;
  }


  /** The center of the element. */
  public B setCenter( Point3d p ) {
    // Keeps the given object itself, so changes to p before validate show up in the transform.
    this.center = p;
    return (B) this;
  }

  /** The cone's axis. */
  public B setAxis( double x, double y, double z ) {
    this.axis = new Vector3d( x, y, z );
    return (B) this;
  }

  public B setAxis( Vector3d axis ) {
    this.axis = axis;
    return (B) this;
  }

  /** The x-axis of the cone, defining the zero azimuth. */
  public B setXAxis( Vector3d xAxis ) {
    this.xAxis = xAxis;
    return (B) this;
  }

  public B setXAxis( double x, double y, double z ) {
    this.xAxis = new Vector3d( x, y, z );
    return (B) this;
  }

  /** The length of the y-axis of the transformation, relative to the length of the x-axis. */
  public B setRadiusScale( double v ) {
    this.radiusScale = v;
    return (B) this;
  }

  public B setCapped( boolean capped ) {
    this.capped = capped;
    return (B) this;
  }


  /**
   * Sets the contours the first time, and adds to them on later calls.
   */
  public B setContours( List<Contour> contours ) {
    // The first call adopts the caller's list itself, so later setContours or addContour calls add
    // into that same list.
    if ( !this.contoursSet ) {
      this.contours = contours;
      this.contoursSet = true;
    }
    else {
      this.contours.addAll( contours );
    }
    return (B) this;
  }


  public B addContour( Contour s ) {
    // The first call replaces the placeholder arcs with a fresh list.
    if ( !this.contoursSet ) {
      this.contours = new ArrayList<>();
      this.contoursSet = true;
    }
    this.contours.add( s );
    return (B) this;
  }

  @Override
  protected void validate() throws ContourBuildException {
    // The transform is built first, because assignOuterContours3D needs its inverse.
    this.transform = this.buildTransform();

    for ( Contour contour : this.contours ) {
      // is2D ends up as the last contour's flag, which matches every other contour's once
      // checkInputs has passed.
      this.is2D = contour.isCapped();
      try {
        // A coarse fixed count of 8 with deflection -1, used only to classify contours and bound
        // 2D shapes; buildMesh discretizes again with its own values.
        this.discretizedContours.add( contour.toPolyline( 8, -1 ).getPoints() );
      }
      catch ( ContourException e ) {
        throw new ContourBuildException( "Not all provided contours can be discretized." );
      }
    }

    if ( !this.is2D ) {
      assignOuterContours3D();
    }
    else {
      this.pickLargestContour2D();
    }

  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    for( Contour contour : this.contours ) {
      // Every contour is compared with the first, and an empty list passes.
      if ( this.contours.get( 0 ).isCapped() != contour.isCapped() ) {
        throw new ContourBuildException( "Expected all contours to be either 2D or 3D" );
      }
    }
  }

  /** Build the unit cylinder's transformation matrix from the builder's cardinal points (such as the axis). */
  private Matrix4d buildTransform() {
    // The x axis is kept as given, and its length acts as the radius. y is perpendicular to the
    // axis and x and is scaled to |x|·radiusScale, while z points along the axis with length |x|.
    // Example: xAxis (0.3,0,0), axis (0,0,1) and radiusScale 2 give y (0,0.6,0) and z (0,0,0.3).
    Vector3d axis = new Vector3d( this.axis );
    this.axis.normalize();
    Vector3d xAxis = new Vector3d( this.xAxis );
    Point3d translation = new Point3d( this.center );

    Vector3d yAxis = new Vector3d();
    yAxis.cross( axis, xAxis );
    yAxis.normalize();
    yAxis = GeometryMath.scale( yAxis, xAxis.length() * this.radiusScale );
    axis.normalize();

    Matrix4d tf = GeometryMath.frameMatrix( xAxis, yAxis, GeometryMath.scale( axis, xAxis.length() ), translation );
    return tf;
  }

  /**
   * Counts the contours covering a full turn in the local frame as outer, sorts by domain
   * descending, and takes that many of the first sorted keys. With no full-turn contour, the
   * widest one is used alone.
   */
  private void assignOuterContours3D() {
    Matrix4d tfI = new Matrix4d( this.transform );
    tfI.invert();
    List<TLcdPair<Integer, AngularContour>> angularContours = new ArrayList<>();
    int outerContours = 0;
    for ( List<Point3d> discretizedContour : this.discretizedContours ) {
      List<Point3d> localContour = Normals.transformPoints( discretizedContour, tfI );
      AngularContour angularContour = AngularContour.builder().addPoints( localContour ).build();
      // The key records the original position, so outer indices survive the sort.
      angularContours.add( new TLcdPair<>( angularContours.size(), angularContour ) );
      if ( angularContour.isFullTurn() ) {
        outerContours += 1;
      }
    }
    this.sortContours( angularContours );

    outerContours = Math.max( outerContours, 1 );
    this.outerIndices = new int[outerContours];
    for ( int i = 0; i < outerContours; i++ ) {
      this.outerIndices[i] = angularContours.get( i ).getKey();
    }
  }


  /**
   * 2D contours get exactly one outer contour: the one with the largest area.
   */
  private void pickLargestContour2D() {
    List<Boundary2D> remainingContours = new ArrayList<>();
    for ( List<Point3d> discretizedContour : this.discretizedContours ) {
      PointList2D p2 = new PointList2D();
      for ( Point3d point3d : discretizedContour ) {
        p2.addXY( point3d.x, point3d.y );
      }
      remainingContours.add( new Boundary2D( p2 ) );
    }

    int outerContourIndex = -1;
    double maxArea = Double.MIN_VALUE;
    for ( int i = 0; i < remainingContours.size(); i++ ) {
      Boundary2D contour = remainingContours.get( i );
      if ( contour.getArea() > maxArea ) {
        maxArea = contour.getArea();
        outerContourIndex = i;
      }
    }

    this.outerIndices = new int[1];
    this.outerIndices[0] = outerContourIndex;
  }


  /**
   * Sorts contours by domain descending, then by their lowest z ascending.
   *
   * @param angularContours the contours to sort, as a key-value pair consisting of the contour index and the contour.
   */
  protected void sortContours( List<TLcdPair<Integer, AngularContour>> angularContours ) {
    angularContours.sort( comparing( TLcdPair::getValue, SurfaceMapping.byDomainDesc ) );
  }


  @Override
  protected void computeBounds() throws ContourBuildException {
    // 3D: the union of each contour's own bounds. 2D: each point is read as (angle, height), put
    // on the unit surface with radiusAt and moved through transform, the same path as toCartesian
    // and toWorld.
    fBounds = new TLcdXYZBounds();
    if ( !this.is2D ) {
      for ( Contour contour : this.contours ) {
        TLcdXYZBounds objectBounds = contour.getObjectBounds();
        fBounds.setTo3DUnion( objectBounds );
      }
    }
    else {
      for ( List<Point3d> discretizedContour : this.discretizedContours ) {
        for ( Point3d point : discretizedContour ) {
          double phi = point.x;
          double z = point.y;
          double r = this.radiusAt( z );
          double cos = Math.cos( phi );
          double sin = Math.sin( phi );
          Point3d p = new Point3d( cos * r, sin * r, z );
          this.transform.transform( p );
          fBounds.setToIncludePoint3D( p.x, p.y, p.z );
        }
      }
    }

    // The anchor point is the centre of the computed bounds.
    ILcdPoint boundsCenter = TLinBoundsUtil.center(fBounds);
    this.fAnchorPoint = new TLcdXYZPoint( boundsCenter.getX(), boundsCenter.getY(), boundsCenter.getZ() );
  }

  /** The radius of the contours at height z. */
  protected abstract double radiusAt( double z );

}
