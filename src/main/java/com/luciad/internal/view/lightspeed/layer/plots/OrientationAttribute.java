/*
 * Produces, for each plot geometry, a unit world vector pointing along the object's heading. It
 * offsets the geometry point by STEP along the heading, with a geodesic step for geodetic
 * references and planar trigonometry otherwise. Both points go through the world-position
 * attribute, and the result is normalized. The returned point is a shared field, so getValue is
 * synchronized and callers must read it before the next call.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdOriented;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Attribute that gives the heading of a plot in world coordinates: the unit vector from the world
 * position of its geometry towards a point 10 meters further along the object's orientation (in
 * degrees, clockwise from north; objects that are not {@link ILcdOriented} point north). The plot
 * shader turns the icon along this vector on the screen. All orientation attributes are equal, so a
 * layer holds at most one.
 */
public class OrientationAttribute extends ALinAttribute<ILcdPoint> {

  /**
   * Meters along the geodesic for geodetic references; for other references the same number of the
   * reference's planar units.
   */
  private static final double STEP = 10;

  private final TLinPositionObjectAttribute worldPosition;
  private final ILcdModelReference geometryReference;
  /**
   * Scratch points reused by every call, which is why getValue is synchronized.
   */
  private final TLcdXYZPoint ahead = new TLcdXYZPoint();
  private final TLcdXYZPoint direction = new TLcdXYZPoint();

  public OrientationAttribute(TLspContext aContext, ILcdModelReference aGeometryReference) {
    super("Orientation", ILcdPoint.class);
    worldPosition = new TLinPositionObjectAttribute(aContext, aGeometryReference);
    // Falls back to the context's model reference when no geometry reference is given; only this
    // field decides between the geodesic and planar cases.
    geometryReference = aGeometryReference != null ? aGeometryReference : aContext.getModelReference();
  }

  /**
   * The returned point is reused by the next call.
   */
  @Override
  public synchronized ILcdPoint getValue(Object aObject, Object aGeometry) {
    ILcdPoint point = (ILcdPoint) aGeometry;
    double heading = aObject instanceof ILcdOriented ? ((ILcdOriented) aObject).getOrientation() : 0;
    if (geometryReference instanceof ILcdGeodeticReference) {
      ((ILcdGeodeticReference) geometryReference).getGeodeticDatum().getEllipsoid().geodesicPointSFCT(point, STEP, heading, ahead);
    } else {
      // Heading is clockwise from north, so sine drives x and cosine drives y. For example, a
      // heading of 90 moves the point by +10 in x and 0 in y.
      ahead.move2D(point.getX() + STEP * Math.sin(Math.toRadians(heading)), point.getY() + STEP * Math.cos(Math.toRadians(heading)));
    }
    // Keeps the geometry's height, so the vector follows the heading at the same elevation.
    ahead.move3D(ahead.getX(), ahead.getY(), point.getZ());
    // Copied before the second lookup, so the start point stays intact even if the attribute
    // returns a shared point.
    ILcdPoint from = new TLcdXYZPoint(worldPosition.getValue(aObject, point));
    ILcdPoint to = worldPosition.getValue(aObject, ahead);
    double dx = to.getX() - from.getX();
    double dy = to.getY() - from.getY();
    double dz = to.getZ() - from.getZ();
    double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
    // A zero or NaN length, for example from an unplaceable position, gives the zero vector rather
    // than a division by zero.
    if (length > 0 && !Double.isNaN(length)) {
      direction.move3D(dx / length, dy / length, dz / length);
    } else {
      direction.move3D(0, 0, 0);
    }
    return direction;
  }

  @Override
  public boolean equals(Object aObject) {
    // All instances are equal by class alone, matching hashCode, so a set of attributes keeps only
    // one.
    return aObject != null && aObject.getClass() == getClass();
  }

  @Override
  public int hashCode() {
    return getClass().hashCode();
  }
}
