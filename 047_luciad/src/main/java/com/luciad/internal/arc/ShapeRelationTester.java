/*
 * Decides whether two shapes satisfy a topological relation, and collects their intersection
 * points, by routing each pair of shape kinds to one specialised intersector. The constructor
 * builds one intersector per supported pair and lists all of them in children, so the ellipsoid,
 * tolerance and max-distance setters can push new values into every one. relate and
 * relateAndCollect use the same order of tests: Contour first, then CompositeShape, then buffers,
 * then a chain keyed on shape1's kind, then a ConvertibleShape-to-polygon fallback, and finally
 * the superclass. When an intersector expects the two shapes in the opposite order, they are
 * swapped; relate also reverses the topology with reverseRelation.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.Geodesics;
import com.luciad.internal.geometry.DispatchingTopologyRelation;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.geometry.PointList;
import com.luciad.internal.geometry.ShapeConverter;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Buffer;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.CircularArcCurve;
import com.luciad.shape.CircularArcSegment;
import com.luciad.shape.CircularShape;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.Contour;
import com.luciad.shape.ConvertibleShape;
import com.luciad.shape.DerivedBounds;
import com.luciad.shape.Ellipse;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.Polypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.Buffer2D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Holds one AbstractIntersector per pair of shape kinds. Inherited dispatch fields are filled in
 * as well, and the settings of all of them are kept in step through the children array.
 */
public class ShapeRelationTester extends DispatchingTopologyRelation {

  /**
   * Static, so the logger that setTraceOn installs is shared by every instance of this class. Each
   * trace call is guarded by isTraceEnabled, so the message is skipped when tracing is off.
   */
  private static Logger sLogger = LoggerFactory.getLogger( ShapeRelationTester.class.getName() );

  /**
   * Used by the one-argument constructor for the matching-precision setting; it is forwarded to
   * every child through setTolerance.
   */
  public static final double DEFAULT_TOLERANCE = 1e-6;
  /**
   * Used by the one-argument constructor and forwarded to every child through setMaxDistance.
   */
  public static final double DEFAULT_MAX_DISTANCE = 5.0;

  /**
   * Each intersector's argument order is fixed by how relate calls it, not always by its field
   * name. The buffer ones get the other shape first and the buffer second, bufferBounds excepted.
   * circleCircularArc, arcCircularArc and ellipseCircularArc get the circular arc first.
   */
  private AbstractIntersector bufferBuffer;
  private AbstractIntersector bufferPolygon;
  private AbstractIntersector bufferPolyline;
  private AbstractIntersector bufferCircle;
  private AbstractIntersector bufferPolypoint;
  private AbstractIntersector boundsArc;
  private AbstractIntersector boundsArcBand;
  private AbstractIntersector boundsCircle;
  private AbstractIntersector boundsEllipse;
  private AbstractIntersector polylineBounds;
  private AbstractIntersector polygonBounds;
  private AbstractIntersector polypointBounds;
  private AbstractIntersector bufferBounds;
  private AbstractIntersector polygonArc;
  private AbstractIntersector polygonArcBand;
  private AbstractIntersector polylineArc;
  private AbstractIntersector polylineArcBand;
  private AbstractIntersector polypointArc;
  private AbstractIntersector polypointArcBand;
  private AbstractIntersector bufferArc;
  private AbstractIntersector bufferArcBand;
  private AbstractIntersector arcCircle;
  private AbstractIntersector arcBandCircle;
  private AbstractIntersector arcArc;
  private AbstractIntersector arcBandArc;
  private AbstractIntersector arcBandArcBand;
  private AbstractIntersector boundsCircularArc;
  private AbstractIntersector polygonCircularArc;
  private AbstractIntersector polylineCircularArc;
  private AbstractIntersector polypointCircularArc;
  private AbstractIntersector bufferCircularArc;
  private AbstractIntersector circleCircularArc;
  private AbstractIntersector arcCircularArc;
  private AbstractIntersector circularArcCircularArc;
  private AbstractIntersector arcBandCircularArc;
  private AbstractIntersector ellipseCircularArc;
  private AbstractIntersector ellipseCircle;
  private AbstractIntersector ellipseEllipse;
  private AbstractIntersector bufferEllipse;
  private AbstractIntersector arcEllipse;
  private AbstractIntersector arcBandEllipse;
  private AbstractIntersector polypointEllipse;
  private AbstractIntersector polylineEllipse;
  private AbstractIntersector polygonEllipse;
  /**
   * Handles every pair in which either shape is a Contour, and the polygons produced by the
   * ConvertibleShape fallback. It is built with this tester as well as the ellipsoid.
   */
  private AbstractIntersector pointOperation;
  /**
   * Handles every pair in which either shape is a CompositeShape and neither is a Contour. Like
   * pointOperation, it is built with this tester.
   */
  private AbstractIntersector compositeOperation;

