/*
 * Decides contains, within, disjoint and intersects relations for a first shape that most paths
 * cast to ILcdComplexPolygon. It splits that shape, and complex second shapes, into single rings
 * and hands each ring pair to a ShapePairIntersector. relate picks one private method per relation
 * code, and each of these chooses a strategy from the runtime type of the other shape.
 * LineGroupShape values are converted with ShapeConverter and CompoundShape values with AngleUtil
 * before ring splitting. Area containment combines ring-level intersects and within answers, using
 * odd/even parity over rings. relateAndCollect pairs rings like intersects but gathers the
 * crossing points into a PointBuffer.
 */
package com.luciad.internal.f.intersect;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.geometry.ShapeConverter;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArcBand;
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
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polyline2D2;
import com.luciad.shape.shape2D.VertexList;

public class AreaRelationEvaluator extends IntersectionOperator {
  /**
   * Pairwise operator that every single-ring test in this class is delegated to; set once by the
   * constructor and never replaced.
   */
  private ShapePairIntersector relator;

  public AreaRelationEvaluator(ShapePairIntersector relator) {
    this.relator = relator;
  }

  /**
   * Incompatible shape pairs and unknown relation codes both yield false instead of throwing;
   * IllegalArgumentException comes only from the private helpers when a shape type has no branch.
   */
  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relationType) throws IllegalArgumentException {
    if (!ShapeCompatibility.canRelate(shape1, shape2)) {
      return false;
    }

    // relation codes: 1 contains, 17 within, 33 disjoint, 65 intersects
    switch (relationType) {
      case 1:
        return contains(shape1, shape2);

      case 33:
        return isDisjoint(shape1, shape2);

      case 65:
        return intersects(shape1, shape2);

      case 17:
        return within(shape1, shape2);

      default:
        return false;
    }
  }

  /**
   * The first argument must be an ILcdComplexPolygon or the cast below throws ClassCastException.
   * Each search returns true at the first ring pair the relator reports as intersecting, so later
   * rings are not visited.
   */
  private boolean intersects(ILcdShape line, ILcdShape area) {
    // check all edges.
    ILcdComplexPolygon group = (ILcdComplexPolygon) line;

    if (area instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon polygon = (ILcdComplexPolygon) area;
      for (int seg = 0; seg < group.getPolygonCount(); seg++) {
        for (int ch = 0; ch < polygon.getPolygonCount(); ch++) {
          if (relator.relate(group.getPolygon(seg), polygon.getPolygon(ch), 65)) {
            return true;
          }
        }
      }
      return false;
    }

    // A LineGroupShape is turned into a complex polygon so it can be paired ring by ring; a null
    // conversion result ends in IllegalArgumentException rather than false.
    if (area instanceof LineGroupShape) {
      ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) area);
      if (polygon != null) {
        for (int seg = 0; seg < group.getPolygonCount(); seg++) {
          for (int ch = 0; ch < polygon.getPolygonCount(); ch++) {
            if (relator.relate(group.getPolygon(seg), polygon.getPolygon(ch), 65)) {
              return true;
            }
          }
        }
        return false;
      }
      throw new IllegalArgumentException("The ILcdShape combination " + line + " and " + area + " is currently not supported in the Geometry package.");
    }

    // Any other shape is tested whole against each ring of the first shape.
    for (int seg = 0; seg < group.getPolygonCount(); seg++) {
      if (relator.relate(group.getPolygon(seg), area, 65)) {
        return true;
      }
    }

    return false;
  }

  /**
   * The order of the instanceof checks decides which test runs when a shape implements several of
   * these interfaces; the first matching branch wins.
   */
  private boolean contains(ILcdShape areaContainer, ILcdShape shapeContained) throws IllegalArgumentException {

    if (shapeContained instanceof Ellipse2D2 || shapeContained instanceof ILcdArc || shapeContained instanceof ILcdCircularArcByCenterPoint ||
        shapeContained instanceof ILcdCircularArcByBulge || shapeContained instanceof ILcdCircularArcBy3Points) {
      // For ellipses and arcs, either crossing a ring of the container or lying inside an odd
      // number of its rings counts as a match.
      return intersects(areaContainer, shapeContained) || isInside(areaContainer, shapeContained);
    }

    // a point is contained when it lies inside the container.
    if (shapeContained instanceof ILcdPoint) {
      return areaContainer.contains2D((ILcdPoint) shapeContained);
    }

    // Simple areas go through touches, which also accepts a shape lying within any single ring of
    // the container.
    if (shapeContained instanceof ILcdPolygon || shapeContained instanceof ILcdCircle || shapeContained instanceof ILcdArcBand ||
        shapeContained instanceof Geometry2D || shapeContained instanceof ILcdBounds) {
      return touches(areaContainer, shapeContained);
    }

    // areas are first converted to a group of arcs.
    if (shapeContained instanceof ILcdComplexPolygon || shapeContained instanceof LineGroupShape || shapeContained instanceof CompoundShape) {
      // CompoundShape is checked before LineGroupShape; both are flattened to a complex polygon so
      // intersectsBoundary can split them into rings.
      if (shapeContained instanceof CompoundShape) {
        return intersectsBoundary(areaContainer, AngleUtil.compoundToPolygon((CompoundShape) shapeContained));
      }

      if (shapeContained instanceof LineGroupShape) {
        ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) shapeContained);
        if (polygon != null) {
          return intersectsBoundary(areaContainer, polygon);
        }
      } else {
        return intersectsBoundary(areaContainer, shapeContained);
      }
      // Reached only when a LineGroupShape could not be converted.
      throw new IllegalArgumentException("The ILcdShape combination " + areaContainer + " and " + shapeContained + " is currently not supported in the Geometry package.");
    }

    // Reached only by Polygon2 shapes that no earlier branch caught; only their vertices are
    // tested.
    if (shapeContained instanceof Polygon2) {
      return containsPolyline(areaContainer, shapeContained);
    }

    throw new IllegalArgumentException("The ILcdShape combination " + areaContainer + " and " + shapeContained + " is currently not supported in the Geometry package.");
  }

  /**
   * Tries three tests in order of cost: any crossing, then strict parity containment, then
   * containment of the shape within any one ring of the container taken as an area.
   */
  private boolean touches(ILcdShape areaContainer, ILcdShape shapeContained) {

    if (intersects(areaContainer, shapeContained) || isInsideAvoiding(areaContainer, shapeContained)) {
      return true;
    }

    ILcdComplexPolygon group = (ILcdComplexPolygon) areaContainer;
    for (int i = 0; i < group.getPolygonCount(); i++) {
      ILcdPolygon curline = group.getPolygon(i);
      Ellipse2D2 curpoly = toArea(curline);

      // check whether the contained shape lies within the area bounded by this arc
      if (relator.relate(shapeContained, curpoly, 17)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Parameter names are used as passed by contains: the first argument is the container. True on
   * any crossing or on a ring of either shape lying inside the other shape.
   */
  private boolean intersectsBoundary(ILcdShape shapeContained, ILcdShape areaIntersected) {
    if (intersects(shapeContained, areaIntersected)) {
      return true;
    }

    // check whether the area bounded by any arc of the second shape lies inside the first shape
    ILcdComplexPolygon group = (ILcdComplexPolygon) areaIntersected;
    for (int i = 0; i < group.getPolygonCount(); i++) {
      ILcdPolygon curline = group.getPolygon(i);
      Ellipse2D2 indiv = toArea(curline);
      if (isInside(shapeContained, indiv)) {
        return true;
      }
    }

    // check whether the area bounded by any arc of the first shape lies inside the second shape
    group = (ILcdComplexPolygon) shapeContained;
    for (int i = 0; i < group.getPolygonCount(); i++) {
      ILcdPolygon curline = group.getPolygon(i);
      Ellipse2D2 indiv = toArea(curline);
      if (isInside(areaIntersected, indiv)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Dispatch mirrors contains but switches on the type of the second argument, which is the
   * enclosing shape here.
   */
  private boolean within(ILcdShape shapeContained, ILcdShape areaWithin) {

    if (areaWithin instanceof Ellipse2D2 || areaWithin instanceof ILcdArc || areaWithin instanceof ILcdCircularArcByCenterPoint ||
        areaWithin instanceof ILcdCircularArcByBulge || areaWithin instanceof ILcdCircularArcBy3Points) {
      return isInside(shapeContained, areaWithin);
    }

    if (areaWithin instanceof ILcdPolygon || areaWithin instanceof ILcdCircle || areaWithin instanceof ILcdArcBand || areaWithin instanceof Geometry2D
        || areaWithin instanceof ILcdBounds) {
      return isInsideAvoiding(shapeContained, areaWithin);
    }

    if (areaWithin instanceof ILcdComplexPolygon || areaWithin instanceof LineGroupShape || areaWithin instanceof CompoundShape) {

      // Complex, line-group and compound areas all end in isWithinArea with the first argument as
      // the container.
      boolean isWithinWithAngleGeneralization = areaWithin instanceof CompoundShape;
      if (isWithinWithAngleGeneralization) {
        return isWithinArea(shapeContained, AngleUtil.compoundToPolygon((CompoundShape) areaWithin));
      }

      if (areaWithin instanceof LineGroupShape) {
        ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) areaWithin);
        if (polygon != null) {
          return isWithinArea(shapeContained, polygon);
        }
      } else {

        return isWithinArea(shapeContained, areaWithin);
      }

      throw new IllegalArgumentException("The ILcdShape combination " + shapeContained + " and " + areaWithin + " is currently not supported in the Geometry "
                                         + "package.");
    }

    // Only vertices of the Polygon2 are tested, each with contains2D on the first shape.
    if (areaWithin instanceof Polygon2) {
      return containsPolyline(shapeContained, areaWithin);
    }

    // The first shape must contain the point.
    if (areaWithin instanceof ILcdPoint) {
      return shapeContained.contains2D((ILcdPoint) areaWithin);
    }

    throw new IllegalArgumentException("The ILcdShape combination " + shapeContained + " and " + areaWithin + " is currently not supported in the Geometry "
                                       + "package.");
  }

  /**
   * Checks if the area is completely inside the shape
   */
  private boolean isInside(ILcdShape shape, ILcdShape area) {
    // Parity test: a ring crossing the area returns false at once; otherwise each ring reporting
    // the area within it flips insideOdd. Example with an outer ring and one inner ring: an area
    // inside only the outer ring flips once and gives true, an area inside both flips twice and
    // gives false. A shape with no rings gives false.
    ILcdComplexPolygon group = (ILcdComplexPolygon) shape;
    boolean insideOdd = false;

    for (int i = 0; i < group.getPolygonCount(); i++) {
      ILcdPolygon curline = group.getPolygon(i);
      if (relator.relate(curline, area, 65)) {
        return false;
      }

      insideOdd = insideOdd ^ relator.relate(curline, area, 17);
    }
    return insideOdd;
  }

  /**
   * Both shapes must be ILcdComplexPolygon. The first loop requires every ring of the contained
   * shape, taken as an area, to pass the parity test against the container.
   */
  private boolean isWithinArea(ILcdShape areaContainer, ILcdShape areaContained) {
    ILcdComplexPolygon group = (ILcdComplexPolygon) areaContained;
    for (int i = 0; i < group.getPolygonCount(); i++) {
      ILcdPolygon indiv = group.getPolygon(i);
      Ellipse2D2 curpoly = toArea(indiv);

      // if any of the raw polygons is not within the container it will be false
      if (!isInside(areaContainer, curpoly)) {
        return false;
      }
    }

    // The second loop rejects the case where a container ring lies inside the contained shape, so
    // a container hole inside the contained area makes the result false.
    group = (ILcdComplexPolygon) areaContainer;
    for (int i = 0; i < group.getPolygonCount(); i++) {
      ILcdPolygon indiv = group.getPolygon(i);
      Ellipse2D2 curpoly = toArea(indiv);

      // if any of the container's raw polygons is inside the contained area it will be false
      if (isInside(areaContained, curpoly)) {
        return false;
      }
    }

    return true;
  }

  /**
   * The second argument must be a Polygon2; the loop stops at the first vertex outside the first
   * shape, and a Polygon2 with no points gives true.
   */
  private boolean containsPolyline(ILcdShape containedPolyline, ILcdShape areaContained) {
    Polygon2 cpoly = (Polygon2) areaContained;
    for (int i = 0; i < cpoly.getPointCount(); i++) {
      ILcdPoint p = cpoly.getPoint(i);
      if (!containedPolyline.contains2D(p)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Checks if the area is completely inside the shape and not intersecting the shape boundary
   */
  private boolean isInsideAvoiding(ILcdShape shape, ILcdShape area) {
    // Like isInside, but a ring reported as disjoint from the area also returns false at once, not
    // only a crossing ring.
    ILcdComplexPolygon group = (ILcdComplexPolygon) shape;

    boolean insideOdd = false;

    for (int i = 0; i < group.getPolygonCount(); i++) {
      ILcdPolygon curline = group.getPolygon(i);
      if (relator.relate(curline, area, 65) || relator.relate(curline, area, 33)) {
        return false;
      }

      insideOdd = insideOdd ^ relator.relate(curline, area, 17);
    }
    return insideOdd;
  }

  /**
   * Arcs and ellipses, Polygon2 values and points always give false here; other types are routed
   * by runtime type as in contains.
   */
  private boolean isDisjoint(ILcdShape areaContainer, ILcdShape shapeContained) {

    if (shapeContained instanceof Ellipse2D2 || shapeContained instanceof ILcdArc || shapeContained instanceof ILcdCircularArcByCenterPoint ||
        shapeContained instanceof ILcdCircularArcByBulge || shapeContained instanceof ILcdCircularArcBy3Points) {

      return false;
    }

    if (shapeContained instanceof ILcdPolygon || shapeContained instanceof ILcdCircle || shapeContained instanceof ILcdArcBand ||
        shapeContained instanceof Geometry2D || shapeContained instanceof ILcdBounds) {
      // Simple areas need every ring of the first shape to report relation code 33 with them.
      return touchesAll(areaContainer, shapeContained);
    }

    // areas are first converted to a group of arcs, which must lie within the container.
    if (shapeContained instanceof ILcdComplexPolygon || shapeContained instanceof LineGroupShape || shapeContained instanceof CompoundShape) {

      if (shapeContained instanceof CompoundShape) {
        // Arguments are passed in swapped order: the converted second shape becomes the container
        // in isWithinArea and the first shape becomes the contained area.
        return isWithinArea(AngleUtil.compoundToPolygon((CompoundShape) shapeContained), areaContainer);
      }

      if (shapeContained instanceof LineGroupShape) {
        ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) shapeContained);
        if (polygon != null) {
          return isWithinArea(polygon, areaContainer);
        }
      } else {
        return isWithinArea(shapeContained, areaContainer);
      }

      throw new IllegalArgumentException("The ILcdShape combination " + areaContainer + " and " + shapeContained + " is currently not supported in the Geometry " +
                                         "package.");
    }

    if (shapeContained instanceof Polygon2 || shapeContained instanceof ILcdPoint) {
      return false;
    }

    throw new IllegalArgumentException("The ILcdShape combination " + areaContainer + " and " + shapeContained + " is currently not supported in the Geometry " +
                                       "package.");
  }

  /**
   * Stops at the first ring not reported as relation 33; a first shape with no rings gives true.
   */
  private boolean touchesAll(ILcdShape areaContainer, ILcdShape shapeContained) {
    ILcdComplexPolygon group = (ILcdComplexPolygon) areaContainer;
    for (int i = 0; i < group.getPolygonCount(); i++) {
      ILcdPolygon curline = group.getPolygon(i);

      if (!relator.relate(curline, shapeContained, 33)) {
        return false;
      }
    }

    return true;
  }

  /**
   * With onlyFirst false, the loops visit every ring pair so the buffer collects all points, and
   * the result is read from the buffer afterwards. That result also counts points already in the
   * buffer before the call, and with a null buffer and onlyFirst false it is false whatever the
   * inner calls return.
   */
  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape anchorBounds, PointBuffer intersectBuffer, boolean onlyFirst) {

    ILcdComplexPolygon group = (ILcdComplexPolygon) shape1;

    if (anchorBounds instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon polygon = (ILcdComplexPolygon) anchorBounds;
      for (int index = 0; index < group.getPolygonCount(); index++) {
        for (int ch = 0; ch < polygon.getPolygonCount(); ch++) {
          if (relator.relateAndCollect(group.getPolygon(index), polygon.getPolygon(ch), intersectBuffer, onlyFirst)) {
            if (onlyFirst) {
              return true;
            }
          }
        }
      }

      return intersectBuffer != null && intersectBuffer.getPointCount() > 0;
    }

    if (anchorBounds instanceof LineGroupShape) {
      ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) anchorBounds);
      if (polygon != null) {
        for (int index = 0; index < group.getPolygonCount(); index++) {
          for (int ch = 0; ch < polygon.getPolygonCount(); ch++) {
            if (relator.relateAndCollect(group.getPolygon(index), polygon.getPolygon(ch), intersectBuffer, onlyFirst)) {
              if (onlyFirst) {
                return true;
              }
            }
          }
        }

        return intersectBuffer != null && intersectBuffer.getPointCount() > 0;
      } else {
        // Conversion of the LineGroupShape failed, so no ring pairing is possible.
        throw new IllegalArgumentException("The ILcdShape combination " + shape1 + " and " + anchorBounds + " is currently not supported in the Geometry " +
                                           "package.");
      }
    }

    // Any other second shape is paired whole with each ring of the first shape.
    for (int index = 0; index < group.getPolygonCount(); index++) {
      if (relator.relateAndCollect(group.getPolygon(index), anchorBounds, intersectBuffer, onlyFirst)) {
        if (onlyFirst) {
          return true;
        }
      }
    }

    return intersectBuffer != null && intersectBuffer.getPointCount() > 0;
  }

  /**
   * Copies each vertex with cloneAs2DEditablePoint so the returned polyline does not share point
   * objects with the source ring, then wraps the copied array in a VertexList and a Polyline2D2 so
   * the ring can be passed where an area is expected.
   */
  private Ellipse2D2 toArea(ILcdPolygon warp) {
    ILcd2DEditablePoint[] rising = new ILcd2DEditablePoint[warp.getPointCount()];
    for (int i = 0; i < warp.getPointCount(); i++) {
      rising[i] = warp.getPoint(i).cloneAs2DEditablePoint();
    }
    VertexList polierzeiten = new VertexList(rising, false);
    return new Polyline2D2(polierzeiten);
  }
}
