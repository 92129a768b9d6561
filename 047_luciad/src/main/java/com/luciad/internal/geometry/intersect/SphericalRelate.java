/*
 * Decides spatial relations between two shapes on a sphere by picking an operator from the runtime
 * types of the pair. Both relate and relateAndCollect try these steps in order: complex polygons
 * through geometryCollectionOperator, compound, buffered-line and collection shapes through
 * compositeOperator, a table of typed pairs, non-point bounds through geodeticOperator, line
 * groups converted to complex polygons, and last the superclass's generic relations with a
 * geodetic fallback. Shapes are swapped when an operator expects them the other way round. The
 * radius-built operators and the ellipsoid share one radius, which setRadius updates together.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Geodesics;
import com.luciad.internal.arc.ShapeRelationTester;
import com.luciad.internal.geometry.DispatchingTopologyRelation;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.geometry.PointList;
import com.luciad.internal.geometry.ShapeConverter;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.shape2D.GeodesicBufferedLine;

/**
 * Topology relation that dispatches pairs of shapes to spherical operators, using a sphere with a configurable
 * radius.
 */
public class SphericalRelate extends DispatchingTopologyRelation {

  /**
   * Default sphere radius in meters, used by the no-argument constructor and as the starting value
   * of radius.
   */
  public static double EARTH_RADIUS = 6371100; //in meter

  /**
   * Built over ellipsoid. relate uses it for pairs with a non-point bounds shape and whenever the
   * superclass rejects a pair, and convertToShape buffers compound shapes on its ellipsoid.
   */
  private ShapeRelationTester geodeticOperator;
  /**
   * A sphere, because both axes are set to radius. setRadius changes these axes in place instead
   * of creating a new ellipsoid, and geodeticOperator is not rebuilt.
   */
  private TLcdEllipsoid ellipsoid;
  /**
   * Like every field down to boxMultiPointOperator except compositeOperator, this operator is
   * created by createTypedOperators. relate picks it from the runtime types of both shapes, not
   * from its field name: it serves an ILcdPolygon paired with an ILcdArc, in either order.
   */
  private IntersectionOperator pointLineOperator;
  private IntersectionOperator pointPointOperator;
  private IntersectionOperator linePointOperator;
  private IntersectionOperator lineLineOperator;
  private IntersectionOperator lineAreaOperator;
  private IntersectionOperator areaLineOperator;
  private IntersectionOperator areaPointOperator;
  private IntersectionOperator pointAreaOperator;
  private IntersectionOperator areaAreaOperator;
  private IntersectionOperator lineAreaPointOperator;
  private IntersectionOperator lineLineAreaOperator;

  /**
   * A BufferedRelation given this dispatcher. It is created once in the constructor, setRadius
   * leaves it in place, and it always receives the compound, buffered-line or collection shape as
   * its second argument.
   */
  private IntersectionOperator compositeOperator;
  /**
   * Serves a non-point ILcdBounds paired with a circular arc by center point, by bulge or by three
   * points, always with the bounds shape first.
   */
  private IntersectionOperator envelopeOperator;

  private IntersectionOperator multiPointOperator;
  private IntersectionOperator ellipseLabelOperator;
  private IntersectionOperator multiAreaOperator;
  private IntersectionOperator multiAreaPointOperator;
  private IntersectionOperator multiAreaLineOperator;
  private IntersectionOperator multiLineAreaOperator;
  private IntersectionOperator multiBoxOperator;
  private IntersectionOperator boxBoxOperator;
  private IntersectionOperator boxAreaOperator;
  private IntersectionOperator boxLineOperator;
  private IntersectionOperator boxPointOperator;
  private IntersectionOperator boxPointsOperator;
  private IntersectionOperator boxMultiPointOperator;

  /**
   * A SphericalRelation that takes any complex polygon as its first argument, including one
   * converted from a LineGroupShape. setRadius updates it rather than replacing it.
   */
  private IntersectionOperator geometryCollectionOperator;
  /**
   * Overwritten by every constructor, so getRadius returns the value last set by a constructor or
   * by setRadius.
   */
  private double radius = EARTH_RADIUS;

