package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.List;
import java.util.Objects;

import org.hiranabe.vecmath.Point3d;

/**
 * Base class for the components of a contour in the context of instancing.
 */
public abstract class ContourComponent extends ParametricObject {

  /**
   * Set once in the constructor and never changed, so hashCode can rely on it.
   */
  private final ComponentType smoothness;

  /**
   * Creates a new contour component with the provided bounds and smoothness.
   *
   * @param bounds Bounds of the instanced component.
   * @param smoothness Smoothness of the component.
   */
  ContourComponent(TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, ComponentType smoothness) {
    super(bounds, anchorPoint);
    this.smoothness = smoothness;
  }

  /**
   * Tessellates the contour into a {@link ContourResult} which contains the calculated positions and normals.
   *
   * @param segments the number of segments
   * @param tolerance the tolerance of the tessellation
   * @return the {@link ContourResult} of the tessellation
   * @throws ContourException if the tessellation fails
   */
  public abstract ContourResult tessellate(int segments, double tolerance) throws ContourException;

  /**
   * Returns the type of this component.
   *
   * @return The type of this component.
   */
  public ComponentType getSmoothness() {
    return smoothness;
  }

  /**
   * Returns the starting point of this component.
   *
   * @return The starting point of this component.
   */
  public abstract Point3d startPoint();

  /**
   * Creates the bounds that enclose the given points.
   */
  public static TLcdXYZBounds createPolyline(List<Point3d> points) {
    // Throws IndexOutOfBoundsException on an empty list. The bounds start at the first point and
    // include3D then grows them over every point.
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    bounds.move3D(points.get(0).x, points.get(0).y, points.get(0).z);
    for (Point3d point : points) {
      bounds.setToIncludePoint3D(point.x, point.y, point.z);
    }
    return bounds;
  }

  /**
   * Compares this object with a specified object for equality.
   *
   * @param o The object to compare this object against.
   * @return true if this object is equal to the specified object, false in all other cases.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Requires the exact same runtime class, so instances of different subclasses are never equal,
    // even with equal fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ContourComponent that = (ContourComponent) o;

    return super.equals(that) && smoothness == that.smoothness;
  }

  /**
   * Calculates the hashcode of this object.
   *
   * @return The hashcode.
   */
  @Override
  public int hashCode() {
    // Only smoothness is hashed. Objects that are equal share it, so the hash stays consistent
    // with equals; subclasses hash their own fields.
    return Objects.hash(smoothness);
  }
}
