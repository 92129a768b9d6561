/*
 * Decides spatial relations between a complex polygon (first argument) and many kinds of second
 * shape on a sphere, and collects the points where they cross. relate rejects pairs whose bounds
 * do not overlap, then sends type 1 to contains, 17 to within, 33 to touches and 65 to
 * anyVertexIntersects. Each of these branches on the runtime type of the second shape and breaks
 * the question down into ring-by-ring calls on the SphericalRelate delegate. Grouped shapes are
 * first turned into polygons by ShapeConverter or ArcHelper, and toRing rebuilds rings as geodesic
 * polylines. Results over several rings are combined with XOR. The constructor and setRadius keep
 * the radius and the conversion ellipsoid equal.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdEllipsoid;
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
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;

/**
 * Calculates relations between shapes using a spherical model on geodesic coordinates.
 */
public class SphericalRelation extends IntersectionOperator {

  /**
   * Delegate that answers every per-ring relation and collection; this class only splits shapes
   * into rings and combines the answers.
   */
  private SphericalRelate relator;
  private double radius = 6371100.0;
  /**
   * Ellipsoid with both axes equal to the radius, used only when ArcHelper.toGeoBuffer converts
   * compound shapes and collections.
   */
  private TLcdEllipsoid geodesy = new TLcdEllipsoid();

  SphericalRelation(SphericalRelate relator, double radius) {
    this.relator = relator;
    this.radius = radius;
    geodesy.setAxes(radius, radius);
  }

  /**
   * Updates the ellipsoid axes together with the radius so later conversions use the new sphere.
   */
  public void setRadius(double radius) {
    this.radius = radius;
    geodesy.setAxes(radius, radius);
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int type) throws IllegalArgumentException {
    // Bounds rejection runs before any ring work; unknown type codes return false after it.
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    switch (type) {
    case 1:
      return contains(shape1, shape2);
    case 17:
      return within(shape1, shape2);
    case 33:
      return touches(shape1, shape2);
    case 65:
      return anyVertexIntersects(shape1, shape2);
    default:
      return false;
    }
  }

  /**
   * Returns true as soon as any ring of shape1 relates by type 65 to a ring of shape2, or to
   * shape2 as a whole for other shape kinds. The cost is up to rings1 × rings2 delegate calls, and
   * no rings on either side gives false. shape1 must be an ILcdComplexPolygon or the cast throws
   * ClassCastException.
   */
  private boolean anyVertexIntersects(ILcdShape shape1, ILcdShape shape2) {
    ILcdComplexPolygon c1 = (ILcdComplexPolygon) shape1;
    ILcdShape s2 = null;

    if (shape2 instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon c2 = (ILcdComplexPolygon) shape2;

      for (int k = 0; k < c1.getPolygonCount(); k++) {
        for (int l = 0; l < c2.getPolygonCount(); l++) {
          if (relator.relate(c1.getPolygon(k), c2.getPolygon(l), 65)) {
            return true;
          }
        }
      }

      return false;
    } else if (shape2 instanceof LineGroupShape) {
      // A line group that ShapeConverter cannot turn into a polygon makes the pair unsupported.
      s2 = ShapeConverter.toPolygon((LineGroupShape) shape2);

      if (s2 == null) {
        throw new IllegalArgumentException("The ILcdShape combination " + shape1 + " and " + shape2
                                               + " is currently not supported in the Geometry package.");
      }

      ILcdComplexPolygon c2 = (ILcdComplexPolygon) s2;

      for (int k = 0; k < c1.getPolygonCount(); k++) {
        for (int l = 0; l < c2.getPolygonCount(); l++) {
          if (relator.relate(c1.getPolygon(k), c2.getPolygon(l), 65)) {
            return true;
          }
        }
      }

      return false;
    } else {
      for (int k = 0; k < c1.getPolygonCount(); k++) {
        if (relator.relate(c1.getPolygon(k), shape2, 65)) {
          return true;
        }
      }

      return false;
    }
  }