  /**
   * Uses the value of EARTH_RADIUS at the moment of construction.
   */
  public SphericalRelate() {
    this(EARTH_RADIUS);
  }

  /**
   * Builds the whole operator set for one sphere radius. The ellipsoid gets its axes before
   * geodeticOperator is created from it, and pointBuffer is assigned last.
   */
  public SphericalRelate(double radius) {
    this.radius = radius;
    ellipsoid = new TLcdEllipsoid();
    // Equal axes turn the ellipsoid into a sphere, with both axes at 6371100 m when the default
    // constructor is used.
    ellipsoid.setAxes(radius, radius);
    geodeticOperator = new ShapeRelationTester(ellipsoid);
    //The default operator, which relates the bounds of both shapes.
    defaultRelation = new BoundsRelate();

    //The operators for the generic shape pairs handled by the superclass.
    pointPointRelation = new RectangleRelation();

    // Of the generic relations, only CircleCircleRelation, PolygonCircleIntersector,
    // CircleRelation and CircleRelation3 take the radius. The others are built without it, and
    // setRadius leaves them unchanged.
    surfaceSurfaceRelation = new CircleCircleRelation(radius);
    linearLinearRelation = new PolygonPolygonIntersector();
    linearArealRelation = new PolygonIntersection();
    linearCurveRelation = new PointsContainment();
    linearSurfaceRelation = new PolygonCircleIntersector(radius);
    arealArealRelation = new LinearRelation();
    arealCurveRelation = new PolylinePointRelation();
    arealSurfaceRelation = new CircleRelation(radius);
    curveCurveRelation = new PointSetRelation();
    curveSurfaceRelation = new CircleRelation3(radius);
    shapePointRelation = new PointRelation();

    //All the required spherical implementations for typed geometries.
    createTypedOperators(radius);
    // These two are created only here, after the typed operators, so setRadius keeps the same
    // instances.
    compositeOperator = new BufferedRelation(this);
    geometryCollectionOperator = new SphericalRelation(this, radius);

    // Inherited buffer field, set to a new PointList by this constructor.
    pointBuffer = new PointList();
  }

  /**
   * Updates the stored radius, the radius-aware generic relations, the typed operators,
   * geometryCollectionOperator and the ellipsoid. The casts assume the types assigned in the constructor; any other type in those
   * fields makes this throw ClassCastException.
   */
  public void setRadius(double radius) {
    // Every object built with the radius is updated in place, except the typed operators, which
    // are recreated. geodeticOperator itself is not rebuilt; only its ellipsoid's axes change, as
    // the last step.
    this.radius = radius;
    ((CircleCircleRelation) surfaceSurfaceRelation).setRadius(radius);
    ((PolygonCircleIntersector) linearSurfaceRelation).setRadius(radius);
    ((CircleRelation) arealSurfaceRelation).setRadius(radius);
    ((CircleRelation3) curveSurfaceRelation).setRadius(radius);
    // Replaces all 25 typed operators with new instances built for the new radius.
    createTypedOperators(radius);
    ((SphericalRelation) geometryCollectionOperator).setRadius(radius);
    ellipsoid.setAxes(radius, radius);
  }

  /**
   * Assigns each of the 25 typed fields a new operator for the given radius. It is called from the
   * constructor and from setRadius, and it touches neither compositeOperator nor
   * geometryCollectionOperator.
   */
  private void createTypedOperators(double radius) {
    pointLineOperator = new GeodesicRelationChecker(radius);
    pointPointOperator = new EllipseRelation2(radius);
    linePointOperator = new EllipseIntersection(radius);
    lineLineOperator = new PolygonRadiusRelation(radius);
    lineAreaOperator = new PointDistanceRelation(radius);
    areaLineOperator = new PointContainedRelation(radius);
    areaPointOperator = new EllipseCircleIntersector(radius);
    pointAreaOperator = new GeodesicCircleRelation(radius);
    areaAreaOperator = new EllipseEllipseIntersector(radius);
    lineAreaPointOperator = new EllipseIntersector(radius);
    lineLineAreaOperator = new CircleRelation2(radius);
    envelopeOperator = new RectanglePolylineRelation(radius);
    multiPointOperator = new PolygonSegmentIntersector(radius);
    ellipseLabelOperator = new ArcRelation(radius);
    multiAreaOperator = new PolylineShapeRelation(radius);
    multiAreaPointOperator = new PolylineEllipseRelation(radius);
    multiAreaLineOperator = new CircleCircleIntersector(radius);
    multiLineAreaOperator = new PolylineRelation(radius);
    multiBoxOperator = new LineEllipseIntersector(radius);
    boxBoxOperator = new BoundaryRelation(radius);
    boxAreaOperator = new EllipseCircleIntersector2(radius);
    boxLineOperator = new EllipseRelation(radius);
    boxPointOperator = new EllipseEllipseRelation(radius);
    boxPointsOperator = new EllipseAreaRelation(radius);
    boxMultiPointOperator = new PolygonEllipseIntersector(radius);
  }

