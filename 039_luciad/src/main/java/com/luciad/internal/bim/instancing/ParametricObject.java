package com.luciad.internal.bim.instancing;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.Objects;
import java.util.stream.Stream;

/**
 * A parametric object is a procedural description of a shape with a certain anchorpoint in space.
 */
public abstract class ParametricObject implements BoundedParametricObject {

  /**
   * Both fields are compared in equals and hashed in hashCode. Subclass state is ignored there
   * unless a subclass overrides both methods.
   */
  private final TLcdXYZBounds bounds;
  private final TLcdXYZPoint fAnchorPoint;

  /**
   * Creates a parametric object with the given bounds and anchorpoint.
   *
   * @param bounds The bounds of the object, in its own coordinate frame.
   * @param anchor A 3D point in the object itself.
   */
  protected ParametricObject(TLcdXYZBounds bounds, TLcdXYZPoint anchor) {
    this.bounds = bounds;
    this.fAnchorPoint = anchor;
  }

  /**
   * Returns the bounds of the object.
   *
   * @return The bounds of the object.
   */
  public TLcdXYZBounds getObjectBounds() {
    return bounds;
  }

  /**
   * Gets the anchorpoint of this object.
   *
   * @return An anchorpoint in 3D space.
   */
  public TLcdXYZPoint getAnchorPoint() {
    return fAnchorPoint;
  }

  /**
   * Filters the feature ID. By default it is returned unchanged.
   *
   * @param featureId The input feature Id.
   * @return The output feature ID.
   */
  public int filterFeatureId(int featureId, double tolerance) {
    // By default the tolerance is ignored and every ID maps to itself.
    return featureId;
  }

  /**
   * Returns whether the object is valid.
   */
  public abstract boolean isValid();

  /**
   * @return true if there exists at least one object that is considered valid.
   */
  public static boolean anyValid(Stream<? extends ParametricObject> stream) {
    // Stops at the first valid object and consumes the stream. An empty stream gives false.
    return stream.anyMatch(ParametricObject::isValid);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    // getClass is used rather than instanceof, so instances of two different subclasses are never
    // equal, even with the same bounds and anchor.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    ParametricObject that = (ParametricObject) obj;

    return this.bounds.equals(that.bounds) &&
           this.fAnchorPoint.equals(that.fAnchorPoint);
  }

  @Override
  public int hashCode() {
    return Objects.hash(bounds, fAnchorPoint);
  }

  protected String describeBounds() {
    return "ObjectBounds=((" + bounds.getLocation().getX() + "," + bounds.getLocation().getY() + "," + bounds.getLocation().getZ() + "), " +
           bounds.getWidth() + " x " + bounds.getHeight() + " x " + bounds.getDepth() + ")";
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{" + describeBounds() + "}";
  }

  @Override
  public ILcdBounds getBounds() {
    // The Bounded bounds are the anchor point, not the object's extent. Use getShapeBounds for the
    // extent.
    return getAnchorPoint();
  }

  @Override
  public ILcdBounds getShapeBounds() {
    return getObjectBounds();
  }
}
