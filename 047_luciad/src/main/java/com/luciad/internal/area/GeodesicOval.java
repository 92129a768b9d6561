package com.luciad.internal.area;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.geometry.area.ShapeRing;
import com.luciad.math.geometry.EllipseMath;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Ellipse;

/**
 * An instance of this class computes the surface of an oval and contains the topology of that oval.
 * Later on it can determine the relation of other objects with this oval.
 */
public class GeodesicOval extends EllipticalShapeArea {

  private GeodesicShapeTopology geodesyContext;

  /**
   * Creates a new topology for an oval.<br>
   * <p/>
   * Note that this class immediately creates and owns a copy of the definition of the ellipse. Meaning that any
   * changes to the definition in the ellipse need to be reflected through another call to the constructor.
   *
   * @param aGeometry The definition of the ellipse
   *
   * @throws CloneNotSupportedException
   */
  public GeodesicOval(Geometry2D aGeometry, GeodesicShapeTopology aContext) throws CloneNotSupportedException {
    super(aGeometry);
    geodesyContext = aContext;
    buildBoundary();
  }

  @Override
  protected RelateGeometry getTopology() {
    return geodesyContext;
  }

  @Override
  protected RingBase createCurve(SortablePoint[] aPoints, NodeArray aFactory) throws CloneNotSupportedException {
    // A full 360 ring whose start angle equals the rotation, so it begins on the major axis.
    Ellipse ellipse = new Ellipse(shape.getCenter(), shape.getA(), shape.getB(), shape.getRotAngle(), shape.getRotAngle(), 360.0, geodesyContext.geodesicContext.getEllipsoid());
    return new ShapeRing(ellipse, aPoints, aFactory, geodesyContext.geodesicContext);
  }

  /**
   * Includes the boundary and uses no tolerance. It ignores any arc and tests against the whole
   * oval.
   */
  public static boolean isWithinOval(ILcdPoint aCheckPoint, ILcdPoint aCenter, double a, double b, double aRotAngle, Ellipsoid aEllipsoid) {
    double az = 90.0 - aEllipsoid.forwardAzimuth(aCenter, aCheckPoint) * (180 / Math.PI);
    double dist = aEllipsoid.geodesicDistance(aCenter, aCheckPoint);
    // Radius is taken at the math angle relative to the major axis, as 90 - azimuth - rotation.
    double rad = EllipseMath.radiusAtAngle(a, b, az - aRotAngle);
    return dist <= rad;
  }
}