  public double getRadius() {
    return radius;
  }

  /**
   * Returns a new PointList on every call, so each caller gets its own buffer.
   */
  protected PointBuffer createCore() {
    return new PointList();
  }

  /**
   * Runs the dispatch steps in a fixed order and returns the answer of the first operator reached.
   * Earlier steps win, so a complex polygon paired with a ShapeCollection goes to
   * geometryCollectionOperator, not compositeOperator. Whenever the shapes are swapped for an
   * operator, relation is passed through reverseRelation to match the new order.
   */
  @Override
  public boolean relate(ILcdShape shapeA, ILcdShape shapeB, int relation) throws IllegalArgumentException {
    // With complex polygons on both sides, shapeA stays first; the shapes are swapped only when
    // shapeB alone is complex.
    if (shapeA instanceof ILcdComplexPolygon || shapeB instanceof ILcdComplexPolygon) {
      return (shapeA instanceof ILcdComplexPolygon) ? geometryCollectionOperator.relate(shapeA, shapeB, relation) :
                                               geometryCollectionOperator.relate(shapeB, shapeA, reverseRelation(relation));
    }
    // Because && binds tighter than ||, a CompoundShape counts here only when hasArealBaseShape is
    // true. A GeodesicBufferedLine or ShapeCollection on either side always counts.
    if (shapeA instanceof CompoundShape && hasArealBaseShape((CompoundShape) shapeA) || shapeA instanceof GeodesicBufferedLine ||
        shapeA instanceof ShapeCollection ||
        shapeB instanceof CompoundShape && hasArealBaseShape((CompoundShape) shapeB) || shapeB instanceof GeodesicBufferedLine ||
        shapeB instanceof ShapeCollection) {
      ILcdShape cs;
      //The composite operator expects the compound, buffered or collection shape as second argument.
      ILcdShape other;
      // Moving shapeA into the second slot reverses the order, hence the reverseRelation. When the
      // special shape is shapeB, the order already fits and relation is kept.
      if (shapeA instanceof CompoundShape || shapeA instanceof GeodesicBufferedLine ||
          shapeA instanceof ShapeCollection) {
        cs = shapeA;
        other = shapeB;
        relation = reverseRelation(relation);
      } else {
        cs = shapeB;
        other = shapeA;
      }
      return compositeOperator.relate(other, cs, relation);
    }
    // Typed pair table. The first branch whose type matches shapeA decides. If shapeB matches none
    // of that branch's cases, nothing is returned there and control drops to the bounds,
    // line-group and generic steps below. Within a branch the order of the instanceof tests
    // matters for shapes that implement several interfaces.
    if (shapeA instanceof ILcdPolygon) {
      if (shapeB instanceof ILcdArc) {
        return pointLineOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiPointOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdArcBand) {
        return pointPointOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof Geometry2D) {
        return boxMultiPointOperator.relate(shapeA, shapeB, relation);
      }
    } else if (shapeA instanceof Ellipse2D2) {
      if (shapeB instanceof ILcdArc) {
        return linePointOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return ellipseLabelOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdArcBand) {
        return lineLineOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof Geometry2D) {
        return boxPointsOperator.relate(shapeA, shapeB, relation);
      }
    } else if (shapeA instanceof Polygon2) {
      if (shapeB instanceof ILcdArc) {
        return lineAreaOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdArcBand) {
        return areaLineOperator.relate(shapeA, shapeB, relation);
      }
    } else if (shapeA instanceof ILcdCircle || shapeA instanceof ILcdCircleBy3Points) {
      // Each operator here takes the circle as its second argument, so the shapes are swapped and
      // the relation reversed. The branches where the circle is shapeB call the same operators
      // without swapping.
      if (shapeB instanceof ILcdArc) {
        return areaPointOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiAreaOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof ILcdArcBand) {
        return pointAreaOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof Geometry2D) {
        return boxAreaOperator.relate(shapeB, shapeA, reverseRelation(relation));
      }
    } else if (shapeA instanceof ILcdArc) {
      // Pairs that the ILcdPolygon, Ellipse2D2 and Polygon2 branches handle with the arc second
      // reach the same operators here, with the shapes swapped back and the relation reversed.
      if (shapeB instanceof ILcdPolygon) {
        return pointLineOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof Ellipse2D2) {
        return linePointOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof Polygon2) {
        return lineAreaOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof ILcdCircle) {
        return areaPointOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof Geometry2D) {
        return boxPointOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdArc) {
        // Two ILcdArc shapes go to areaAreaOperator in their given order. This test comes after
        // the polygon, ellipse, Polygon2, circle and Geometry2D tests, so a shapeB that matches
        // one of those is routed there first.
        return areaAreaOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        // These two operators expect the circular arc or the arc band first, so the ILcdArc moves
        // to the second slot.
        return multiAreaPointOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof ILcdArcBand) {
        return lineAreaPointOperator.relate(shapeB, shapeA, reverseRelation(relation));
      }
    } else if (shapeA instanceof ILcdCircularArcByCenterPoint || shapeA instanceof ILcdCircularArcByBulge || shapeA instanceof ILcdCircularArcBy3Points) {
      if (shapeB instanceof ILcdPolygon) {
        return multiPointOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof Ellipse2D2) {
        return ellipseLabelOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof Polygon2) {
        //No dedicated operator; falls through to the generic handling below.
      } else if (shapeB instanceof ILcdCircle || shapeB instanceof ILcdCircleBy3Points) {
        return multiAreaOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdArc) {
        return multiAreaPointOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        // Two circular arcs of any of the three kinds go to multiAreaLineOperator without
        // swapping.
        return multiAreaLineOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdArcBand) {
        // The arc band moves first because multiLineAreaOperator takes it as its first argument,
        // as in the ILcdArcBand branch.
        return multiLineAreaOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof Geometry2D) {
        return multiBoxOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdBounds && !(shapeB instanceof ILcdPoint)) {
        // The bounds object goes first, matching the later case where a non-point bounds shapeA
        // meets a circular arc.
        return envelopeOperator.relate(shapeB, shapeA, reverseRelation(relation));
      }
    } else if (shapeA instanceof ILcdArcBand) {
      if (shapeB instanceof ILcdPolygon) {
        return pointPointOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof Ellipse2D2) {
        return lineLineOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof Polygon2) {
        return areaLineOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof ILcdCircle) {
        return pointAreaOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdArc) {
        return lineAreaPointOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiLineAreaOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdArcBand) {
        // Two arc bands go to lineLineAreaOperator in their given order.
        return lineLineAreaOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof Geometry2D) {
        return boxLineOperator.relate(shapeA, shapeB, relation);
      }
    } else if (shapeA instanceof Geometry2D) {
      if (shapeB instanceof ILcdArc) {
        return boxPointOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof Geometry2D) {
        // Two Geometry2D shapes are related by boxBoxOperator. Every other pairing with Geometry2D
        // reuses the operator from the other shape's branch, in the argument order that operator
        // expects.
        return boxBoxOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof ILcdCircle) {
        return boxAreaOperator.relate(shapeA, shapeB, relation);
      } else if (shapeB instanceof Ellipse2D2) {
        return boxPointsOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof ILcdPolygon) {
        return boxMultiPointOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiBoxOperator.relate(shapeB, shapeA, reverseRelation(relation));
      } else if (shapeB instanceof ILcdArcBand) {
        return boxLineOperator.relate(shapeB, shapeA, reverseRelation(relation));
      }
    }
    // Reached only when no typed pair returned. A non-point bounds shapeA with a circular arc goes
    // to envelopeOperator. Every other pair with a non-point bounds on either side goes to
    // geodeticOperator, with shapeA first.
    if (shapeA instanceof ILcdBounds && !(shapeA instanceof ILcdPoint)) {
      if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return envelopeOperator.relate(shapeA, shapeB, relation);
      }
      return geodeticOperator.relate(shapeA, shapeB, relation);
    } else if (shapeB instanceof ILcdBounds && !(shapeB instanceof ILcdPoint)) {
      return geodeticOperator.relate(shapeA, shapeB, relation);
    } else if (shapeA instanceof LineGroupShape || shapeB instanceof LineGroupShape) {
      if (shapeA instanceof LineGroupShape) {
        ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) shapeA);
        if (polygon != null) {
          return geometryCollectionOperator.relate(polygon, shapeB, relation);
        }
      }
      if (shapeB instanceof LineGroupShape) {
        ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) shapeB);
        if (polygon != null) {
          // The polygon converted from shapeB moves to the first slot, so the relation is
          // reversed.
          return geometryCollectionOperator.relate(polygon, shapeA, reverseRelation(relation));
        }
      }
    }
    // Only this call is guarded. An IllegalArgumentException from an operator chosen above
    // propagates to the caller, as the throws clause allows.
    try {
      return super.relate(shapeA, shapeB, relation);
    } catch (IllegalArgumentException ex) {
      //Fall back to the geodetic operator when the generic relations don't support the pair.
      return geodeticOperator.relate(shapeA, shapeB, relation);
    }

  }

  /**
   * Replaces the superclass conversion of compound shapes by buffering the compound shape's
   * contour on the ellipsoid that geodeticOperator reports.
   */
  @Override
  protected ILcdComplexPolygon convertToShape(final CompoundShape compoundShape) {
    return Geodesics.bufferContour(compoundShape, geodeticOperator.getEllipsoid());
  }

  /**
   * Follows the same step order and type table as relate, passing buffer and useBuffer through to
   * the chosen operator. With no relation code involved, swapping the shapes needs no
   * reverseRelation.
   */
  @Override
  public boolean relateAndCollect(ILcdShape shapeA, ILcdShape shapeB, PointBuffer buffer, boolean useBuffer) {
    // A complex polygon goes first whichever side it came from; if both sides are complex, shapeA
    // stays first.
    if (shapeA instanceof ILcdComplexPolygon || shapeB instanceof ILcdComplexPolygon) {
      return (shapeA instanceof ILcdComplexPolygon) ? geometryCollectionOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer) :
             geometryCollectionOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
    }
    if (shapeA instanceof CompoundShape && hasArealBaseShape((CompoundShape) shapeA) || shapeA instanceof GeodesicBufferedLine ||
        shapeA instanceof ShapeCollection ||
        shapeB instanceof CompoundShape && hasArealBaseShape((CompoundShape) shapeB) || shapeB instanceof GeodesicBufferedLine ||
        shapeB instanceof ShapeCollection) {
      ILcdShape cs;
      //The composite operator expects the compound, buffered or collection shape as second argument.
      ILcdShape other;
      // Unlike in relate, choosing the special shape changes only the argument order, and
      // compositeOperator gets it second.
      if (shapeA instanceof CompoundShape || shapeA instanceof GeodesicBufferedLine ||
          shapeA instanceof ShapeCollection) {
        cs = shapeA;
        other = shapeB;
      } else {
        cs = shapeB;
        other = shapeA;
      }
      return compositeOperator.relateAndCollect(other, cs, buffer, useBuffer);
    }
    // Mirrors relate branch for branch, with the same operators and argument orders.
    if (shapeA instanceof ILcdPolygon) {
      if (shapeB instanceof ILcdArc) {
        return pointLineOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiPointOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArcBand) {
        return pointPointOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof Geometry2D) {
        return boxMultiPointOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      }
    } else if (shapeA instanceof Ellipse2D2) {
      if (shapeB instanceof ILcdArc) {
        return linePointOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return ellipseLabelOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArcBand) {
        return lineLineOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof Geometry2D) {
        return boxPointsOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      }
    } else if (shapeA instanceof Polygon2) {
      if (shapeB instanceof ILcdArc) {
        return lineAreaOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArcBand) {
        return areaLineOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      }
    } else if (shapeA instanceof ILcdCircle || shapeA instanceof ILcdCircleBy3Points) {
      if (shapeB instanceof ILcdArc) {
        return areaPointOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiAreaOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArcBand) {
        return pointAreaOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof Geometry2D) {
        return boxAreaOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      }
    } else if (shapeA instanceof ILcdArc) {
      if (shapeB instanceof ILcdPolygon) {
        return pointLineOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof Ellipse2D2) {
        return linePointOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof Polygon2) {
        return lineAreaOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircle) {
        return areaPointOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof Geometry2D) {
        return boxPointOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArc) {
        return areaAreaOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiAreaPointOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArcBand) {
        return lineAreaPointOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      }
    } else if (shapeA instanceof ILcdCircularArcByCenterPoint || shapeA instanceof ILcdCircularArcByBulge || shapeA instanceof ILcdCircularArcBy3Points) {
      if (shapeB instanceof ILcdPolygon) {
        return multiPointOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof Ellipse2D2) {
        return ellipseLabelOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof Polygon2) {
        //No dedicated operator; falls through to the generic handling below.
      } else if (shapeB instanceof ILcdCircle || shapeB instanceof ILcdCircleBy3Points) {
        return multiAreaOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArc) {
        return multiAreaPointOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiAreaLineOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArcBand) {
        return multiLineAreaOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof Geometry2D) {
        return multiBoxOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdBounds && !(shapeB instanceof ILcdPoint)) {
        return envelopeOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      }
    } else if (shapeA instanceof ILcdArcBand) {
      if (shapeB instanceof ILcdPolygon) {
        return pointPointOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof Ellipse2D2) {
        return lineLineOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof Polygon2) {
        return areaLineOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircle) {
        return pointAreaOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArc) {
        return lineAreaPointOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiLineAreaOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArcBand) {
        return lineLineAreaOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof Geometry2D) {
        return boxLineOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      }
    } else if (shapeA instanceof Geometry2D) {
      if (shapeB instanceof ILcdArc) {
        return boxPointOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof Geometry2D) {
        return boxBoxOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircle) {
        return boxAreaOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      } else if (shapeB instanceof Ellipse2D2) {
        return boxPointsOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof ILcdPolygon) {
        return boxMultiPointOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return multiBoxOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      } else if (shapeB instanceof ILcdArcBand) {
        return boxLineOperator.relateAndCollect(shapeB, shapeA, buffer, useBuffer);
      }
    }
    // Bounds and line-group steps as in relate; a polygon converted from shapeB is again moved to
    // the first slot.
    if (shapeA instanceof ILcdBounds && !(shapeA instanceof ILcdPoint)) {
      if (shapeB instanceof ILcdCircularArcByCenterPoint || shapeB instanceof ILcdCircularArcByBulge || shapeB instanceof ILcdCircularArcBy3Points) {
        return envelopeOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
      }
      return geodeticOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
    } else if (shapeB instanceof ILcdBounds && !(shapeB instanceof ILcdPoint)) {
      return geodeticOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
    } else if (shapeA instanceof LineGroupShape || shapeB instanceof LineGroupShape) {
      if (shapeA instanceof LineGroupShape) {
        ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) shapeA);
        if (polygon != null) {
          return geometryCollectionOperator.relateAndCollect(polygon, shapeB, buffer, useBuffer);
        }
      }
      if (shapeB instanceof LineGroupShape) {
        ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) shapeB);
        if (polygon != null) {
          return geometryCollectionOperator.relateAndCollect(polygon, shapeA, buffer, useBuffer);
        }
      }
    }

    // Exceptions from operators chosen above are not caught here.
    try {
      return super.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
    } catch (IllegalArgumentException ex) {
      //Fall back to the geodetic operator when the generic relations don't support the pair.
      return geodeticOperator.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
    }
  }

}
