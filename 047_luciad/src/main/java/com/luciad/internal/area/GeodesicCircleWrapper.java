package com.luciad.internal.area;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.Ellipse;

/**
 * An instance of this class computes the surface of a circle and contains the topology of that circle.
 * Later it can determine the relation of other objects with this circle.
 */
public class GeodesicCircleWrapper extends EllipticalArea {

  private ParameterTables ellipse;

  /**
   * Building is delegated to an inner ParameterTables, and this object only forwards createCurve
   * and getTopology to it.
   */
  public GeodesicCircleWrapper(ILcdCircularArc aShape, GeodesicShapeTopology aContext) throws CloneNotSupportedException {
    Ellipsoid ellipsoid = aContext.geodesicContext.getEllipsoid();
    ILcdArc ellipseShape = createEllipseShape(aShape, ellipsoid);
    ellipse = new ParameterTables(ellipseShape, aContext);
    // shape refers to the same ellipse as the inner ParameterTables.
    shape = ellipseShape;
  }

  private ILcdArc createEllipseShape(ILcdCircularArc aShape, Ellipsoid aEllipsoid) {
    // Rotation is 0 because equal axes make it irrelevant. The start and arc angles of the circle
    // are kept.
    return new Ellipse(aShape.getCenter(), aShape.getRadius(), aShape.getRadius(), 0.0, aShape.getStartAngle(), aShape.getArcAngle(), aEllipsoid);
  }

  @Override
  protected RingBase createCurve(SortablePoint[] aPoints, NodeArray aFactory) throws CloneNotSupportedException {
    return ellipse.createCurve(aPoints, aFactory);
  }

  @Override
  protected RelateGeometry getTopology() {
    return ellipse.getTopology();
  }

}
