/*
 * Decides how two shapes relate by choosing an intersection operator from the runtime types of
 * both operands. relate returns a boolean for a relation code, and relateAndCollect also gathers
 * points into a PointBuffer. Both methods take the same steps in the same order. Complex polygons
 * go to the composite operator first. A lone bounds operand is then swapped for the shared
 * converter shape. A two-level instanceof table follows, then line groups are converted to complex
 * polygons, and anything left goes to the superclass. When an operator expects the operands the
 * other way round, the pair is swapped, and relate also passes the code through reverseRelation.
 */
package com.luciad.internal.f.intersect;

import com.luciad.conversion.compound.CompoundShapeConverter;
import com.luciad.internal.geometry.DefaultIntersectionOperator;
import com.luciad.internal.geometry.GenericIntersector;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.geometry.ShapeConversions;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.CurveShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;

/**
 * Extends DefaultIntersectionOperator and overrides relate, relateAndCollect and toCircleShape;
 * any pair that none of the overrides' branches handles ends in the superclass version of the same
 * method.
 */
public class ShapePairIntersector extends DefaultIntersectionOperator
{
  /**
   * Each operator field is called only from fixed type pairs in the two dispatch tables; this one
   * always receives an ILcdPolygon first and one of the three circular-arc types (by center point,
   * by bulge, by 3 points) second.
   */
  private IntersectionOperator areaPolygonIntersector;

  /**
   * Receives an Ellipse2D2 first and one of the three circular-arc types second, whichever order
   * the caller used.
   */
  private IntersectionOperator ellipseLabelIntersector;

  /**
   * Receives a CurveShape first and one of the three circular-arc types second.
   */
  private IntersectionOperator curvePolygonIntersector;

  /**
   * Receives one of the three circular-arc types first and an ILcdCircle or ILcdCircleBy3Points
   * second.
   */
  private IntersectionOperator multiPolygonIntersector;

  /**
   * Receives one of the three circular-arc types first and an ILcdArc second; the next four fields
   * likewise put the circular-arc operand in a fixed position.
   */
  private IntersectionOperator pointPolygonIntersector;
  /**
   * Reached only when both operands are circular-arc types.
   */
  private IntersectionOperator polygonPolygonIntersector;
  /**
   * Receives an ILcdArcBand first and a circular-arc type second.
   */
  private IntersectionOperator polylinePolygonIntersector;
  /**
   * Receives a circular-arc type first and a Geometry2D second.
   */
  private IntersectionOperator circlePolygonIntersector;
  /**
   * Receives a compound shape that passed isSupported first and a circular-arc type second.
   */
  private IntersectionOperator ellipsePolygonIntersector;

  /**
   * These six fields pair ILcdPolygon, Ellipse2D2 or CurveShape as the first operand with ILcdArc
   * or ILcdArcBand as the second, in that fixed order.
   */
  private IntersectionOperator areaPointIntersector;
  private IntersectionOperator areaPolylineIntersector;
  private IntersectionOperator linePointIntersector;
  private IntersectionOperator linePolylineIntersector;
  private IntersectionOperator curvePointIntersector;
  private IntersectionOperator curvePolylineIntersector;

  /**
   * Take ILcdArc or ILcdArcBand first and an ILcdCircle or ILcdCircleBy3Points second.
   */
  private IntersectionOperator pointMultiIntersector;
  private IntersectionOperator polylineMultiIntersector;

  /**
   * Handle pairs built only from ILcdArc and ILcdArcBand; for mixed pairs the ILcdArcBand operand
   * is passed first.
   */
  private IntersectionOperator pointPointIntersector;
  private IntersectionOperator polylinePointIntersector;
  private IntersectionOperator polylinePolylineIntersector;

  /**
   * Each of these takes a Geometry2D as the second operand, except where both operands are
   * Geometry2D; in circlePointIntersector the ILcdArc always comes first.
   */
  private IntersectionOperator circleMultiIntersector;
  private IntersectionOperator circleCircleIntersector;
  private IntersectionOperator circlePointIntersector;
  private IntersectionOperator polylineCircleIntersector;
  private IntersectionOperator curveCircleIntersector;
  private IntersectionOperator lineCircleIntersector;
  private IntersectionOperator areaCircleIntersector;

