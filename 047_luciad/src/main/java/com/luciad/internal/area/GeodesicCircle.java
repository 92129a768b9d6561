package com.luciad.internal.area;

import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.geometry.area.ShapeRing;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape2D.Ellipse;

/**
 * An instance of this class computes the surface of a circle and contains the topology of that circle.
 * Later it can determine the relation of other objects with this circle.
 */
public class GeodesicCircle extends EllipseArea {

  private GeodesicShapeTopology geodesyContext;

  /**
   * Creates a new topology for a circle.<br>
   * <p/>
   * Note that this class immediately creates and owns a copy of the definition of the circle. Meaning that any
   * changes to the definition in the circle need to be reflected through another call to the constructor.
   *
   * @param aShape The definition of the circle
   *
   * @throws CloneNotSupportedException
   */
  public GeodesicCircle(ILcdCircle aShape, GeodesicShapeTopology aContext) throws CloneNotSupportedException {
    super(aShape);
    // geodesyContext must be set before buildBoundary, since the overrides below read it.
    geodesyContext = aContext;
    buildBoundary();
  }

  @Override
  protected RelateGeometry getTopology() {
    return geodesyContext;
  }

  @Override
  protected ILcdArc createShape() {
    // Always a full 360 ring with both axes equal to the radius. Rotation and start are 0 because
    // they make no difference for a full circle.
    return new Ellipse(ellipse.getCenter(), ellipse.getRadius(), ellipse.getRadius(), 0.0, 0.0, 360, geodesyContext.geodesicContext.getEllipsoid());
  }

  @Override
  protected RingBase createCurveFromShape(ILcdArc aShape, SortablePoint[] aPoints, NodeArray aFactory) throws CloneNotSupportedException {
    return new ShapeRing(aShape, aPoints, aFactory, geodesyContext.geodesicContext);
  }
}
