package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * <p>Polygon with a constant value, which is used as the elevation of its bounds.</p>
 *
 */
public class TLcdValuedPolygon implements ILcdValuedPolygon {

  private ILcdPolygon fPolygon;
  private double polygonValue;
  private ILcd3DEditableBounds cachedBounds;

  /**
   * Creates a valued polygon without a polygon and with a zero value.
   */
  public TLcdValuedPolygon() {
  }

  /**
   * Creates a valued polygon with the given polygon and value.
   * @param aPolygon the polygon
   * @param aLevel the value
   */
  public TLcdValuedPolygon(ILcdPolygon aPolygon, double aLevel) {
    fPolygon = aPolygon;
    polygonValue = aLevel;
  }

  @Override
  public ILcdPolygon getProjectedPolygon() {
    return fPolygon;
  }

  /**
   * Sets the polygon of this valued polygon.
   * @param aPolygon The polygon.
   */
  public void setProjectedPolygon(ILcdPolygon aPolygon) {
    fPolygon = aPolygon;
  }

  @Override
  public double getPolygonValue() {
    return polygonValue;
  }

  /**
   * Sets the value of this valued polygon.
   * @param aPolygonValue The value.
   */
  public void setPolygonValue(double aPolygonValue) {
    polygonValue = aPolygonValue;
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    // The bounds object is created once and then reused, so every call returns the same instance,
    // overwritten with the polygon's current extent. Callers that keep it see later changes.
    // Calling this without a polygon throws a NullPointerException.
    if (cachedBounds == null) {
      cachedBounds = fPolygon.getBounds().cloneAs3DEditableBounds();
    }
    // The elevation comes from the polygon value and the depth is forced to zero. The result is a
    // flat box at that height, whatever the polygon's own z extent is.
    cachedBounds.move3D(fPolygon.getBounds().getLocation().getX(), fPolygon.getBounds().getLocation().getY(), polygonValue);
    cachedBounds.setWidth(fPolygon.getBounds().getWidth());
    cachedBounds.setHeight(fPolygon.getBounds().getHeight());
    cachedBounds.setDepth(0.0);
    return cachedBounds;
  }

}
