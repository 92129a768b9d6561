/*
 * Expression attribute that turns each object's focus point into geodetic coordinates on the WGS84
 * ellipsoid and returns the Z (height) as a float. As a side effect, each call widens the shared
 * minZ and maxZ parameters so they enclose every height computed so far. TileObjectStyle
 * normalises heights against those parameters to pick a ramp colour.
 */
package com.luciad.format.tiled3d.layer;

import com.luciad.geodesy.GeocentricConverter;
import com.luciad.internal.util.attribute.AbstractAttribute;
import com.luciad.shape.Point3D;
import com.luciad.shape.ShapeSupport;
import com.luciad.shape.vector.Vector3D;
import com.luciad.util.expression.Parameter;

/**
 * Computes the height of a point from its position, and widens the given
 * minimum and maximum height parameters with it.
 */
class HeightAttribute extends AbstractAttribute<Float> {

  /**
   * A per-thread scratch vector avoids an allocation on each call and keeps concurrent callers
   * from overwriting each other's result.
   */
  private ThreadLocal<Vector3D> reusableVector = ThreadLocal.withInitial(Vector3D::new);

  final Parameter minZ;
  final Parameter maxZ;

  HeightAttribute(String name, Class<Float> type, Parameter minZ, Parameter maxZ) {
    super(name, type);
    this.minZ = minZ;
    this.maxZ = maxZ;
  }

  public Float computeHeight(Object context, Object domainObject) {
    Point3D focusPoint = ShapeSupport.fromDomainObject(domainObject).getFocusPoint();

    Vector3D reusable = reusableVector.get();

    GeocentricConverter.WGS84.toGeodetic(focusPoint, reusable);

    float height = (float)reusable.getZ();

    // Locking on minZ makes the min and max updates one step for all callers. For example,
    // starting from 1E9 and -1E9, a first height of 12 sets both bounds to 12.
    synchronized (minZ) {
      minZ.setValue(Math.min((float)minZ.getValue(), height));
      maxZ.setValue(Math.max((float)maxZ.getValue(), height));
    }

    return height;
  }

  @Override
  public Object getValue(Object context, Object domainObject) {
    return computeHeight(context, domainObject);
  }
}