  /**
   * Stays empty until the constructor fills it. An intersector left out of this array keeps the
   * settings it was built with when setEllipsoid, setTolerance or setMaxDistance is called later.
   */
  private AbstractIntersector[] children = new AbstractIntersector[0];
  /**
   * The values returned by the getters; setters update them and then push the same value into
   * every child.
   */
  private Ellipsoid ellipsoid;
  private double tolerance;
  private double maxDistance;

  /**
   * Chains through the one-argument constructor, so it also gets the default tolerance and max
   * distance and turns the default relation off.
   */
  public ShapeRelationTester() {
    this( new TLcdEllipsoid() );
  }

  public ShapeRelationTester( Ellipsoid ellipsoid ) {
    this( ellipsoid, DEFAULT_TOLERANCE, DEFAULT_MAX_DISTANCE );

    // Only the one- and no-argument constructors disable the default relation. A caller of the
    // three-argument constructor keeps the superclass setting.
    setDefaultRelationEnabled( false );
  }

  public ShapeRelationTester( Ellipsoid ellipsoid, double tolerance, double maxDistance ) {
    // The same ellipsoid instance is passed to each intersector's constructor below, so all of
    // them start on one shared model.
    this.ellipsoid = ellipsoid;

    // These are inherited fields. The children array casts each of them to AbstractIntersector, so
    // any replacement must be one, or construction fails with a ClassCastException.
    defaultRelation = new BoundsRelator();
    pointPointRelation = new GeometryRelator();
    
    // These kind-level relations are not called directly by the dispatch in relate or
    // relateAndCollect. They are only given settings through children.
    surfaceSurfaceRelation = new CircleRelation2(ellipsoid);
    linearLinearRelation = new PolygonPolygonRelation(ellipsoid);
    linearArealRelation = new PolygonPolylineIntersector(ellipsoid);
    linearCurveRelation = new PolygonMultiPointRelation(ellipsoid);
    linearSurfaceRelation = new PolygonPolylineRelation(ellipsoid);

    arealArealRelation = new PolylineRelation(ellipsoid);
    arealCurveRelation = new PolylineMultiPointRelation(ellipsoid);
    arealSurfaceRelation = new PolygonSurfaceRelation(ellipsoid);

    curveCurveRelation = new PolypointCircleRelation(ellipsoid);
    curveSurfaceRelation = new PolypointPolylineRelation(ellipsoid);

    shapePointRelation = new NullRelation();

    // Buffer intersectors take the other shape as first argument and the buffer as second, except
    // bufferBounds, which takes the buffer first.
    bufferBuffer = new PolygonPolygonRelator(ellipsoid);
    bufferPolygon = new PolygonGeodesicRelation( ellipsoid );
    bufferPolyline = new PolylineDelegatingRelation( ellipsoid );
    bufferCircle = new CircularShapeRelator( ellipsoid );
    bufferPolypoint = new BufferPolypointRelation( ellipsoid );
    bufferBounds = new PolygonRectangleRelator(ellipsoid);

    boundsArc = new RectangleEllipseRelator2(ellipsoid);
    boundsArcBand = new RectangleQuadRelator(ellipsoid);
    boundsCircle = new ShapeRectangleRelator(ellipsoid);
    boundsEllipse = new RectangleEllipseRelator( ellipsoid );
    boundsCircularArc = new SegmentRectangleRelator( ellipsoid );

    polylineBounds = new PolylineRectangleRelation(ellipsoid);
    polygonBounds = new PolygonRectangleRelation(ellipsoid);
    polypointBounds = new PolygonRectangleRelator2(ellipsoid);

    polygonArc = new CircleRelation(ellipsoid);
    polygonArcBand = new EllipseRelation(ellipsoid);
    polygonCircularArc = new PolygonSegmentRelation( ellipsoid );
    polygonEllipse = new PolygonEllipseRelation(ellipsoid);

    polylineArc = new PolylineEllipseRelation(ellipsoid);
    polylineArcBand = new PolylineAreaRelation(ellipsoid);
    polylineCircularArc = new PolylineRingRelation( ellipsoid );
    polylineEllipse = new PolylineEllipseRelation2( ellipsoid );

    polypointArc = new MultiPointPolygonRelation(ellipsoid);
    polypointArcBand = new MultiPointEllipseRelation( ellipsoid );
    polypointCircularArc = new PolypointCircularArcRelation( ellipsoid );
    polypointEllipse = new PolypointEllipseRelation( ellipsoid );

    bufferArc = new EllipseAreaIntersector( ellipsoid );
    bufferArcBand = new CircleContainment( ellipsoid );
    bufferCircularArc = new BufferedLineIntersector( ellipsoid );
    bufferEllipse = new BufferedEllipseIntersector( ellipsoid );

    arcArc = new EllipseEllipseUtil(ellipsoid);
    arcCircle = new EllipseCircleIntersector( ellipsoid );
    arcCircularArc = new CircleEllipseRelator( ellipsoid );
    arcEllipse = new EllipseEllipseIntersector(ellipsoid);

    arcBandArc = new EllipseContainmentRelation(ellipsoid);
    arcBandArcBand = new EllipseRelation2(ellipsoid);
    arcBandCircle = new CircleArcContainment(ellipsoid);
    arcBandCircularArc = new LineContainment( ellipsoid );
    arcBandEllipse = new EllipseContainment( ellipsoid );

    circleCircularArc = new CircleIntersector( ellipsoid );

    circularArcCircularArc = new SegmentPairIntersector(ellipsoid);

    ellipseCircle = new EllipseAreaIntersector2( ellipsoid );
    ellipseCircularArc = new EllipseIntersector( ellipsoid );
    ellipseEllipse = new EllipseOverlapRelation( ellipsoid );

    // These two receive this tester as well as the ellipsoid. They are the only intersectors built
    // with it.
    pointOperation = new GeodesicRelator(this, ellipsoid);
    compositeOperation = new EllipsoidalRelator(this, ellipsoid);

    // Lists every intersector built above, the inherited ones included, 59 in all. Each must be
    // here for the setters' loops to reach it.
    children = new AbstractIntersector[] {
        (AbstractIntersector) defaultRelation,
        (AbstractIntersector) pointPointRelation,
        (AbstractIntersector) surfaceSurfaceRelation,
        (AbstractIntersector) linearLinearRelation,
        (AbstractIntersector) linearArealRelation,
        (AbstractIntersector) linearCurveRelation,
        (AbstractIntersector) linearSurfaceRelation,
        (AbstractIntersector) arealArealRelation,
        (AbstractIntersector) arealCurveRelation,
        (AbstractIntersector) arealSurfaceRelation,
        (AbstractIntersector) curveCurveRelation,
        (AbstractIntersector) curveSurfaceRelation,
        bufferBuffer,
        bufferPolygon,
        bufferPolyline,
        bufferCircle,
        bufferPolypoint,
        (AbstractIntersector) shapePointRelation,
        boundsArc,
        boundsArcBand,
        boundsCircle,
        boundsEllipse,
        polylineBounds,
        polygonBounds,
        polypointBounds,
        bufferBounds,
        polygonArc,
        polygonArcBand,
        polylineArc,
        polylineArcBand,
        polypointArc,
        polypointArcBand,
        arcCircle,
        arcArc,
        bufferArc,
        arcBandArc,
        arcBandArcBand,
        bufferArcBand,
        arcBandCircle,
        boundsCircularArc,
        polygonCircularArc,
        polylineCircularArc,
        polypointCircularArc,
        bufferCircularArc,
        circleCircularArc,
        arcCircularArc,
        circularArcCircularArc,
        arcBandCircularArc,
        ellipseCircularArc,
        ellipseCircle,
        ellipseEllipse,
        bufferEllipse,
        arcEllipse,
        arcBandEllipse,
        polypointEllipse,
        polylineEllipse,
        polygonEllipse,
        pointOperation,
        compositeOperation
    };

    // Runs after children is filled, so the loops inside these setters reach every intersector.
    // Run before that point, the loops would see the empty array and only set this object's field.
    setMaxDistance( maxDistance );
    setTolerance( tolerance );
    // pointBuffer is an inherited field; this constructor gives it a fresh PointList.
    this.pointBuffer = new PointList();
  }

