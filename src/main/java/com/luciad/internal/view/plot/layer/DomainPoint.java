/*
 * Wraps a domain object with a snapshot of a point's coordinates and an elevation mode, serving
 * both as the styled entry for that object and as the point shape itself. The coordinates are
 * copied as doubles at construction, so later edits to the source point are not seen, and the
 * clone methods build editable copies from these values. The trig helpers read X and Y as degrees.
 * The containment tests use exact equality with no tolerance.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

class DomainPoint extends ShapeStyledLayer implements ILcdPoint {
  private final Object domainObject;
  private final double pointX;
  private final double pointY;
  private final double pointZ;
  private final ElevationMode pointStyle;

  DomainPoint(Object domainObject, ILcdPoint layerShape, ElevationMode shapeStyle) {
    this.domainObject = domainObject;
    this.pointStyle = shapeStyle;
    pointX = layerShape.getX();
    pointY = layerShape.getY();
    pointZ = layerShape.getZ();
  }

  @Override
  public Object getDomainObject() {
    return domainObject;
  }

  @Override
  public ILcdPoint getShape() {
    return this;
  }

  @Override
  public ElevationMode getAltitudeMode() {
    return pointStyle;
  }

  @Override
  public double getX() {
    return pointX;
  }

  @Override
  public double getY() {
    return pointY;
  }

  @Override
  public double getZ() {
    return pointZ;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdXYPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(this);
  }

  public double getCosX() {
    // Degrees become radians first; X = 90 gives a cosine of about 6e-17, not exactly zero.
    return Math.cos(getX()*(Math.PI/180));
  }

  public double getSinX() {
    return Math.sin(getX()*(Math.PI/180));
  }

  /**
   * Near 90 degrees the tangent becomes very large; X = 90 gives roughly 1.6e16 rather than an
   * infinity.
   */
  public double getTanX() {
    return Math.tan(getX()*(Math.PI/180));
  }

  public double getCosY() {
    return Math.cos(getY()*(Math.PI/180));
  }

  public double getSinY() {
    return Math.sin(getY()*(Math.PI/180));
  }

  public double getTanY() {
    return Math.tan(getY()*(Math.PI/180));
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return this;
  }

  @Override
  public boolean contains2D(double x, double y) {
    // Exact double comparison, so a point that differs by 1e-12 is not contained.
    return getX() == x && getY() == y;
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return getX() == x && getY() == y && getZ() == z;
  }

  @Override
  public boolean contains2D(ILcdPoint location) {
    return contains2D(location.getX(), location.getY());
  }

  @Override
  public boolean contains3D(ILcdPoint location) {
    return contains3D(location.getX(), location.getY(), location.getZ());
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds of zero width, height and depth, anchored at this point.
    return new TLcdXYZBounds(this, 0, 0, 0);
  }
}
