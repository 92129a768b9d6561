/*
 * Builds the boundary of an arc band as a four-part ring on an ellipsoid: a geodesic side, the
 * outer arc, a second geodesic side and the inner arc, in that order around the vertex array. The
 * constructor stores the band and its operations, then the inherited initialize builds the parts
 * and flattens their vertices and segment bounds.
 */
package com.luciad.internal.geometry.area;

import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.shape.operations.ShapeOperations;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.edge.CurvedSegment;
import com.luciad.internal.edge.EdgeBase;
import com.luciad.internal.edge.GeodesicSegment;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * <code>EllipseRing</code> is a ring bounded by two geodesic segments and
 * two arcs around a common center.
 *
 */
public class EllipseRing
  extends MultiPartRing{

  /**
   * The shape being decomposed.
   */
  private ILcdArcBand circle;

  /**
   * The operations for the ring's geography.
   */
  private GeodesicShapeOperations ellipsoidOps;

  /**
   * Create a ring for an area shape.
   */
  public EllipseRing(ILcdArcBand ellipse, SortablePoint[] vertices, NodeArray nodes,
                     GeodesicShapeOperations ops)
      throws CloneNotSupportedException{

    super(vertices, nodes);

    this.circle = ellipse;

    this.ellipsoidOps = ops;

    // The ring's overall bounds come from the band itself, not from the parts; the cast fails
    // unless the band returns editable 2D bounds.
    fBounds = (ILcd2DEditableBounds)circle.getBounds();

    // Must run after both fields are set, because buildParts reads circle and ellipsoidOps.
    initialize();
  }

  @Override
  protected void buildParts()
      throws CloneNotSupportedException{
    // Each part shares its end vertex with the next one, so vertices needs at least four entries,
    // and vertex 0 closes the ring.
    parts = new EdgeBase[4];

    parts[0] = new GeodesicSegment(new SortablePoint[]{vertices[0], vertices[1]},
                                   ellipsoidOps.getEllipsoid(), ellipsoidOps);

    // Equal semi-axes and zero rotation make this a circular arc at the outer radius.
    Ellipse arc1 = new Ellipse(circle.getCenter(), circle.getMaxRadius(),
                               circle.getMaxRadius(), 0.0, circle.getStartAngle(),
                               circle.getArcAngle(), ellipsoidOps.getEllipsoid());

    parts[1] = new CurvedSegment(arc1, new SortablePoint[]{vertices[1], vertices[2]},
                                 ellipsoidOps);

    parts[2] = new GeodesicSegment(new SortablePoint[]{vertices[2], vertices[3]},
                                   ellipsoidOps.getEllipsoid(), ellipsoidOps);

    // The inner arc starts where the outer sweep ended and sweeps back by -arcAngle, so with start
    // 30 and arc 60 the outer arc runs from 30 to 90 and this one from 90 back to 30.
    Ellipse arc2 = new Ellipse(circle.getCenter(), circle.getMinRadius(),
                               circle.getMinRadius(), 0.0, circle.getStartAngle() + circle.getArcAngle(),
                               -circle.getArcAngle(), ellipsoidOps.getEllipsoid());

    parts[3] = new CurvedSegment(arc2, new SortablePoint[]{vertices[3], vertices[0]},
                                 ellipsoidOps);
  }

  @Override
  public ShapeOperations operations(){
    return ellipsoidOps;
  }

}
