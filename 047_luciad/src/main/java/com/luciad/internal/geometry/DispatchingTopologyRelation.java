/*
 * Decides topology relations (CONTAINS, WITHIN, OVERLAPS, INTERSECTS) between two shapes and
 * collects their intersection points. Each pair goes to one of the operator fields, chosen from
 * the runtime types of both shapes. Shape lists and composite curves are split first, and each
 * pair of parts re-enters relate or relateAndCollect, so nesting is handled recursively. For pairs
 * matched in swapped order, relate swaps the shapes and applies reverseRelation, while
 * relateAndCollect only swaps them. Subclasses fill the operator fields, pointBuffer and
 * convertToShape; unmatched simple pairs go to defaultRelation when enabled, otherwise an
 * IllegalArgumentException is thrown.
 */
package com.luciad.internal.geometry;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

/**
 * Abstract super class for all topology operators that dispatch topological operations on shape pairs
 * to operations on pairs of sub-shapes.
 */
public abstract class DispatchingTopologyRelation extends IntersectionOperator {
    /**
     * Static and replaced by setClassTraceOn, so the trace setting is shared by every instance of
     * every subclass; relateMultiShape builds its trace message only while trace is enabled.
     */
    private static Logger sLogger = LoggerFactory.getLogger(DispatchingTopologyRelation.class.getName());
    /**
     * Fallback for simple shape pairs that no type branch matches; it is consulted only while
     * defaultRelationEnabled is true and must then be non-null.
     */
    protected IntersectionOperator defaultRelation;
    /**
     * Used by the dispatch only when both shapes are ILcdBounds and shape1 matched none of the
     * earlier type branches.
     */
    protected IntersectionOperator pointPointRelation;
    /**
     * Receives every pair that involves an ILcdPoint, always with the point as the second
     * argument; relate reverses the relation first when the point came in as shape1.
     */
    protected IntersectionOperator shapePointRelation;
    protected IntersectionOperator spareRelation;
    protected IntersectionOperator surfaceSurfaceRelation;
    /**
     * The pair operators take their shapes in the order of their name: ILcdPolygon (linear) before
     * Ellipse2D2 (areal) before Polygon2 (curve) before the circle types (surface). For example,
     * linearArealRelation always gets the ILcdPolygon first and the Ellipse2D2 second.
     */
    protected IntersectionOperator linearLinearRelation;
    protected IntersectionOperator linearArealRelation;
    protected IntersectionOperator linearCurveRelation;
    protected IntersectionOperator linearSurfaceRelation;
    protected IntersectionOperator arealArealRelation;
    protected IntersectionOperator arealCurveRelation;
    protected IntersectionOperator arealSurfaceRelation;
    protected IntersectionOperator curveCurveRelation;
    protected IntersectionOperator curveSurfaceRelation;

    /**
     * Off by default, so a simple pair without a specific branch throws IllegalArgumentException
     * instead of reaching defaultRelation.
     */
    private boolean defaultRelationEnabled = false;
    /**
     * Supplied by a subclass; getIntersectionPoints clears and refills it on every call without a
     * null check, so it must be set before that method is used.
     */
    protected PointBuffer pointBuffer;
    /**
     * Rebound by intersectInto to the caller's array on each call, so it holds no storage of its
     * own; its clear throws, which is why intersectInto uses reset instead.
     */
    private PointSet arrayBuffer = new PointSet();


    /**
     * When enabled, any simple pair without a specific branch goes to defaultRelation, in both
     * relate and relateAndCollect.
     */
    public void setDefaultRelationEnabled(boolean enabled) {
        defaultRelationEnabled = enabled;
    }

    /**
     * Reads the class-wide logger, so the answer is the same for every instance.
     */
    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    public boolean isDefaultRelationEnabled() {
        return defaultRelationEnabled;
    }

