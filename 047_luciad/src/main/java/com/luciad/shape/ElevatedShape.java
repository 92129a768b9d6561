package com.luciad.shape;

import com.luciad.shape.geodesic.EditableBounds;

/**
 * A 2.5D shape.
 *
 */
public class ElevatedShape implements Elevated {

  private ILcdPolygon shape;
  private double elevation;
  private EditableBounds bounds3D;

  /**
   * Creates an empty elevated shape.
   */
  public ElevatedShape() {
  }

  /**
   * Creates an elevated shape.
   *
   * @param aShape     the shape.
   * @param aElevation the elevation.
   */
  public ElevatedShape(ILcdPolygon aShape, double aElevation) {
    shape = aShape;
    elevation = aElevation;
  }

  /**
   * Returns the shape for this elevated shape.
   */
  @Override
  public ILcdPolygon getShape() {
    return shape;
  }

  /**
   * Sets the shape for this elevated shape.
   */
  public void setShape(ILcdPolygon aShape) {
    shape = aShape;
  }

  /**
   * Returns the elevation of this elevated shape.
   */
  @Override
  public double getElevation() {
    return elevation;
  }

  /**
   * Sets the elevation of this elevated shape.
   */
  public void setElevation(double aElevation) {
    elevation = aElevation;
  }

  /**
   * The bounds object is reused and updated on every call, so callers share one mutable instance;
   * the method is synchronized so that this update is not interleaved.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    if (bounds3D == null) {
      // A shape must be set before the first call. The 3D bounds are created once and then moved
      // to the shape's current footprint.
      bounds3D = shape.getBounds().cloneAs3DEditableBounds();
    }
    bounds3D.move3D(shape.getBounds().getMinX(), shape.getBounds().getMinY(), elevation);
    bounds3D.setWidth(shape.getBounds().getWidth());
    bounds3D.setHeight(shape.getBounds().getHeight());
    // Depth is 0 because the shape is a flat layer lifted to a single elevation.
    bounds3D.setDepth(0);
    return bounds3D;
  }
}
