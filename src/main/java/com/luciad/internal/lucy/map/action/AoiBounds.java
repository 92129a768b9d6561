/*
 * Lets code that edits 3D bounds drive a 2D lon-lat bounds object. Each supported setter, getter
 * and move forwards to the wrapped TLcdLonLatBounds and drops any z or depth argument, while
 * clone, contains, interacts and getFocusPoint throw UnsupportedOperationException. The wrapped
 * object is the only state, so edits made through this view and reads made on the lon-lat bounds
 * always agree. Callers must keep to the forwarding members, since the others fail at run time.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * 3D editable bounds view on 2D lon-lat bounds; the depth and third coordinates are ignored.
 */
class AoiBounds implements ILcd3DEditableBounds {
  /**
   * The backing lon-lat bounds. Every write lands here, and getShape returns this same object.
   */
  private final TLcdLonLatBounds shape;

  /**
   * The reference is stored as given, not copied, and is not checked; a null shape makes every
   * forwarding call throw NullPointerException.
   */
  public AoiBounds(TLcdLonLatBounds shape) {
    this.shape = shape;
  }

  /**
   * All clone and query methods throw UnsupportedOperationException. Only setters, getters and
   * moves are supported.
   */
  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    throw new UnsupportedOperationException();
  }

  @Override
  public double getDepth() {
    // Depth is always 0, and setDepth ignores its value.
    return 0;
  }

  @Override
  public double getHeight() {
    // Width, height and location are read live from the wrapped bounds, so they reflect every
    // earlier edit made through either object.
    return shape.getHeight();
  }

  @Override
  public ILcdPoint getLocation() {
    return shape.getLocation();
  }

  @Override
  public double getWidth() {
    return shape.getWidth();
  }

  @Override
  public void setDepth(double v) {
  }

  /**
   * The z and depth arguments are dropped. For example, (1, 2, 3, 4, 5, 6) becomes the 2D
   * intersection (1, 2, 4, 5).
   */
  public void setTo3DIntersection(double v, double v1, double v2, double v3, double v4, double v5) {
    // Arguments map as x=v, y=v1, width=v3, height=v4; v2 (z) and v5 (depth) are skipped, which is
    // why the call passes v3 and v4 rather than v2 and v3.
    shape.setTo2DIntersection(v, v1, v3, v4);
  }

  @Override
  public void setTo3DIntersection(ILcdBounds bounds) {
    // The whole argument is handed to the 2D operation, so only its x/y extent can affect the
    // result.
    shape.setTo2DIntersection(bounds);
  }

  /**
   * As with intersection, (x, y, z, w, h, d) = (1, 2, 3, 4, 5, 6) becomes the 2D union (1, 2, 4,
   * 5).
   */
  public void setTo3DUnion(double v, double v1, double v2, double v3, double v4, double v5) {
    shape.setTo2DUnion(v, v1, v3, v4);
  }

  @Override
  public void setTo3DUnion(ILcdBounds bounds) {
    shape.setTo2DUnion(bounds);
  }

  /**
   * The z coordinate is ignored.
   */
  public void setToIncludePoint3D(double v, double v1, double v2) {
    shape.setToIncludePoint2D(v, v1);
  }

  @Override
  public void setToIncludePoint3D(ILcdPoint location) {
    shape.setToIncludePoint2D(location);
  }

  public boolean contains2D(double v, double v1, double v2, double v3) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean contains2D(ILcdBounds bounds) {
    throw new UnsupportedOperationException();
  }

  public boolean contains3D(double v, double v1, double v2, double v3, double v4, double v5) {
    throw new UnsupportedOperationException();
  }

  public boolean contains3D(ILcdBounds b) {
    throw new UnsupportedOperationException();
  }

  public boolean interacts2D(double v, double v1, double v2, double v3) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean interacts2D(ILcdBounds bounds) {
    throw new UnsupportedOperationException();
  }

  public boolean interacts3D(double v, double v1, double v2, double v3, double v4, double v5) {
    throw new UnsupportedOperationException();
  }

  public boolean interacts3D(ILcdBounds b) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setHeight(double v) {
    // Resizing goes straight to the wrapped bounds; there is no depth counterpart, as setDepth
    // does nothing.
    shape.setHeight(v);
  }

  /**
   * The 2D setters forward their arguments in the same order without any mapping, unlike the 3D
   * overloads above.
   */
  public void setTo2DIntersection(double v, double v1, double v2, double v3) {
    shape.setTo2DIntersection(v, v1, v2, v3);
  }

  public void setTo2DIntersection(ILcdBounds bounds) {
    shape.setTo2DIntersection(bounds);
  }

  public void setTo2DUnion(double v, double v1, double v2, double v3) {
    shape.setTo2DUnion(v, v1, v2, v3);
  }

  @Override
  public void setTo2DUnion(ILcdBounds bounds) {
    shape.setTo2DUnion(bounds);
  }

  public void setToIncludePoint2D(double v, double v1) {
    shape.setToIncludePoint2D(v, v1);
  }

  @Override
  public void setToIncludePoint2D(ILcdPoint location) {
    shape.setToIncludePoint2D(location);
  }

  @Override
  public void setWidth(double v) {
    shape.setWidth(v);
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean contains2D(double v, double v1) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean contains2D(ILcdPoint location) {
    throw new UnsupportedOperationException();
  }

  public boolean contains3D(double v, double v1, double v2) {
    throw new UnsupportedOperationException();
  }

  public boolean contains3D(ILcdPoint location) {
    throw new UnsupportedOperationException();
  }

  /**
   * Also unsupported, although it is not a clone or containment query.
   */
  public ILcdPoint getFocusPoint() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcdBounds getBounds() {
    // The result comes from the wrapped TLcdLonLatBounds, so what it returns is decided there
    // rather than by this view.
    return shape.getBounds();
  }

  public void move2D(double v, double v1) {
    shape.move2D(v, v1);
  }

  public void move2D(ILcdPoint destination) {
    shape.move2D(destination);
  }

  public void translate2D(double v, double v1) {
    shape.translate2D(v, v1);
  }

  /**
   * Moves and translations in 3D keep only x and y.
   */
  @Override
  public void move3D(double v, double v1, double v2) {
    shape.move2D(v, v1);
  }

  @Override
  public void move3D(ILcdPoint destination) {
    shape.move2D(destination);
  }

  @Override
  public void translate3D(double v, double v1, double v2) {
    // A z offset has no effect: translate3D(1, 2, 10) shifts the bounds by 1 and 2 only.
    shape.translate2D(v, v1);
  }

  @Override
  public boolean isDefined() {
    // An undefined lon-lat bounds makes this view report undefined too, because no state of its
    // own is kept.
    return shape.isDefined();
  }

  /**
   * Gives callers the lon-lat bounds after editing through the 3D interface, for example to read
   * back the area that a union or point inclusion produced.
   */
  public TLcdLonLatBounds getShape() {
    return shape;
  }

}