  /**
   * The instanceof tests run in order and the first match wins, so a shape implementing several
   * listed interfaces takes the earliest branch.
   */
  private boolean contains(ILcdShape shape1, ILcdShape shape2) throws IllegalArgumentException {
    ILcdShape s2 = null;

    if (shape2 instanceof Ellipse2D2) {
      // For Ellipse2D2 and the arc interfaces, a boundary crossing counts as containment, and so
      // does an odd count of rings that satisfy type 17.
      return anyVertexIntersects(shape1, shape2) || containsByParity(shape1, shape2);
    } else if (shape2 instanceof ILcdArc) {
      return anyVertexIntersects(shape1, shape2) || containsByParity(shape1, shape2);
    } else if (shape2 instanceof ILcdCircularArcByCenterPoint) {
      return anyVertexIntersects(shape1, shape2) || containsByParity(shape1, shape2);
    } else if (shape2 instanceof ILcdCircularArcByBulge) {
      return anyVertexIntersects(shape1, shape2) || containsByParity(shape1, shape2);
    } else if (shape2 instanceof ILcdCircularArcBy3Points) {
      return anyVertexIntersects(shape1, shape2) || containsByParity(shape1, shape2);
    } else if ((shape2 instanceof ILcdPolygon) ||
               (shape2 instanceof ILcdCircle) ||
               (shape2 instanceof ILcdArcBand) ||
               (shape2 instanceof Geometry2D) ||
               (shape2 instanceof ILcdBounds)) {
      return containsPolygon(shape1, shape2);
    } else if ((shape2 instanceof ILcdComplexPolygon) ||
               (shape2 instanceof LineGroupShape) ||
               (shape2 instanceof CompoundShape) ||
               (shape2 instanceof ShapeCollection)) {
      if ((shape2 instanceof CompoundShape) || (shape2 instanceof ShapeCollection)) {
        // Compound shapes and collections are converted on the spherical ellipsoid; the result is
        // later cast to ILcdComplexPolygon.
        shape2 = ArcHelper.toGeoBuffer(shape2, geodesy);
        return intersectsPolygons(shape1, shape2);
      } else if (shape2 instanceof LineGroupShape) {
        s2 = ShapeConverter.toPolygon((LineGroupShape) shape2);

        if (s2 == null) {
          throw new IllegalArgumentException("The ILcdShape combination " + shape1 + " and " + shape2
                                                 + " is currently not supported in the Geometry package.");
        }
        return intersectsPolygons(shape1, s2);
      } else {
        return intersectsPolygons(shape1, shape2);
      }
    } else if (shape2 instanceof Polygon2) {
      return containsAllPoints(shape1, shape2);
    } else if (shape2 instanceof ILcdPoint) {
      // A point is checked directly against shape1.
      return shape1.contains2D((ILcdPoint) shape2);
    }

    // Any second shape matching no branch ends here.
    throw new IllegalArgumentException("The ILcdShape combination " + shape1 + " and " + shape2
                                           + " is currently not supported in the Geometry package.");
  }

  /**
   * True if the boundaries cross, or if touchesEdges finds an odd count of type-17 rings.
   * Otherwise it is true if the delegate relates shape2 by type 17 to one of shape1's rings,
   * rebuilt as a geodesic polyline; in that call shape2 is passed first.
   */
  private boolean containsPolygon(ILcdShape shape1, ILcdShape shape2) {
    if (anyVertexIntersects(shape1, shape2) || touchesEdges(shape1, shape2)) {
      return true;
    }

    ILcdComplexPolygon c1 = (ILcdComplexPolygon) shape1;

    // test each ring of shape1 against shape2
    for (int k = 0; k < c1.getPolygonCount(); k++) {
      Ellipse2D2 arc = toRing(c1.getPolygon(k));

      if (relator.relate(shape2, arc, 17)) {
        return true;
      }
    }

    return false;
  }

