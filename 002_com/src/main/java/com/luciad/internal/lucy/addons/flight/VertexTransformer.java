/*
 * Moves every point of a point list in place by the collector's current transform and returns the
 * same list, using one reused scratch point.
 */
package com.luciad.internal.lucy.addons.flight;

import com.luciad.shape.points.EditablePointList3D;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import org.hiranabe.vecmath.Point3d;

class VertexTransformer implements ILcdMorphingFunction<EditablePointList3D, EditablePointList3D> {
  private Point3d cp;
  final FlightGeometryCollector owner;

  VertexTransformer(FlightGeometryCollector flightGeometryCollector) {
    owner = flightGeometryCollector;
    cp = new Point3d();
  }

  public EditablePointList3D transformShape(EditablePointList3D g) {
    int pointCount = g.getPointCount();
    for ( int i = 0; i < pointCount; i++ ) {
      cp.x = g.getX( i );
      cp.y = g.getY( i );
      cp.z = g.getZ( i );
      // Reads owner.transform at call time, so the result depends on which matrix nodes the
      // collector is inside at that moment.
      owner.transform.transform( cp );
      g.move3DPoint( i, cp.x, cp.y, cp.z );
    }
    return g;
  }

  @Override
  public Object morph(Object o) {
    // Any argument that is not an EditablePointList3D fails the cast with a ClassCastException.
    return transformShape((EditablePointList3D)o);
  }
}