  public void setTraceOn( boolean traceOn ) {
    // Replaces the static logger, so switching tracing on or off through one instance changes what
    // isTraceOn reports for all of them.
    sLogger = LogConfig.withTracedObject( sLogger, this, traceOn );
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The intersectors were given the constructor's ellipsoid directly, so this loop is what moves
   * them to a new one; getEllipsoid and convertToShape read the updated field.
   */
  public void setEllipsoid( Ellipsoid ellipsoid ) {
    this.ellipsoid = ellipsoid;

    for ( int i = 0; i < children.length; i++ ) {
      children[ i ].setEllipsoid( ellipsoid );
    }
  }

  /**
   * Each child gets the same tolerance value; no range check is made here.
   */
  public void setTolerance( double tolerance ) {
    this.tolerance = tolerance;

    for ( int i = 0; i < children.length; i++ ) {
      children[ i ].setTolerance( tolerance );
    }
  }

  /**
   * Each child gets the same max distance; no range check is made here.
   */
  public void setMaxDistance( double maxDistance ) {
    this.maxDistance = maxDistance;

    for ( int i = 0; i < children.length; i++ ) {
      children[ i ].setMaxDistance( maxDistance );
    }
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public double getTolerance() {
    return tolerance;
  }

  public double getMaxDistance() {
    return maxDistance;
  }

  @Override
  public boolean relate( ILcdShape shape1, ILcdShape shape2, int topology ) throws IllegalArgumentException {
    // A Contour on either side wins over every other test. When only shape2 is a Contour, it is
    // moved first and the topology is reversed, because pointOperation expects the Contour as its
    // first argument.
    if (shape1 instanceof Contour || shape2 instanceof Contour) {
      return (shape1 instanceof Contour) ?
          pointOperation.relate(shape1, shape2, topology) :
          pointOperation.relate(shape2, shape1, reverseRelation(topology));
    }
    else if ((shape1 instanceof CompositeShape) || (shape2 instanceof CompositeShape)) {
      // Same swap rule as for Contour. Because the Contour test comes first, a Contour paired with
      // a composite goes to pointOperation.
      return (shape1 instanceof CompositeShape) ?
          compositeOperation.relate(shape1, shape2, topology) :
          compositeOperation.relate(shape2, shape1, reverseRelation(topology));
    }
    else if ((shape1 instanceof Buffer && hasArealBaseShape((Buffer) shape1)) || shape1 instanceof Buffer2D || (shape2 instanceof Buffer && hasArealBaseShape((Buffer) shape2)) || shape2 instanceof Buffer2D) {
      // The buffer is passed as second shape, so the topology is reversed when it came first.
      final ILcdShape bufferShape;
      // A Buffer only counts here when hasArealBaseShape accepts it; a Buffer2D always counts. Any
      // other Buffer skips this branch and is handled by the later chains or by the superclass.
      final ILcdShape otherShape;
      final int adjustedTopology;

      // When both shapes qualify, shape1 becomes bufferShape, so a buffer-with-buffer pair is
      // passed as (shape2, shape1) with reverseRelation(topology).
      if ((shape1 instanceof Buffer && hasArealBaseShape((Buffer) shape1)) || shape1 instanceof Buffer2D) {
        bufferShape = shape1;
        otherShape = shape2;
        adjustedTopology = reverseRelation(topology);
      } else if ( (shape2 instanceof Buffer && hasArealBaseShape((Buffer) shape2)) || shape2 instanceof Buffer2D) {
        bufferShape = shape2;
        otherShape = shape1;
        adjustedTopology = topology;
      } else {
        bufferShape = null;
        otherShape = null;
        adjustedTopology = topology;
      }

      // If otherShape matches none of the kinds below, nothing is returned here and control drops
      // to the per-kind chains. A DerivedBounds is one such case.
      if (bufferShape != null && otherShape != null) {
        if ((otherShape instanceof Buffer && hasArealBaseShape((Buffer) otherShape)) || otherShape instanceof Buffer2D) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Buffer" );
          }
          // bufferBuffer gets otherShape first, following the same convention as the other buffer
          // intersectors.
          return bufferBuffer.relate( otherShape, bufferShape, adjustedTopology );
        }
        else if ( otherShape instanceof ILcdPolygon ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Polygon" );
          }
          return bufferPolygon.relate(otherShape, bufferShape, adjustedTopology);
        }
        else if ( otherShape instanceof ILcdPolyline ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Polyline" );
          }
          return bufferPolyline.relate(otherShape, bufferShape, adjustedTopology);
        }
        else if ( (otherShape instanceof ILcdCircle) || (otherShape instanceof CircularShape) ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Circle" );
          }
          return bufferCircle.relate(otherShape, bufferShape, adjustedTopology);
        }
        else if ( otherShape instanceof ILcdArc ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Arc" );
          }
          return bufferArc.relate(otherShape, bufferShape, adjustedTopology);
        }
        else if ( (otherShape instanceof ILcdCircularArc) || (otherShape instanceof CircularArcSegment) ||  (otherShape instanceof CircularArcCurve) ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Circular Arc" );
          }
          return bufferCircularArc.relate(otherShape, bufferShape, adjustedTopology);
        }
        else if ( otherShape instanceof Polypoint ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Polypoint" );
          }
          return bufferPolypoint.relate(otherShape, bufferShape, adjustedTopology);
        }
        else if ( otherShape instanceof ArcBand ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with ArcBand" );
          }
          return bufferArcBand.relate(otherShape, bufferShape, adjustedTopology);
        }
        else if ( otherShape instanceof Ellipse ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Ellipse" );
          }
          return bufferEllipse.relate(otherShape, bufferShape, adjustedTopology);
        }
        else if ( (otherShape instanceof ILcdBounds) && !(otherShape instanceof DerivedBounds) ) {
          // DerivedBounds is excluded here, and in every bounds test below, so such bounds fall
          // through to later routes instead of the bounds intersectors.
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Bounds" );
          }
          // bufferBounds takes the buffer first, so the already adjusted topology is reversed once
          // more. With the buffer in shape2 this passes reverseRelation(topology); with the buffer
          // in shape1 it passes reverseRelation(reverseRelation(topology)).
          return bufferBounds.relate(bufferShape, otherShape, reverseRelation(adjustedTopology));
        }
      }
    }

    // From here on the chain keys on shape1's kind. Intersectors whose expected first argument is
    // shape1's kind are called as is; the others get the shapes swapped and
    // reverseRelation(topology).
    if (shape1 instanceof ILcdPolygon) {

      if (shape2 instanceof ILcdArc) {
        // ILcdArc is tested before the circular-arc kinds, so a shape implementing both uses
        // polygonArc.
        return polygonArc.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return polygonCircularArc.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ArcBand ) {
        return polygonArcBand.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof Ellipse ) {
        return polygonEllipse.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        // Only the kinds tested here are covered for a polygon. A polygon with another polygon, a
        // polyline or a circle gets no case and falls through.
        return polygonBounds.relate(shape1, shape2, topology);
      }
    }

    else if (shape1 instanceof ILcdPolyline) {

      if (shape2 instanceof ILcdArc) {
        // Polyline branch: shape order already matches each intersector, so the topology passes
        // through unchanged.
        return polylineArc.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return polylineCircularArc.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ArcBand ) {
        return polylineArcBand.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof Ellipse ) {
        return polylineEllipse.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return polylineBounds.relate(shape1, shape2, topology);
      }
    }

    else if (shape1 instanceof Polypoint) {

      if (shape2 instanceof ILcdArc) {
        // Polypoint branch: shape order already matches each intersector, so the topology passes
        // through unchanged.
        return polypointArc.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return polypointCircularArc.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ArcBand ) {
        return polypointArcBand.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof Ellipse ) {
        return polypointEllipse.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return polypointBounds.relate(shape1, shape2, topology);
      }
    }

    else if ( (shape1 instanceof ILcdBounds) && !(shape1 instanceof DerivedBounds) ) {

      if (shape2 instanceof ILcdArc) {
        return boundsArc.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return boundsCircularArc.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ArcBand ) {
        return boundsArcBand.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        return boundsCircle.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof Ellipse ) {
        return boundsEllipse.relate(shape1, shape2, topology);
      }
      else if (shape2 instanceof ILcdPolygon) {
        // polygonBounds expects the polygon first, so the shapes are swapped and the topology
        // reversed. For example, bounds then polygon with topology T becomes polygon then bounds
        // with reverseRelation(T).
        return polygonBounds.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineBounds.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof Polypoint) {
        return polypointBounds.relate(shape2, shape1, reverseRelation(topology));
      }
    }

    else if ( (shape1 instanceof ILcdCircle) || (shape1 instanceof CircularShape) ) {
      if (shape2 instanceof ILcdArc) {
        // Every intersector in the circle branch takes the circle second, so each call here swaps
        // the shapes and reverses the topology.
        return arcCircle.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return circleCircularArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandCircle.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( shape2 instanceof Ellipse ) {
        return ellipseCircle.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        // A circle with a polygon, polyline or polypoint has no case here and falls through.
        return boundsCircle.relate(shape2, shape1, reverseRelation(topology));
      }
    }

    else if (shape1 instanceof ILcdArc) {

      if (shape2 instanceof ILcdPolygon) {
        // Arc branch: the polygon, polyline and polypoint intersectors take the arc second, hence
        // the swap.
        return polygonArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof Polypoint) {
        return polypointArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        // Circles are tested before ILcdArc on shape2, so a shape implementing both goes to
        // arcCircle and not arcArc.
        return arcCircle.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ILcdArc ) {
        return arcArc.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        // arcCircularArc takes the circular arc first, so the arc in shape1 is moved second and
        // the topology reversed.
        return arcCircularArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( shape2 instanceof Ellipse ) {
        // arcEllipse takes the arc first, so no swap is needed here.
        return arcEllipse.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return boundsArc.relate(shape2, shape1, reverseRelation(topology));
      }
    }

    else if ( (shape1 instanceof ILcdCircularArc) || (shape1 instanceof CircularArcSegment) ||  (shape1 instanceof CircularArcCurve) ) {

      if (shape2 instanceof ILcdPolygon) {
        // Circular-arc branch: polygon, polyline, polypoint, arc band and bounds intersectors take
        // the circular arc second, so those calls swap.
        return polygonCircularArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineCircularArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof Polypoint) {
        return polypointCircularArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        // circleCircularArc, arcCircularArc and ellipseCircularArc take the circular arc first, so
        // these calls keep the order.
        return circleCircularArc.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ILcdArc ) {
        return arcCircularArc.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return circularArcCircularArc.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandCircularArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( shape2 instanceof Ellipse ) {
        return ellipseCircularArc.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return boundsCircularArc.relate(shape2, shape1, reverseRelation(topology));
      }
    }

    else if (shape1 instanceof ArcBand) {

      if (shape2 instanceof ILcdPolygon) {
        // Arc-band branch: only the polygon, polyline, polypoint and bounds intersectors take the
        // arc band second and need the swap.
        return polygonArcBand.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineArcBand.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof Polypoint) {
        return polypointArcBand.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        return arcBandCircle.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ILcdArc ) {
        return arcBandArc.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return arcBandCircularArc.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandArcBand.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof Ellipse ) {
        return arcBandEllipse.relate(shape1, shape2, topology);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return boundsArcBand.relate(shape2, shape1, reverseRelation(topology));
      }
    }

    else if (shape1 instanceof Ellipse) {

      if (shape2 instanceof ILcdPolygon) {
        // Ellipse branch: every case swaps except ellipseCircle and ellipseEllipse, which take the
        // ellipse first.
        return polygonEllipse.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineEllipse.relate(shape2, shape1, reverseRelation(topology));
      }
      else if (shape2 instanceof Polypoint) {
        return polypointEllipse.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        return ellipseCircle.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof Ellipse ) {
        // Ellipse is tested before ILcdArc on shape2, so a shape implementing both goes to
        // ellipseEllipse.
        return ellipseEllipse.relate(shape1, shape2, topology);
      }
      else if ( shape2 instanceof ILcdArc ) {
        return arcEllipse.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return ellipseCircularArc.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandEllipse.relate(shape2, shape1, reverseRelation(topology));
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return boundsEllipse.relate(shape2, shape1, reverseRelation(topology));
      }
    }

    // Reached when no route above returned. shape1 is converted first; if it is not convertible,
    // or toPolygon gives null, shape2 is tried, and if that fails too the superclass decides.
    if (shape1 instanceof ConvertibleShape || shape2 instanceof ConvertibleShape) {
      if (shape1 instanceof ConvertibleShape) {
        Contour polygon = ShapeConverter.toPolygon((ConvertibleShape)shape1);
        if (polygon != null) {
          // The polygon replaces shape1 in first place, so the topology is kept.
          return pointOperation.relate(polygon, shape2, topology);
        }
      }
      if (shape2 instanceof ConvertibleShape) {
        Contour polygon = ShapeConverter.toPolygon((ConvertibleShape)shape2);
        if (polygon != null) {
          // The polygon made from shape2 is moved first, so the topology is reversed to keep its
          // meaning.
          return pointOperation.relate(polygon, shape1, reverseRelation(topology));
        }
      }
    }
    // Any pair with no route in this class, or whose conversion produced null, is decided by the
    // superclass.
    return super.relate(shape1, shape2, topology);
  }

  @Override
  public boolean relateAndCollect( ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean keepResults ) {
    // A Contour on either side goes to pointOperation as its first argument, as in relate.
    if (shape1 instanceof Contour || shape2 instanceof Contour) {
      return (shape1 instanceof Contour) ?
          pointOperation.relateAndCollect(shape1, shape2, pointBuffer, keepResults) :
          pointOperation.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
    }
    else if ((shape1 instanceof CompositeShape) || (shape2 instanceof CompositeShape)) {
      return (shape1 instanceof CompositeShape) ?
          compositeOperation.relateAndCollect(shape1, shape2, pointBuffer, keepResults) :
          compositeOperation.relateAndCollect(shape2, shape1, pointBuffer, keepResults );
    }
    else if ((shape1 instanceof Buffer && hasArealBaseShape((Buffer) shape1)) || shape1 instanceof Buffer2D || (shape2 instanceof Buffer && hasArealBaseShape((Buffer) shape2)) || shape2 instanceof Buffer2D) {
      // Chooses bufferShape by the same rule as relate: shape1 wins when both shapes are
      // qualifying buffers.
      final ILcdShape bufferShape;
      final ILcdShape otherShape;

      if ((shape1 instanceof Buffer && hasArealBaseShape((Buffer) shape1)) || shape1 instanceof Buffer2D) {
        bufferShape = shape1;
        otherShape = shape2;
      } else if ( (shape2 instanceof Buffer && hasArealBaseShape((Buffer) shape2)) || shape2 instanceof Buffer2D) {
        bufferShape = shape2;
        otherShape = shape1;
      } else {
        bufferShape = null;
        otherShape = null;
      }

      // An otherShape matching none of the cases drops through to the per-kind chains, as in
      // relate.
      if (bufferShape != null && otherShape != null) {
        if ((otherShape instanceof Buffer && hasArealBaseShape((Buffer) otherShape)) || otherShape instanceof Buffer2D) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Buffer" );
          }
          // Argument order matches the call made by relate for the same pair, so both methods hand
          // a given intersector the same shapes.
          return bufferBuffer.relateAndCollect(otherShape, bufferShape, pointBuffer, keepResults);
        }
        else if ( otherShape instanceof ILcdPolygon ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Polygon" );
          }
          return bufferPolygon.relateAndCollect(otherShape, bufferShape, pointBuffer, keepResults);
        }
        else if ( otherShape instanceof ILcdPolyline ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Polyline" );
          }
          return bufferPolyline.relateAndCollect(otherShape, bufferShape, pointBuffer, keepResults);
        }
        else if ( (otherShape instanceof ILcdCircle) || (otherShape instanceof CircularShape) ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Circle" );
          }
          return bufferCircle.relateAndCollect(otherShape, bufferShape, pointBuffer, keepResults);
        }
        else if ( otherShape instanceof ILcdArc ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Arc" );
          }
          return bufferArc.relateAndCollect(otherShape, bufferShape, pointBuffer, keepResults);
        }
        else if ( (otherShape instanceof ILcdCircularArc) || (otherShape instanceof CircularArcSegment) ||  (otherShape instanceof CircularArcCurve) ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Circular Arc" );
          }
          return bufferCircularArc.relateAndCollect(otherShape, bufferShape, pointBuffer, keepResults);
        }
        else if ( otherShape instanceof Polypoint ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Polypoint" );
          }
          return bufferPolypoint.relateAndCollect(otherShape, bufferShape, pointBuffer, keepResults);
        }
        else if ( otherShape instanceof ArcBand ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with ArcBand" );
          }
          return bufferArcBand.relateAndCollect(otherShape, bufferShape, pointBuffer, keepResults);
        }
        else if ( otherShape instanceof Ellipse ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Ellipse" );
          }
          return bufferEllipse.relateAndCollect(otherShape, bufferShape, pointBuffer, keepResults);
        }
        else if ( (otherShape instanceof ILcdBounds) && !(otherShape instanceof DerivedBounds) ) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace( "EBT: Buffer with Bounds" );
          }
          // Buffer first and bounds second, the same order relate uses for bufferBounds.
          return bufferBounds.relateAndCollect(bufferShape, otherShape, pointBuffer, keepResults);
        }
      }
    }

    // The chains below mirror those in relate case for case. They pick the same intersector and
    // swap the shapes in the same places.
    if (shape1 instanceof ILcdPolygon) {

      if (shape2 instanceof ILcdArc) {
        return polygonArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return polygonCircularArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ArcBand ) {
        return polygonArcBand.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof Ellipse ) {
        return polygonEllipse.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return polygonBounds.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
    }

    else if (shape1 instanceof ILcdPolyline) {

      if (shape2 instanceof ILcdArc) {
        return polylineArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return polylineCircularArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ArcBand ) {
        return polylineArcBand.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof Ellipse ) {
        return polylineEllipse.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return polylineBounds.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
    }

    else if (shape1 instanceof Polypoint) {

      if (shape2 instanceof ILcdArc) {
        return polypointArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return polypointCircularArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ArcBand ) {
        return polypointArcBand.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof Ellipse ) {
        return polypointEllipse.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return polypointBounds.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
    }

    else if ( (shape1 instanceof ILcdBounds) && !(shape1 instanceof DerivedBounds) ) {

      if (shape2 instanceof ILcdArc) {
        return boundsArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return boundsCircularArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ArcBand ) {
        return boundsArcBand.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        return boundsCircle.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof Ellipse ) {
        return boundsEllipse.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if (shape2 instanceof ILcdPolygon) {
        // Bounds with a polygon, polyline or polypoint is passed with the bounds second, matching
        // the order these intersectors get from relate.
        return polygonBounds.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineBounds.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof Polypoint) {
        return polypointBounds.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
    }

    else if ( (shape1 instanceof ILcdCircle) || (shape1 instanceof CircularShape) ) {
      if (shape2 instanceof ILcdArc) {
        // Every call in the circle branch moves the circle second, as in relate.
        return arcCircle.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return circleCircularArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandCircle.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof Ellipse ) {
        return ellipseCircle.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return boundsCircle.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
    }

    else if (shape1 instanceof ILcdArc) {

      // Arc branch: the swaps here match the ones in relate's arc branch.
      if (shape2 instanceof ILcdPolygon) {
        return polygonArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof Polypoint) {
        return polypointArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        return arcCircle.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ILcdArc ) {
        return arcArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return arcCircularArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof Ellipse ) {
        return arcEllipse.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return boundsArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
    }

    else if ( (shape1 instanceof ILcdCircularArc) || (shape1 instanceof CircularArcSegment) ||  (shape1 instanceof CircularArcCurve) ) {

      // Circular-arc branch: the shapes are swapped exactly where relate swaps them.
      if (shape2 instanceof ILcdPolygon) {
        return polygonCircularArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineCircularArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof Polypoint) {
        return polypointCircularArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        return circleCircularArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ILcdArc ) {
        return arcCircularArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return circularArcCircularArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandCircularArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof Ellipse ) {
        return ellipseCircularArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return boundsCircularArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
    }

    else if (shape1 instanceof ArcBand) {

      // Arc-band branch: the shapes are swapped exactly where relate swaps them.
      if (shape2 instanceof ILcdPolygon) {
        return polygonArcBand.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineArcBand.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof Polypoint) {
        return polypointArcBand.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        return arcBandCircle.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ILcdArc ) {
        return arcBandArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return arcBandCircularArc.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandArcBand.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof Ellipse ) {
        return arcBandEllipse.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return boundsArcBand.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
    }

    else if (shape1 instanceof Ellipse) {

      // Ellipse branch: the shapes are swapped exactly where relate swaps them.
      if (shape2 instanceof ILcdPolygon) {
        return polygonEllipse.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof ILcdPolyline) {
        return polylineEllipse.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if (shape2 instanceof Polypoint) {
        return polypointEllipse.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircle) || (shape2 instanceof CircularShape) ) {
        return ellipseCircle.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ILcdArc ) {
        return arcEllipse.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdCircularArc) || (shape2 instanceof CircularArcSegment) ||  (shape2 instanceof CircularArcCurve) ) {
        return ellipseCircularArc.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof ArcBand ) {
        return arcBandEllipse.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
      else if ( shape2 instanceof Ellipse ) {
        return ellipseEllipse.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
      }
      else if ( (shape2 instanceof ILcdBounds) && !(shape2 instanceof DerivedBounds) ) {
        return boundsEllipse.relateAndCollect(shape2, shape1, pointBuffer, keepResults);
      }
    }

    // Same conversion fallback as relate. Here the shape2 polygon is moved first with no other
    // adjustment, since there is no topology to reverse.
    if (shape1 instanceof ConvertibleShape || shape2 instanceof ConvertibleShape) {
      if (shape1 instanceof ConvertibleShape) {
        Contour polygon = ShapeConverter.toPolygon((ConvertibleShape)shape1);
        if (polygon != null) {
          return pointOperation.relateAndCollect(polygon, shape2, pointBuffer, keepResults);
        }
      }
      if (shape2 instanceof ConvertibleShape) {
        Contour polygon = ShapeConverter.toPolygon((ConvertibleShape)shape2);
        if (polygon != null) {
          return pointOperation.relateAndCollect(polygon, shape1, pointBuffer, keepResults);
        }
      }
    }
    // Pairs with no route here, or whose conversion gave null, are left to the superclass, which
    // receives the same buffer and flag.
    return super.relateAndCollect(shape1, shape2, pointBuffer, keepResults);
  }

  @Override
  protected Contour convertToShape( Buffer shape ) {
    return Geodesics.bufferContour( shape, getEllipsoid() );
  }
}
