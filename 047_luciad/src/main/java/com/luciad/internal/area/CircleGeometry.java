/*
 * Adapts a circular arc shape to an area geometry. It converts the arc to an elliptical arc and
 * hands ring creation and topology access to a CircularArcGeometry built on that arc.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.CircleArcShape;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.EllipticalArc;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Areageometry for a circular arc entity.
 */
public class CircleGeometry extends EllipticalArea {
  /**
   * Holds the topology index; this class keeps none of its own.
   */
  private CircularArcGeometry delegate;


  public CircleGeometry(CircleArcShape shape, PlanarShapeTopology index) throws CloneNotSupportedException {
    ILcdArc pointCloudShape = createCircleArc(shape);
    // The delegate's constructor already builds the boundary from the converted arc, before
    // this.shape is assigned.
    delegate = new CircularArcGeometry(pointCloudShape, index);
    this.shape = pointCloudShape;
  }

  /**
   * @return an arcshape with the circle's center, radius, start angle and arc angle
   */
  private ILcdArc createCircleArc(CircleArcShape shape) {
    // Equal axes and zero rotation keep the arc circular.
    return  new EllipticalArc((ILcd2DEditablePoint) shape.getCenter(), shape.getRadius(), shape.getRadius(), 0.0, shape.getStartAngle(), shape.getArcAngle());
  }

  //Delegate to the actual circular arc method
  @Override
  protected RingBase createCurve(SortablePoint[] segments, NodeArray topo) throws CloneNotSupportedException {
    return delegate.createCurve(segments, topo);
  }

  @Override
  protected RelateGeometry getTopology() {
    return delegate.getTopology();
  }
}