  /**
   * After the crossing test, it looks for containment both ways: a ring of shape2 inside shape1,
   * then a ring of shape1 inside shape2, each judged by containsByParity. shape2 must be an
   * ILcdComplexPolygon here, which is why group shapes are converted before this call.
   */
  private boolean intersectsPolygons(ILcdShape shape1, ILcdShape shape2) {
    if (anyVertexIntersects(shape1, shape2)) {
      return true;
    }

    ILcdComplexPolygon c2 = (ILcdComplexPolygon) shape2;

    // check whether a ring of shape2 is in shape1
    for (int k = 0; k < c2.getPolygonCount(); k++) {
      Ellipse2D2 arc = toRing(c2.getPolygon(k));

      if (containsByParity(shape1, arc)) {
        return true;
      }
    }

    // check whether a ring of shape1 is in shape2
    ILcdComplexPolygon c1 = (ILcdComplexPolygon) shape1;

    for (int k = 0; k < c1.getPolygonCount(); k++) {
      Ellipse2D2 arc = toRing(c1.getPolygon(k));

      if (containsByParity(shape2, arc)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Follows the branch order of contains but has no crossing shortcut: arc kinds use parity alone,
   * polygon kinds use touchesEdges, and groups use allVerticesInside.
   */
  private boolean within(ILcdShape shape1, ILcdShape shape2) {
    ILcdShape s2 = null;

    if ((shape2 instanceof Ellipse2D2) ||
        (shape2 instanceof ILcdArc) ||
        (shape2 instanceof ILcdCircularArcByCenterPoint) ||
        (shape2 instanceof ILcdCircularArcByBulge) ||
        (shape2 instanceof ILcdCircularArcBy3Points)) {
      return containsByParity(shape1, shape2);
    } else if ((shape2 instanceof ILcdPolygon) ||
               (shape2 instanceof ILcdCircle) ||
               (shape2 instanceof ILcdArcBand) ||
               (shape2 instanceof Geometry2D) ||
               (shape2 instanceof ILcdBounds)) {
      return touchesEdges(shape1, shape2);
    } else if ((shape2 instanceof ILcdComplexPolygon) ||
               (shape2 instanceof LineGroupShape) ||
               (shape2 instanceof CompoundShape) ||
               (shape2 instanceof ShapeCollection)) {
      if ((shape2 instanceof CompoundShape) || (shape2 instanceof ShapeCollection)) {
        shape2 = ArcHelper.toGeoBuffer(shape2, geodesy);
        return allVerticesInside(shape1, shape2);
      } else if (shape2 instanceof LineGroupShape) {
        s2 = ShapeConverter.toPolygon((LineGroupShape) shape2);
        if (s2 == null) {
          throw new IllegalArgumentException("The ILcdShape combination " + shape1 + " and " + shape2
                                                 + " is currently not supported in the Geometry package.");
        }
        return allVerticesInside(shape1, s2);
      } else {
        return allVerticesInside(shape1, shape2);
      }
    } else if (shape2 instanceof Polygon2) {
      return containsAllPoints(shape1, shape2);
    } else if (shape2 instanceof ILcdPoint) {
      return shape1.contains2D((ILcdPoint) shape2);
    }

    throw new IllegalArgumentException("The ILcdShape combination " + shape1 + " and " + shape2
                                           + " is currently not supported in the Geometry package.");
  }

  /**
   * Any ring crossing shape2 makes the answer false at once; otherwise the type-17 results of all
   * rings are XORed. For example, ring results true, true give false, and true, false give true.
   * With no rings the result is false.
   */
  private boolean containsByParity(ILcdShape shape1, ILcdShape shape2) {
    ILcdComplexPolygon c1 = (ILcdComplexPolygon) shape1;
    boolean relation = false;

    for (int k = 0; k < c1.getPolygonCount(); k++) {
      ILcdPolygon arc = c1.getPolygon(k);

      // any vertex intersects => indeterminate
      if (relator.relate(arc, shape2, 65)) {
        return false;
      }

      relation ^= relator.relate(arc, shape2, 17);
    }

    return relation;
  }

  /**
   * True when every ring of shape2 is inside shape1 by parity and no ring of shape1 is inside
   * shape2 by parity. With no rings on either side both loops are skipped and the result is true.
   */
  private boolean allVerticesInside(ILcdShape shape1, ILcdShape shape2) {
    ILcdComplexPolygon c2 = (ILcdComplexPolygon) shape2;

    // check if every ring of shape2 is in shape1
    for (int k = 0; k < c2.getPolygonCount(); k++) {
      Ellipse2D2 arc = toRing(c2.getPolygon(k));

      if (!containsByParity(shape1, arc)) {
        return false;
      }
    }

    // check if a ring of shape1 is in shape2
    ILcdComplexPolygon c1 = (ILcdComplexPolygon) shape1;

    for (int k = 0; k < c1.getPolygonCount(); k++) {
      Ellipse2D2 arc = toRing(c1.getPolygon(k));

      if (containsByParity(shape2, arc)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Every vertex of the Polygon2 must pass shape1.contains2D; a polygon with no points gives true.
   */
  private boolean containsAllPoints(ILcdShape shape1, ILcdShape shape2) {
    Polygon2 polygon = (Polygon2) shape2;

    for (int i = 0; i < polygon.getPointCount(); i++) {
      if (!shape1.contains2D(polygon.getPoint(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Works like containsByParity, but a ring that relates to shape2 by type 33 also forces false.
   */
  private boolean touchesEdges(ILcdShape shape1, ILcdShape shape2) {
    ILcdComplexPolygon c1 = (ILcdComplexPolygon) shape1;
    boolean relation = false;

    for (int k = 0; k < c1.getPolygonCount(); k++) {
      ILcdPolygon arc = c1.getPolygon(k);

      // any vertex intersects or edges touch => indeterminate
      if (relator.relate(arc, shape2, 65) ||
          relator.relate(arc, shape2, 33)) {
        return false;
      }

      relation ^= relator.relate(arc, shape2, 17);
    }

    return relation;
  }

  /**
   * Arc kinds, Polygon2 and points never touch. For groups the arguments to allVerticesInside are
   * swapped, so shape2 becomes the containing side.
   */
  private boolean touches(ILcdShape shape1, ILcdShape shape2) {
    ILcdShape s2 = null;

    if (shape2 instanceof Ellipse2D2) {
      return false;
    } else if (shape2 instanceof ILcdArc) {
      return false;
    } else if (shape2 instanceof ILcdCircularArcByCenterPoint) {
      return false;
    } else if (shape2 instanceof ILcdCircularArcByBulge) {
      return false;
    } else if (shape2 instanceof ILcdCircularArcBy3Points) {
      return false;
    } else if ((shape2 instanceof ILcdPolygon) ||
               (shape2 instanceof ILcdCircle) ||
               (shape2 instanceof ILcdArcBand) ||
               (shape2 instanceof Geometry2D) ||
               (shape2 instanceof ILcdBounds)) {
      return allEdgesTouch(shape1, shape2);
    } else if ((shape2 instanceof ILcdComplexPolygon) ||
               (shape2 instanceof LineGroupShape) ||
               (shape2 instanceof CompoundShape) ||
               (shape2 instanceof ShapeCollection)) {
      if ((shape2 instanceof CompoundShape) || (shape2 instanceof ShapeCollection)) {
        shape2 = ArcHelper.toGeoBuffer(shape2, geodesy);
        return allVerticesInside(shape2, shape1);
      } else if (shape2 instanceof LineGroupShape) {
        s2 = ShapeConverter.toPolygon((LineGroupShape) shape2);
        if (s2 == null) {
          throw new IllegalArgumentException("The ILcdShape combination " + shape1 + " and " + shape2
                                                 + " is currently not supported in the Geometry package.");
        }
        return allVerticesInside(s2, shape1);
      } else {
        return allVerticesInside(shape2, shape1);
      }
    } else if (shape2 instanceof Polygon2) {
      return false;
    } else if (shape2 instanceof ILcdPoint) {
      return false;
    }

    throw new IllegalArgumentException("The ILcdShape combination " + shape1 + " and " + shape2
                                           + " is currently not supported in the Geometry package.");
  }

  /**
   * Every ring of shape1 must relate to shape2 by type 33; no rings gives true.
   */
  private boolean allEdgesTouch(ILcdShape shape1, ILcdShape shape2) {
    ILcdComplexPolygon c1 = (ILcdComplexPolygon) shape1;

    for (int k = 0; k < c1.getPolygonCount(); k++) {
      if (!relator.relate(c1.getPolygon(k), shape2, 33)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public boolean relateAndCollect(ILcdShape s1, ILcdShape s2, PointBuffer pointBuffer, boolean earlyTerminate) {
    boolean relation = false;
    ILcdComplexPolygon c1 = (ILcdComplexPolygon) s1;

    if (s2 instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon c2 = (ILcdComplexPolygon) s2;

      for (int i = 0; i < c1.getPolygonCount(); i++) {
        for (int j = 0; j < c2.getPolygonCount(); j++) {
          relation |= relator.relateAndCollect(c1.getPolygon(i), c2.getPolygon(j), pointBuffer, earlyTerminate);

          if (relation && earlyTerminate) {
            return true;
          }
        }
      }

      return ((pointBuffer != null) && (pointBuffer.getPointCount() > 0));
    } else if (s2 instanceof LineGroupShape) {
      // A line group is converted first; null from the converter means the pair is unsupported.
      ILcdComplexPolygon c2 = ShapeConverter.toPolygon((LineGroupShape) s2);

      if (c2 == null) {
        throw new IllegalArgumentException("The ILcdShape combination " + s1 + " and " + s2
                                               + " is currently not supported in the Geometry package.");
      }

      for (int i = 0; i < c1.getPolygonCount(); i++) {
        for (int j = 0; j < c2.getPolygonCount(); j++) {
          relation |= relator.relateAndCollect(c1.getPolygon(i), c2.getPolygon(j), pointBuffer, earlyTerminate);

          if (relation && earlyTerminate) {
            return true;
          }
        }
      }

      return ((pointBuffer != null) && (pointBuffer.getPointCount() > 0));
    } else {
      // Any other second shape is passed whole against each ring of shape1.
      for (int i = 0; i < c1.getPolygonCount(); i++) {
        relation |= relator.relateAndCollect(c1.getPolygon(i), s2, pointBuffer, earlyTerminate);

        if (relation && earlyTerminate) {
          return true;
        }
      }

      return ((pointBuffer != null) && (pointBuffer.getPointCount() > 0));
    }
  }

  /**
   * Rebuilds a polygon's vertices as a GeodesicPolyline3 over cloned editable points, so the ring
   * can be used wherever an Ellipse2D2 is expected, such as the relator and containsByParity
   * calls.
   */
  private Ellipse2D2 toRing(ILcdPolygon arc) {
    ILcd2DEditablePoint[] data = new ILcd2DEditablePoint[arc.getPointCount()];

    for (int k = 0; k < arc.getPointCount(); k++) {
      data[k] = arc.getPoint(k).cloneAs2DEditablePoint();
    }

    VertexList vertexList = new VertexList(data, false);

    return new GeodesicPolyline3(vertexList);
  }
}