  /**
   * Every field in this group receives a compound shape that passed isSupported as the first
   * operand, and the other shape, of the kind named by the table row, as the second.
   */
  private IntersectionOperator ellipsePointIntersector;
  private IntersectionOperator ellipsePolylineIntersector;
  private IntersectionOperator ellipseEllipseIntersector;
  private IntersectionOperator ellipseMultiIntersector;
  private IntersectionOperator ellipseCircleIntersector;
  private IntersectionOperator ellipseAreaIntersector;
  private IntersectionOperator ellipseLineIntersector;
  private IntersectionOperator ellipseCurveIntersector;

  /**
   * Takes an ILcdComplexPolygon first; it is built with a reference to this dispatcher, so
   * whatever it does with the other operand may come back through relate or relateAndCollect.
   */
  private IntersectionOperator compositeIntersector;

  // Reusable shape that stands in for a bounds operand
  private ShapeConverter shapeConverter = new ShapeConverter();

  /**
   * Builds every operator once, so each dispatch reuses the same instances instead of allocating
   * per call.
   */
  public ShapePairIntersector() {
    polygonPointIntersector = new PolygonPointIntersector();
    pointPointCloudIntersector = new PointPointCloudIntersector();
    lineGroupPointCloudIntersector = new LineGroupPointCloudIntersector(this);
    lineGroupPolylineIntersector = new LineGroupPolylineIntersector();
    lineGroupAreaIntersector = new LineGroupAreaIntersector();
    lineGroupEllipseIntersector = new LineGroupEllipseIntersector();
    lineGroupArcIntersector = new LineGroupArcIntersector();
    lineGroupMultiIntersector = new LineGroupMultiIntersector();
    labelLabelIntersector = new LabelLabelIntersector();
    labelMultiIntersector = new LabelMultiIntersector();
    labelPointCloudIntersector = new LabelPointCloudIntersector();
    labelPolylineIntersector = new LabelPolylineIntersector();
    labelAreaIntersector = new LabelAreaIntersector();
    polygonLineGroupIntersector = new PolygonLineGroupIntersector();
    areaPolygonIntersector = new AreaPolygonIntersector();

    ellipseLabelIntersector = new EllipseLabelIntersector();

    curvePolygonIntersector = new CurvePolygonIntersector();


    multiPolygonIntersector = new MultiPolygonIntersector();

    pointPolygonIntersector = new PointPolygonIntersector();
    polygonPolygonIntersector = new PolygonPolygonIntersector();
    polylinePolygonIntersector = new PolylinePolygonIntersector();

    circlePolygonIntersector = new CirclePolygonIntersector();
    ellipsePolygonIntersector = new EllipsePolygonIntersector();

    areaPointIntersector = new AreaPointIntersector();
    areaPolylineIntersector = new AreaPolylineIntersector();
    linePointIntersector = new LinePointIntersector();
    linePolylineIntersector = new LinePolylineIntersector();
    curvePointIntersector = new CurvePointIntersector();
    curvePolylineIntersector = new CurvePolylineIntersector();

    pointMultiIntersector = new PointMultiIntersector();
    polylineMultiIntersector = new PolylineMultiIntersector();

    pointPointIntersector = new PointPointIntersector();
    polylinePointIntersector = new PolylinePointIntersector();
    polylinePolylineIntersector = new PolylinePolylineIntersector();

    circleMultiIntersector = new CircleMultiIntersector();
    circleCircleIntersector = new CircleCircleIntersector();
    circlePointIntersector = new CirclePointIntersector();
    polylineCircleIntersector = new PolylineCircleIntersector();
    curveCircleIntersector = new CurveCircleIntersector();
    lineCircleIntersector = new LineCircleIntersector();
    areaCircleIntersector = new AreaCircleIntersector();

    ellipsePointIntersector = new EllipsePointIntersector();
    ellipsePolylineIntersector = new EllipsePolylineIntersector();
    ellipseEllipseIntersector = new EllipseEllipseIntersector();
    ellipseMultiIntersector = new EllipseMultiIntersector();
    ellipseCircleIntersector = new EllipseCircleIntersector();
    ellipseAreaIntersector = new EllipseAreaIntersector();
    ellipseLineIntersector = new EllipseLineIntersector();
    ellipseCurveIntersector = new EllipseCurveIntersector();

    // Passing this means the composite operator shares the converter field and operators of this
    // instance.
    compositeIntersector = new CompositeIntersector(this);
    genericIntersector = new GenericIntersector();
  }