    /**
     * Returns <code>true</code> if the specified shape is related to the other according to
     * the given relation.
     *
     * @param shape1   one input for the relation, must be not <code>null</code>.
     * @param shape2   one input for the relation, must be not <code>null</code>.
     * @param relation the operation (eg overlaps) to be verified.
     * @return <code>true</code> if the given relation holds; <code>false</code> otherwise.
     * @throws IllegalArgumentException if the specified relation is not supported for the given shapes.
     */
    @Override
    public boolean relate(ILcdShape shape1, ILcdShape shape2, int relation) throws IllegalArgumentException {
        //Handle MULTI SHAPES
        if (shape1 instanceof ILcdShapeList || shape2 instanceof ILcdShapeList) {
            // Lists are tested before composite curves, so a shape that is both is treated as a
            // list; two lists are expanded part by part in relateMultiMulti.
            if (shape1 instanceof ILcdShapeList && shape2 instanceof ILcdShapeList) {
                return relateMultiMulti((ILcdShapeList) shape1, (ILcdShapeList) shape2, relation);
            }
            else if (shape1 instanceof ILcdShapeList) {
                // The list is already first, so the relation keeps its meaning unchanged.
                return relateMultiShape((ILcdShapeList) shape1, shape2, relation);
            }
            else {
                // Swapped so the list comes first; reverseRelation keeps the meaning. For example,
                // relate(shape, list, CONTAINS) becomes relateMultiShape(list, shape, WITHIN),
                // since the shape contains the list exactly when the list is within the shape.
                return relateMultiShape((ILcdShapeList) shape2, shape1, reverseRelation(relation));
            }
        }
        //Handle GROUP SHAPES
        else if (shape1 instanceof ILcdCompositeCurve || shape2 instanceof ILcdCompositeCurve) {
            // Two composite curves are compared curve by curve in relateCurves.
            if (shape1 instanceof ILcdCompositeCurve && shape2 instanceof ILcdCompositeCurve) {
                return relateCurves((ILcdCompositeCurve) shape1, (ILcdCompositeCurve) shape2, relation);
            }
            else if (shape1 instanceof ILcdCompositeCurve) {
                return relateCurveShape((ILcdCompositeCurve) shape1, shape2, relation);
            }
            else {
                // Same swap as for lists: relate(shape, chain, WITHIN) becomes
                // relateCurveShape(chain, shape, CONTAINS).
                return relateCurveShape((ILcdCompositeCurve) shape2, shape1, reverseRelation(relation));
            }
        }
        //Handle SIMPLE SHAPES
        else {
            // Points are checked before every other simple type, so a point paired with anything,
            // including another point or a polygon, goes to shapePointRelation. The ILcdShape
            // tests hold for any non-null argument, so in effect this asks whether either shape is
            // a point.
            if (shape1 instanceof ILcdShape && shape2 instanceof ILcdPoint || shape2 instanceof ILcdShape
                && shape1 instanceof ILcdPoint) {
                if (shape1 instanceof ILcdShape && shape2 instanceof ILcdPoint) {
                    return shapePointRelation.relate(shape1, shape2, relation);
                }
                else {
                    // When only shape1 is a point it is moved second and the relation reversed,
                    // e.g. relate(point, polygon, WITHIN) becomes
                    // shapePointRelation.relate(polygon, point, CONTAINS).
                    return shapePointRelation.relate(shape2, shape1, reverseRelation(relation));
                }
            }
            else if (shape1 instanceof ILcdPolygon) {
                // ILcdPolygon is tested before Ellipse2D2 and Polygon2, so a shape implementing
                // several of these types is routed by the first match; a shape2 that matches no
                // inner branch falls through to the fallback below.
                if (shape2 instanceof ILcdPolygon) {
                    return linearLinearRelation.relate(shape1, shape2, relation);
                }
                else if (shape2 instanceof Ellipse2D2) {
                    return linearArealRelation.relate(shape1, shape2, relation);
                }
                else if (shape2 instanceof Polygon2) {
                    return linearCurveRelation.relate(shape1, shape2, relation);
                }
                else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
                    return linearSurfaceRelation.relate(shape1, shape2, relation);
                }
            }
            else if (shape1 instanceof Ellipse2D2) {
                if (shape2 instanceof ILcdPolygon) {
                    // Swapped into the operator's polygon-then-ellipse order, with the relation
                    // reversed to match.
                    return linearArealRelation.relate(shape2, shape1, reverseRelation(relation));
                }
                else if (shape2 instanceof Ellipse2D2) {
                    return arealArealRelation.relate(shape1, shape2, relation);
                }
                else if (shape2 instanceof Polygon2) {
                    return arealCurveRelation.relate(shape1, shape2, relation);
                }
                else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
                    return arealSurfaceRelation.relate(shape1, shape2, relation);
                }
            }
            else if (shape1 instanceof Polygon2) {
                if (shape2 instanceof ILcdPolygon) {
                    // Same reversal: with p2 a Polygon2 and poly an ILcdPolygon, relate(p2, poly,
                    // CONTAINS) becomes linearCurveRelation.relate(poly, p2, WITHIN).
                    return linearCurveRelation.relate(shape2, shape1, reverseRelation(relation));
                }
                else if (shape2 instanceof Ellipse2D2) {
                    return arealCurveRelation.relate(shape2, shape1, reverseRelation(relation));
                }
                else if (shape2 instanceof Polygon2) {
                    return curveCurveRelation.relate(shape1, shape2, relation);
                }
                else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
                    return curveSurfaceRelation.relate(shape1, shape2, relation);
                }
            }
            else {
                // Both ILcdCircle and ILcdCircleBy3Points count as the surface category, which is
                // last in the operator order, so every mixed pair here is swapped and reversed.
                if (shape1 instanceof ILcdCircle || shape1 instanceof ILcdCircleBy3Points) {
                    if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
                        return surfaceSurfaceRelation.relate(shape1, shape2, relation);
                    }
                    else if (shape2 instanceof ILcdPolygon) {
                        return linearSurfaceRelation.relate(shape2, shape1, reverseRelation(relation));
                    }
                    else if (shape2 instanceof Ellipse2D2) {
                        return arealSurfaceRelation.relate(shape2, shape1, reverseRelation(relation));
                    }
                    else if (shape2 instanceof Polygon2) {
                        return curveSurfaceRelation.relate(shape2, shape1, reverseRelation(relation));
                    }
                }
                else if (shape1 instanceof ILcdBounds && shape2 instanceof ILcdBounds) {
                    // Reached only when shape1 is none of the earlier categories and both shapes
                    // are ILcdBounds.
                    return pointPointRelation.relate(shape1, shape2, relation);
                }
            }
            // Every simple pair whose inner branch did not return ends here, including a known
            // shape1 type paired with an unknown shape2.
            if (isDefaultRelationEnabled()) {
                return defaultRelation.relate(shape1, shape2, relation);
            }
            else {
                throw unsupportedOperation(shape1, shape2);
            }
        }
    }

    /**
     * CONTAINS and WITHIN need every part of one list to be covered by the other list, OVERLAPS
     * and INTERSECTS need one related pair of parts, and any other relation code yields false
     * instead of throwing.
     */
    private boolean relateMultiMulti(ILcdShapeList multiShape1, ILcdShapeList multiShape2, int relation) {
        switch (relation) {
        case CONTAINS: {
            boolean result = true;
            // Each part of multiShape2 must be contained in some part of multiShape1, since
            // relateMultiShape with CONTAINS looks for one containing part; the loop stops at the
            // first failure, and an empty multiShape2 gives true.
            for (int i = 0; result && i < multiShape2.getShapeCount(); i++) {
                result = relateMultiShape(multiShape1, multiShape2.getShape(i), relation);
            }
            return result;
        }
        case OVERLAPS:
            // Every pair of parts is tried until one relates; if either list is empty the result
            // is false.
            for (int i = 0; i < multiShape1.getShapeCount(); i++) {
                for (int j = 0; j < multiShape2.getShapeCount(); j++) {
                    if (relate(multiShape1.getShape(i), multiShape2.getShape(j), relation)) {
                        return true;
                    }
                }
            }
            return false;
        case INTERSECTS:
            for (int i = 0; i < multiShape1.getShapeCount(); i++) {
                for (int j = 0; j < multiShape2.getShapeCount(); j++) {
                    if (relate(multiShape1.getShape(i), multiShape2.getShape(j), relation)) {
                        return true;
                    }
                }
            }
            return false;
        case WITHIN:
            boolean result = true;
            // Each part of multiShape1 must be contained in some part of multiShape2, reached by
            // reversing WITHIN to CONTAINS with multiShape2 as the container. For example, parts A
            // and B against a list holding only C need both C contains A and C contains B; an
            // empty multiShape1 gives true.
            for (int j = 0; result && j < multiShape1.getShapeCount(); j++) {
                result = relateMultiShape(multiShape2, multiShape1.getShape(j), reverseRelation(relation));
            }
            return result;
        default:
            return false;
        }
    }

    private boolean relateMultiShape(ILcdShapeList multiShape, ILcdShape shape2, int relation) {
        int partCount = multiShape.getShapeCount();
        switch (relation) {
        case CONTAINS:
            boolean result = false;
            if (sLogger.isTraceEnabled()) {
                sLogger.trace("containment of " + multiShape.getClass().getName() + " of " + shape2.getClass().getName());
            }
            // Stops at the first part that contains shape2; an empty list contains nothing and
            // returns false.
            for (int i = 0; !result && i < partCount; i++) {
                result = relate(multiShape.getShape(i), shape2, relation);
            }
            return result;
        case INTERSECTS:
            // Any single related part decides; an empty list returns false.
            for (int i = 0; i < partCount; i++) {
                if (relate(multiShape.getShape(i), shape2, relation)) {
                    return true;
                }
            }
            return false;
        case OVERLAPS:
            for (int i = 0; i < partCount; i++) {
                if (relate(multiShape.getShape(i), shape2, relation)) {
                    return true;
                }
            }
            return false;
        case WITHIN:
            // result was declared in the CONTAINS case; the switch body is one scope, so this case
            // reuses it by plain assignment.
            result = true;
            // Every part must lie within shape2; the loop stops at the first part that does not,
            // and an empty list counts as within.
            for (int i = 0; result && i < partCount; i++) {
                result = relate(multiShape.getShape(i), shape2, relation);
            }
            return result;
        default:
            return false;
        }
    }

    /**
     * Only a chain that is an AreaShape can be the container, for CONTAINS (chain1) or WITHIN
     * (chain2); otherwise those relations are false.
     */
    private boolean relateCurves(ILcdCompositeCurve curveChain1, ILcdCompositeCurve curveChain2, int relation) {
        switch (relation) {
        case CONTAINS:
            if (curveChain1 instanceof AreaShape) {
                for (ILcdCurve curve : curveChain1.getCurves()) {
                    for (ILcdCurve curve2 : curveChain2.getCurves()) {
                        // relateAndCollect with no collector and once set stops at the first
                        // crossing found between any curve of the two chains, and any crossing
                        // rules out containment.
                        if (relateAndCollect(curve, curve2, null, true)) {
                            return false;
                        }
                    }
                }
                // With no crossing, chain2 lies wholly on one side of chain1's boundary, so
                // testing its start point with contains2D decides.
                return curveChain1.contains2D(curveChain2.getStartPoint());
            }
            return false;
        case OVERLAPS:
            for (ILcdCurve curve : curveChain1.getCurves()) {
                for (ILcdCurve curve2 : curveChain2.getCurves()) {
                    // OVERLAPS and INTERSECTS test every curve pair through relate and return on
                    // the first one that holds.
                    if (relate(curve, curve2, relation)) {
                        return true;
                    }
                }
            }
            return false;
        case INTERSECTS:
            for (ILcdCurve curve : curveChain1.getCurves()) {
                for (ILcdCurve curve2 : curveChain2.getCurves()) {
                    if (relate(curve, curve2, relation)) {
                        return true;
                    }
                }
            }
            return false;
        case WITHIN:
            if (curveChain2 instanceof AreaShape) {
                for (ILcdCurve curve : curveChain1.getCurves()) {
                    for (ILcdCurve curve2 : curveChain2.getCurves()) {
                        if (relateAndCollect(curve, curve2, null, true)) {
                            return false;
                        }
                    }
                }
                // Mirror of CONTAINS with the roles swapped: chain2 must be the area and chain1's
                // start point must be inside it.
                return curveChain2.contains2D(curveChain1.getStartPoint());
            }
            return false;
        default:
            return false;
        }
    }

    private boolean relateCurveShape(ILcdCompositeCurve line, ILcdShape shape, int relation) {
        switch (relation) {
        case CONTAINS:
            // Only an AreaShape chain can contain anything; other chains return false for
            // CONTAINS.
            if (line instanceof AreaShape) {
                for (ILcdCurve curve : line.getCurves()) {
                    if (relateAndCollect(curve, shape, null, true)) {
                        //if any of the curves intersects with the shape,
                        // then the shape is not entirely within the area shape.
                        return false;
                    }
                }
                //None of the curves intersects the shape, so a single
                // reference point of the shape decides the containment.
                ILcdPoint referencePoint = getReferencePoint(shape);
                // A shape without a reference point, such as an empty polygon or a type
                // getReferencePoint does not list, is never contained.
                if (referencePoint != null) {
                    return line.contains2D(referencePoint);
                }
                else {
                    return false;
                }
            }
            return false;
        case INTERSECTS:
            for (ILcdCurve curve : line.getCurves()) {
                // The shape is related if any single curve of the chain is; a chain with no curves
                // returns false.
                if (relate(curve, shape, relation)) {
                    return true;
                }
            }
            return false;
        case OVERLAPS:
            for (ILcdCurve curve : line.getCurves()) {
                if (relate(curve, shape, relation)) {
                    return true;
                }
            }
            return false;
        case WITHIN:
            boolean result = true;
            // WITHIN requires every curve to lie within the shape and stops at the first that does
            // not; a chain with no curves counts as within.
            for (int i = 0; result && i < line.getCurves().size(); i++) {
                result = relate( (ILcdShape) line.getCurves().get(i), shape, relation);
            }
            return result;
        default:
            return false;
        }
    }

    /**
     * Picks one point of the shape for relateCurveShape's point-in-area test. The branches are
     * tried in order, so a type matching several uses the first. A polygon, Ellipse2D2 or Polygon2
     * with no points skips its branch and continues down the chain.
     */
    private ILcdPoint getReferencePoint(ILcdShape shape) {
        if (shape instanceof ILcdCurve) {
            return ( (ILcdCurve) shape).getStartPoint();
        }
        else if (shape instanceof ILcdPolygon && ( (ILcdPolygon) shape).getPointCount() > 0) {
            return ( (ILcdPolygon) shape).getPoint(0);
        }
        else if (shape instanceof Ellipse2D2 && ( (Ellipse2D2) shape).getPointCount() > 0) {
            return ( (Ellipse2D2) shape).getPoint(0);
        }
        else if (shape instanceof Polygon2 && ( (Polygon2) shape).getPointCount() > 0) {
            return ( (Polygon2) shape).getPoint(0);
        }
        else if (shape instanceof ILcdCircle) {
            return ( (ILcdCircle) shape).getCenter();
        }
        else if (shape instanceof Geometry2D) {
            // Geometry2D, ILcdArc and ILcdArcBand give their point through
            // corner2DEditablePointSFCT, which writes into the fresh Point3D passed in; the arc
            // uses corner index 4, the other two index 0.
            Point3D p = new Point3D();
            ((Geometry2D) shape).corner2DEditablePointSFCT(0, p);
            return p;
        }
        else if (shape instanceof ILcdArc) {
            Point3D p = new Point3D();
            ((ILcdArc) shape).corner2DEditablePointSFCT(4, p);
            return p;
        }
        else if (shape instanceof ILcdArcBand) {
            Point3D p = new Point3D();
            ((ILcdArcBand) shape).corner2DEditablePointSFCT(0,p);
            return p;
        }
        else if (shape instanceof CompoundShape) {
            // The CompoundShape is first turned into a polygon by the subclass's convertToShape,
            // whose result must be non-null here; with no points the method falls through to null.
            ILcdComplexPolygon circleShape = convertToShape((CompoundShape) shape);
            if( circleShape.getPointCount() > 0 ){
              return circleShape.getPoint( 0 );
            }
        }
        else if (shape instanceof GeodesicBufferedLine) {
          ILcdPolygon arc = ((GeodesicBufferedLine) shape).getShape();
          if( arc.getPointCount() > 0 ){
            return arc.getPoint( 0 );
          }
        }
        else if (shape instanceof ILcdBounds) {
          return ( (ILcdBounds) shape).getLocation();
        }

        // Reached for any unlisted type and for the empty cases above.
        return null;
    }

    /**
     * Implemented by subclasses; within this class only getReferencePoint calls it, to get a point
     * of a CompoundShape.
     */
    protected abstract ILcdComplexPolygon convertToShape(CompoundShape shape);

    /**
     * Calculates a relation and returns an array with all intersection points.
     * The array may be empty if no intersection point exists.
     *
     * @param shape1 the first shape involved in the operation.
     * @param shape2 the second shape involved in the operation.
     * @return the intersection points or null.
     */
    public ILcdPoint[] getIntersectionPoints(ILcdShape shape1, ILcdShape shape2) {
        // The shared buffer is cleared first so points left from an earlier call are not returned;
        // once is false, so every intersection is collected.
        pointBuffer.clear();
        boolean intersects = relateAndCollect(shape1, shape2, pointBuffer, false);
        // Null when relateAndCollect reports no relation, otherwise the buffer's collected points
        // as an array.
        if (intersects) {
            return pointBuffer.toArray();
        }
        else {
            return null;
        }
    }

    /**
     * Calculates a relation and stores the intersection points in the given array.
     *
     * @param shape1  the first shape involved in the operation.
     * @param shape2  the second shape involved in the operation.
     * @param points  an array containing point instances in which the actual
     *                result is stored.
     * @return the number of points actually found to represent the intersections;
     *         if the shapes do not intersect, -1 is returned.
     */
    public int intersectInto(ILcdShape shape1, ILcdShape shape2, ILcd2DEditablePoint[] points) {
        // The caller's array becomes the buffer, and its elements are filled in place from index
        // 0, so they must be non-null point instances. PointSet.nextPoint never grows the array,
        // so an array shorter than the number of intersections raises
        // ArrayIndexOutOfBoundsException. For example, four elements and two crossings return 2,
        // with points[0] and points[1] filled.
        arrayBuffer.reset(points);
        boolean intersects = relateAndCollect(shape1, shape2, arrayBuffer, false);
        if (intersects) {
            return arrayBuffer.getPointCount();
        }
        else {
            // -1 rather than 0 keeps "not related" apart from a count of zero points.
            return -1;
        }
    }

    /**
     * Calculates a relation and verifies whether any or all interesections (if <code>once</code> evaluates to
     * <code>true</code>) between two shapes.
     * In contrast to {@link #relate(Shape2, Shape2, int)}, intersection points are added to a
     * point collector (if this collector is not null).
     * If the intersection is a line or an area only one point for each intersection is retrieved. The caller might
     * interpolate additional points if desired.
     * If <code>once</code> evaluates to true, the relation operation stops
     * immediately if an intersection is found.
     * @param shape1 the first shape involved in the operation.
     * @param shape2 the second shape involved in the operation.
     * @param pointBuffer a point collector to which intersection points are appended; may be <code>null</code>.
     * @param once <code>true</code> if only a first intersection should be collected and the evaluation stopped if
     *             the first intersection point has been encountered; otherwise <code>false</code>.
     * @return <code>true</code> if the specified shape is related to the other according to the given relation;
     *                otherwise <code>false</code>.
     */
    @Override
    public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean once) {
        //Handle MULTI SHAPES
        if (shape1 instanceof ILcdShapeList || shape2 instanceof ILcdShapeList) {
            // Same type dispatch as relate, but with no relation code: pairs matched in swapped
            // order are only swapped, never reversed, and points from every part go into the same
            // collector.
            if (shape1 instanceof ILcdShapeList && shape2 instanceof ILcdShapeList) {
                return collectMultiMulti((ILcdShapeList) shape1, (ILcdShapeList) shape2, pointBuffer, once);
            }
            else if (shape1 instanceof ILcdShapeList) {
                return collectMultiShape((ILcdShapeList) shape1, shape2, pointBuffer, once);
            }
            else {
                // Swapped so the list comes first; the collector receives the same points either
                // way.
                return collectMultiShape((ILcdShapeList) shape2, shape1, pointBuffer, once);
            }
        }
        //Handle CHAINED SHAPES
        else if (shape1 instanceof ILcdCompositeCurve || shape2 instanceof ILcdCompositeCurve) {
            if (shape1 instanceof ILcdCompositeCurve && shape2 instanceof ILcdCompositeCurve) {
                return collectCurves((ILcdCompositeCurve) shape1, (ILcdCompositeCurve) shape2, pointBuffer, once);
            }
            else if (shape1 instanceof ILcdCompositeCurve) {
                return collectCurveShape((ILcdCompositeCurve) shape1, shape2, pointBuffer, once);
            }
            else {
                return collectCurveShape((ILcdCompositeCurve) shape2, shape1, pointBuffer, once);
            }
        }
        //Handle SIMPLE SHAPES
        else {
            // As in relate, any pair involving a point goes to shapePointRelation with the point
            // second.
            if (shape1 instanceof ILcdShape && shape2 instanceof ILcdPoint || shape2 instanceof ILcdShape
                && shape1 instanceof ILcdPoint) {
                if (shape1 instanceof ILcdShape && shape2 instanceof ILcdPoint) {
                    return shapePointRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
                else {
                    return shapePointRelation.relateAndCollect(shape2, shape1, pointBuffer, once);
                }
            }
            else if (shape1 instanceof ILcdPolygon) {
                if (shape2 instanceof ILcdPolygon) {
                    return linearLinearRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
                else if (shape2 instanceof Ellipse2D2) {
                    return linearArealRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
                else if (shape2 instanceof Polygon2) {
                    return linearCurveRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
                else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
                    return linearSurfaceRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
            }
            else if (shape1 instanceof Ellipse2D2) {
                if (shape2 instanceof ILcdPolygon) {
                    // Swapped into the polygon-then-ellipse order the operator expects.
                    return linearArealRelation.relateAndCollect(shape2, shape1, pointBuffer, once);
                }
                else if (shape2 instanceof Ellipse2D2) {
                    return arealArealRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
                else if (shape2 instanceof Polygon2) {
                    return arealCurveRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
                else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
                    return arealSurfaceRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
            }
            else if (shape1 instanceof Polygon2) {
                if (shape2 instanceof ILcdPolygon) {
                    return linearCurveRelation.relateAndCollect(shape2, shape1, pointBuffer, once);
                }
                else if (shape2 instanceof Ellipse2D2) {
                    return arealCurveRelation.relateAndCollect(shape2, shape1, pointBuffer, once);
                }
                else if (shape2 instanceof Polygon2) {
                    return curveCurveRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
                else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
                    return curveSurfaceRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
            }
            else {
                if (shape1 instanceof ILcdCircle || shape1 instanceof ILcdCircleBy3Points) {
                    if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
                        return surfaceSurfaceRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                    }
                    else if (shape2 instanceof ILcdPolygon) {
                        return linearSurfaceRelation.relateAndCollect(shape2, shape1, pointBuffer, once);
                    }
                    else if (shape2 instanceof Ellipse2D2) {
                        return arealSurfaceRelation.relateAndCollect(shape2, shape1, pointBuffer, once);
                    }
                    else if (shape2 instanceof Polygon2) {
                        return curveSurfaceRelation.relateAndCollect(shape2, shape1, pointBuffer, once);
                    }
                }
                else if (shape1 instanceof ILcdBounds && shape2 instanceof ILcdBounds) {
                    return pointPointRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
                }
            }
            // Same fallback as relate: defaultRelation when enabled, otherwise
            // IllegalArgumentException for the unmatched pair.
            if (isDefaultRelationEnabled()) {
                return defaultRelation.relateAndCollect(shape1, shape2, pointBuffer, once);
            }
            else {
                throw unsupportedOperation(shape1, shape2);
            }
        }
    }

    private boolean collectMultiMulti(ILcdShapeList multiShape1, ILcdShapeList multiShape2, PointBuffer pointCollector, boolean once) {
        // With once set, the first related pair ends the search; otherwise every pair of parts is
        // visited so all their points are collected.
        for (int i = 0; i < multiShape1.getShapeCount(); i++) {
            for (int j = 0; j < multiShape2.getShapeCount(); j++) {
                if (relateAndCollect(multiShape1.getShape(i), multiShape2.getShape(j), pointCollector, once)) {
                    if (once) {
                        return true;
                    }
                }
            }
        }
        // Without an early return, the answer comes from the collector: any point counts,
        // including points already there before the call, and a null collector gives false.
        return pointCollector != null && pointCollector.getPointCount() > 0;
    }

    /**
     * Also serves relateAndCollect's swapped case, so multiShape is always the list whatever order
     * the caller used.
     */
    private boolean collectMultiShape(ILcdShapeList multiShape, ILcdShape shape2, PointBuffer pointCollector, boolean once) {
        for (int i = 0; i < multiShape.getShapeCount(); i++) {
            if (relateAndCollect(multiShape.getShape(i), shape2, pointCollector, once)) {
                if (once) {
                    return true;
                }
            }
        }
        return pointCollector != null && pointCollector.getPointCount() > 0;
    }

    /**
     * Tries every curve pair of the two chains, appending into one buffer; relateCurves relies on
     * this with a null buffer and once set to detect any crossing.
     */
    private boolean collectCurves(ILcdCompositeCurve curveChain1, ILcdCompositeCurve curveChain2, PointBuffer pointBuffer, boolean once) {
        for (ILcdCurve curve : curveChain1.getCurves()) {
            for (ILcdCurve curve2 : curveChain2.getCurves()) {
                if (relateAndCollect(curve, curve2, pointBuffer, once)) {
                    if (once) {
                        return true;
                    }
                }
            }
        }
        // As in collectMultiMulti, the answer comes from the buffer contents when the loop was not
        // cut short.
        return pointBuffer != null && pointBuffer.getPointCount() > 0;
    }

    private boolean collectCurveShape(ILcdCompositeCurve line, ILcdShape shape, PointBuffer pointBuffer, boolean once) {
        // Each curve of the chain is paired with the whole shape; with once set, the first related
        // curve ends the search.
        for (ILcdCurve curve : line.getCurves()) {
            if (relateAndCollect(curve, shape, pointBuffer, once)) {
                if (once) {
                    return true;
                }
            }
        }
        return pointBuffer != null && pointBuffer.getPointCount() > 0;
    }

    /**
     * Enables or disables trace log messages of this class.
     *
     * @param trace enables log messages, if <code>true</code>.
     */
    public static void setClassTraceOn(boolean trace) {
        // Replaces the static logger, so the setting applies to all instances at once and is what
        // isTraceOn reports afterwards.
        sLogger = LogConfig.withTraceAll(sLogger, trace);
    }

    /**
     * The getters return the operator fields as the subclass set them.
     */
    public IntersectionOperator getDefaultRelation() {
        return defaultRelation;
    }

    public IntersectionOperator getPointPointRelation() {
        return pointPointRelation;
    }

    public IntersectionOperator getShapePointRelation() {
        return shapePointRelation;
    }

    public IntersectionOperator getSpareRelation() {
        return spareRelation;
    }

    public IntersectionOperator getSurfaceSurfaceRelation() {
        return surfaceSurfaceRelation;
    }

    public IntersectionOperator getLinearLinearRelation() {
        return linearLinearRelation;
    }

    public IntersectionOperator getLinearArealRelation() {
        return linearArealRelation;
    }

    public IntersectionOperator getLinearCurveRelation() {
        return linearCurveRelation;
    }

    public IntersectionOperator getLinearSurfaceRelation() {
        return linearSurfaceRelation;
    }

    public IntersectionOperator getArealArealRelation() {
        return arealArealRelation;
    }

    public IntersectionOperator getArealCurveRelation() {
        return arealCurveRelation;
    }

    public IntersectionOperator getArealSurfaceRelation() {
        return arealSurfaceRelation;
    }

    public IntersectionOperator getCurveCurveRelation() {
        return curveCurveRelation;
    }

    public IntersectionOperator getCurveSurfaceRelation() {
        return curveSurfaceRelation;
    }

    /**
     * True when the CompoundShape's base shape is an Ellipse2D2, the type this class routes as the
     * areal category.
     */
    protected boolean hasArealBaseShape(CompoundShape circlePath) {
      return circlePath.getBaseShape() instanceof Ellipse2D2;
    }
}