  /**
   * Returns the answer of exactly one chosen operator, or of the superclass when no branch
   * matches. For relate(arcBand, polygon, v) the ILcdArcBand branch calls
   * areaPolylineIntersector.relate(polygon, arcBand, reverseRelation(v)), so the operator gets its
   * operands in its own order and the code is read from that side.
   */
  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int intersectionValue) throws IllegalArgumentException
  {
    // Checked before everything else, so a shape that is both a complex polygon and some other
    // listed type never reaches the type table. If both operands are complex, shape1 stays first
    // and the code is unchanged.
    if (shape1 instanceof ILcdComplexPolygon || shape2 instanceof ILcdComplexPolygon) {
      if (shape1 instanceof ILcdComplexPolygon) {
        return compositeIntersector.relate(shape1, shape2, intersectionValue);
      } else {
        // The complex polygon is moved to the first slot, and the relation code is reversed to
        // match the new order.
        return compositeIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      }
    }

    // ILcdPoint is excluded so that a point which also implements ILcdBounds keeps its own type
    // and is not wrapped.
    boolean b1 = shape1 instanceof ILcdBounds && !(shape1 instanceof ILcdPoint);
    boolean b2 = shape2 instanceof ILcdBounds && !(shape2 instanceof ILcdPoint);

    // Only one operand is a bounds: replace it by the converter shape
    if (b1 ^ b2) {
      // The XOR is true only when exactly one operand is a bounds. The converter holds one bounds
      // at a time, so converting both would let the second setBounds overwrite the first; with two
      // bounds, neither is replaced and both go through the table as they are.
      if (b1) {
        // The converter is mutated in place, and the local parameter is rebound to it; the
        // caller's bounds object is not changed. Because the same converter is reused on every
        // call, one instance must serve one call at a time, or a nested or concurrent call would
        // change the bounds an earlier call is still using.
        shapeConverter.setBounds((ILcdBounds) shape1);
        shape1 = shapeConverter;
      } else {
        shapeConverter.setBounds((ILcdBounds) shape2);
        shape2 = shapeConverter;
      }
    }

    // Outer tests look at shape1 and inner tests at shape2. The first matching instanceof wins, so
    // for an object that implements several of these interfaces the order of tests decides the
    // operator. A pair with no matching inner row falls out of the table to the line-group step
    // below.
    if (shape1 instanceof ILcdPolygon) {
      if (shape2 instanceof ILcdArc) {
        return areaPointIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        // The three circular-arc interfaces always appear together and are treated as one kind in
        // every row of both tables.
        return areaPolygonIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdArcBand) {
        return areaPolylineIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof Geometry2D) {
        return areaCircleIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        // A compound shape counts only if isSupported accepts it; an unsupported compound skips
        // this row and goes on to the line-group step and the superclass.
        return ellipseAreaIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      }
    } else if (shape1 instanceof Ellipse2D2) {
      // Ellipse2D2 rows follow the polygon rows, with the same shape2 tests in the same order, but
      // call different operators.
      if (shape2 instanceof ILcdArc) {
        return linePointIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return ellipseLabelIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdArcBand) {
        return linePolylineIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof Geometry2D) {
        return lineCircleIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseLineIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      }
    } else if (shape1 instanceof CurveShape) {
      // CurveShape rows keep the caller's order for every shape2 kind except a supported compound,
      // which is swapped to the front.
      if (shape2 instanceof ILcdArc) {
        return curvePointIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return curvePolygonIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdArcBand) {
        return curvePolylineIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof Geometry2D) {
        return curveCircleIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseCurveIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      }
    } else if (shape1 instanceof ILcdCircle || shape1 instanceof ILcdCircleBy3Points) {
      // In this branch every row swaps the operands and reverses the code, because each operator
      // chosen here takes the circle second.
      if (shape2 instanceof ILcdArc) {
        return pointMultiIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return multiPolygonIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdArcBand) {
        // Example: relate(circle, arcBand, v) becomes polylineMultiIntersector.relate(arcBand,
        // circle, reverseRelation(v)).
        return polylineMultiIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof Geometry2D) {
        return circleMultiIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseMultiIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      }
    } else if (shape1 instanceof ILcdArc) {
      // For an ILcdArc first operand, shape2 is tested against ILcdCircle and ILcdCircleBy3Points
      // before ILcdArc. An object that matches both therefore goes to pointMultiIntersector.
      if (shape2 instanceof ILcdPolygon) {
        return areaPointIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof Ellipse2D2) {
        return linePointIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof CurveShape) {
        return curvePointIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        return pointMultiIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdArc) {
        // Both operands are ILcdArc, so the pair is passed in the caller's order with the code
        // unchanged.
        return pointPointIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return pointPolygonIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdArcBand) {
        return polylinePointIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof Geometry2D) {
        // No swap is needed here, because circlePointIntersector takes the ILcdArc first.
        return circlePointIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipsePointIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      }
    } else if (shape1 instanceof ILcdCircularArcByCenterPoint || shape1 instanceof ILcdCircularArcByBulge || shape1 instanceof ILcdCircularArcBy3Points) {
      // Circular-arc first operand; a swap happens only when the chosen operator expects the other
      // shape first.
      if (shape2 instanceof ILcdPolygon) {
        return areaPolygonIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof Ellipse2D2) {
        return ellipseLabelIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof CurveShape) {
        return curvePolygonIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        return multiPolygonIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdArc) {
        // Example: relate(arcByBulge, arc, v) calls pointPolygonIntersector.relate(arcByBulge,
        // arc, v) with nothing reversed.
        return pointPolygonIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return polygonPolygonIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdArcBand) {
        return polylinePolygonIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof Geometry2D) {
        return circlePolygonIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipsePolygonIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      }
    } else if (shape1 instanceof ILcdArcBand) {
      // ILcdArcBand first operand: the polygon, Ellipse2D2, CurveShape and compound rows swap; the
      // other rows keep the caller's order.
      if (shape2 instanceof ILcdPolygon) {
        return areaPolylineIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof Ellipse2D2) {
        return linePolylineIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof CurveShape) {
        return curvePolylineIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        return polylineMultiIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdArc) {
        return polylinePointIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return polylinePolygonIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdArcBand) {
        return polylinePolylineIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof Geometry2D) {
        return polylineCircleIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipsePolylineIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      }
    } else if (shape1 instanceof Geometry2D) {
      // Geometry2D first operand. Here the Geometry2D test on shape2 comes before the ILcdArc
      // test, so a shape2 that is both goes to circleCircleIntersector.
      if (shape2 instanceof ILcdPolygon) {
        return areaCircleIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof Ellipse2D2) {
        return lineCircleIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof CurveShape) {
        return curveCircleIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        // ILcdCircle and ILcdCircleBy3Points are tested before Geometry2D, so a circle that also
        // implements Geometry2D is handled by circleMultiIntersector.
        return circleMultiIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof Geometry2D) {
        return circleCircleIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdArc) {
        return circlePointIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return circlePolygonIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof ILcdArcBand) {
        return polylineCircleIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      } else if (shape2 instanceof Geometry2D) {
        return circleCircleIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseCircleIntersector.relate(shape2, shape1, reverseRelation(intersectionValue));
      }
    } else if (shape1 instanceof CompoundShape && isSupported((CompoundShape) shape1)) {
      // A supported compound as shape1 never needs a swap, because every ellipse operator takes
      // the compound first. A compound shape2 must also pass isSupported to reach
      // ellipseEllipseIntersector.
      if (shape2 instanceof ILcdArc) {
        return ellipsePointIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return ellipsePolygonIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdArcBand) {
        return ellipsePolylineIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseEllipseIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        // This row sits before the Geometry2D row, so circle types take precedence over Geometry2D
        // here too.
        return ellipseMultiIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof Geometry2D) {
        return ellipseCircleIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof ILcdPolygon) {
        return ellipseAreaIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof Ellipse2D2) {
        return ellipseLineIntersector.relate(shape1, shape2, intersectionValue);
      } else if (shape2 instanceof CurveShape) {
        return ellipseCurveIntersector.relate(shape1, shape2, intersectionValue);
      }
    }

    // Reached only when the table returned nothing: a type that is not listed, an unsupported
    // compound, or a pair with no matching inner row.
    if (shape1 instanceof LineGroupShape || shape2 instanceof LineGroupShape) {
      if (shape1 instanceof LineGroupShape) {
        // fromLineGroup may return null, and the code then tries the other operand or falls
        // through to the superclass.
        ILcdComplexPolygon circleShape = ShapeConversions.fromLineGroup((LineGroupShape) shape1);
        if (circleShape != null) {
          // The converted shape is already in the first slot, so the code passes unchanged. If
          // both operands are line groups, shape2 is passed on still as a LineGroupShape.
          return compositeIntersector.relate(circleShape, shape2, intersectionValue);
        }
      }
      // Also reached when shape1 was a line group whose conversion returned null.
      if (shape2 instanceof LineGroupShape) {
        ILcdComplexPolygon circleShape = ShapeConversions.fromLineGroup((LineGroupShape) shape2);
        if (circleShape != null) {
          // The converted shape2 moves to the first slot, so the code is reversed.
          return compositeIntersector.relate(circleShape, shape1, reverseRelation(intersectionValue));
        }
      }
    }
    // Receives the operands after any bounds substitution, so the superclass may get the shared
    // converter rather than the caller's bounds.
    return super.relate(shape1, shape2, intersectionValue);
  }

  /**
   * Works like relate, but each chosen operator also gathers the intersection points into
   * pointBuffer. There is no relation code, so a swap only reorders the arguments. cached is
   * passed through untouched to whichever operator or superclass method is called.
   */
  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean cached)
  {
    // As in relate, complex polygons go first and always occupy the first argument.
    if (shape1 instanceof ILcdComplexPolygon || shape2 instanceof ILcdComplexPolygon) {
      if (shape1 instanceof ILcdComplexPolygon) {
        return compositeIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else {
        // Swapped so the complex polygon leads; there is nothing to reverse.
        return compositeIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      }
    }

    // The same point exclusion as in relate keeps point-like bounds out of the converter.
    boolean b1 = shape1 instanceof ILcdBounds && !(shape1 instanceof ILcdPoint);
    boolean b2 = shape2 instanceof ILcdBounds && !(shape2 instanceof ILcdPoint);

    // Only one operand is a bounds: replace it by the converter shape
    if (b1 ^ b2) {
      // The same single shared converter is used, so the same one-bounds, one-call-at-a-time rule
      // applies.
      if (b1) {
        shapeConverter.setBounds((ILcdBounds) shape1);
        shape1 = shapeConverter;
      } else {
        shapeConverter.setBounds((ILcdBounds) shape2);
        shape2 = shapeConverter;
      }
    }

    // This table is laid out like relate's but is written separately. Adding or changing a type
    // pair means editing both tables, and their test order is not identical in every branch.
    if (shape1 instanceof ILcdPolygon) {
      if (shape2 instanceof ILcdArc) {
        return areaPointIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return areaPolygonIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArcBand) {
        return areaPolylineIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof Geometry2D) {
        return areaCircleIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        // The supported compound is moved first, as in relate, with nothing to reverse.
        return ellipseAreaIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      }
    } else if (shape1 instanceof Ellipse2D2) {
      if (shape2 instanceof ILcdArc) {
        return linePointIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return ellipseLabelIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArcBand) {
        return linePolylineIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof Geometry2D) {
        return lineCircleIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseLineIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      }
    } else if (shape1 instanceof CurveShape) {
      if (shape2 instanceof ILcdArc) {
        return curvePointIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return curvePolygonIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArcBand) {
        return curvePolylineIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof Geometry2D) {
        return curveCircleIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseCurveIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      }
    } else if (shape1 instanceof ILcdCircle || shape1 instanceof ILcdCircleBy3Points) {
      if (shape2 instanceof ILcdArc) {
        return pointMultiIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return multiPolygonIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArcBand) {
        return polylineMultiIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof Geometry2D) {
        return circleMultiIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseMultiIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      }
    } else if (shape1 instanceof ILcdArc) {
      if (shape2 instanceof ILcdPolygon) {
        return areaPointIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof Ellipse2D2) {
        return linePointIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof CurveShape) {
        return curvePointIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        return pointMultiIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArc) {
        return pointPointIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return pointPolygonIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArcBand) {
        return polylinePointIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof Geometry2D) {
        return circlePointIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipsePointIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      }
    } else if (shape1 instanceof ILcdCircularArcByCenterPoint || shape1 instanceof ILcdCircularArcByBulge || shape1 instanceof ILcdCircularArcBy3Points) {
      if (shape2 instanceof ILcdPolygon) {
        return areaPolygonIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof Ellipse2D2) {
        return ellipseLabelIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof CurveShape) {
        return curvePolygonIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        return multiPolygonIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArc) {
        return pointPolygonIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return polygonPolygonIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArcBand) {
        return polylinePolygonIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof Geometry2D) {
        return circlePolygonIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipsePolygonIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      }
    } else if (shape1 instanceof ILcdArcBand) {
      if (shape2 instanceof ILcdPolygon) {
        return areaPolylineIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof Ellipse2D2) {
        return linePolylineIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof CurveShape) {
        return curvePolylineIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        return polylineMultiIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArc) {
        return polylinePointIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return polylinePolygonIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArcBand) {
        return polylinePolylineIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof Geometry2D) {
        return polylineCircleIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipsePolylineIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      }
    } else if (shape1 instanceof Geometry2D) {
      if (shape2 instanceof ILcdPolygon) {
        return areaCircleIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof Ellipse2D2) {
        return lineCircleIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof CurveShape) {
        return curveCircleIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        return circleMultiIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArc) {
        return circlePointIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return circlePolygonIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArcBand) {
        return polylineCircleIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      } else if (shape2 instanceof Geometry2D) {
        return circleCircleIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseCircleIntersector.relateAndCollect(shape2, shape1, pointBuffer, cached);
      }
    } else if (shape1 instanceof CompoundShape && isSupported((CompoundShape) shape1)) {
      if (shape2 instanceof ILcdArc) {
        return ellipsePointIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge || shape2 instanceof ILcdCircularArcBy3Points) {
        return ellipsePolygonIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdArcBand) {
        return ellipsePolylineIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof CompoundShape && isSupported((CompoundShape) shape2)) {
        return ellipseEllipseIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        return ellipseMultiIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof Geometry2D) {
        return ellipseCircleIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof ILcdPolygon) {
        return ellipseAreaIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof Ellipse2D2) {
        return ellipseLineIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      } else if (shape2 instanceof CurveShape) {
        return ellipseCurveIntersector.relateAndCollect(shape1, shape2, pointBuffer, cached);
      }
    }

    // The line-group fallback is reached under the same conditions as in relate.
    if (shape1 instanceof LineGroupShape || shape2 instanceof LineGroupShape) {
      if (shape1 instanceof LineGroupShape) {
        ILcdComplexPolygon circleShape = ShapeConversions.fromLineGroup((LineGroupShape) shape1);
        if (circleShape != null) {
          // A null conversion skips this return and lets shape2 or the superclass be tried.
          return compositeIntersector.relateAndCollect(circleShape, shape2, pointBuffer, cached);
        }
      }
      if (shape2 instanceof LineGroupShape) {
        ILcdComplexPolygon circleShape = ShapeConversions.fromLineGroup((LineGroupShape) shape2);
        if (circleShape != null) {
          // The converted line group leads and the other operand follows; no order adjustment is
          // needed beyond the swap.
          return compositeIntersector.relateAndCollect(circleShape, shape1, pointBuffer, cached);
        }
      }
    }
    // May receive the shared converter in place of the caller's bounds, just as super.relate does.
    return super.relateAndCollect(shape1, shape2, pointBuffer, cached);
  }

  /**
   * Override of the superclass hook that turns a compound shape into a complex polygon; here the
   * result comes from CompoundShapeConverter.convert and is returned unchanged.
   */
  @Override
  protected ILcdComplexPolygon toCircleShape(CompoundShape compoundShape)
  {
    return CompoundShapeConverter.convert(compoundShape);
  }
}
