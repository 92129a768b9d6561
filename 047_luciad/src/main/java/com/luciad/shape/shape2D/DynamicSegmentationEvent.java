package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdShapeList;

import java.io.Serializable;

/**
 * A dynamic segmentation event represents a portion of a dynamic segmentation path.
 * It is characterized by a base shape, a "begin measure", a "length in measure"
 * and an "end measure".
 */

public class DynamicSegmentationEvent extends AbstractMeasuredShape implements MutableMeasuredShape, Serializable {
  public static boolean TRACEON = false;

  /** @exclude for internal use only */
  static final long serialVersionUID = 57647869335833228L;

  private float from = 0;
  private float length = 0;
  private float to = 0;
  /**
   * MultiShape that defines the base object of this DynamicSegmentation
   */
  private ILcdShapeList route = null;

  // cached position and size
  private transient float cachedX0 = 0;
  private transient float cachedY0 = 0;
  private transient float cachedX1 = 0;
  private transient float cachedY1 = 0;


  /**
   * The setters run before the length check, and the constructor throws only after the fields and
   * bounds are set. Values are stored as float.
   */
  public DynamicSegmentationEvent(ILcdShapeList base, double from, double length, double to) {
    super();
    setShape(base);
    setFromMeasure(from);
    setOffset(length);
    setMeasureEnd(to);
    super.refreshBounds();
    if (TRACEON) System.out.println("Dyn Segm Evt " + base + " - From " + from + " - Length " + length);
    if (length < 0) throw new IllegalArgumentException("Dynamic Segmentation Event with negative length");
  }

  public ILcdShapeList getBaseShape() {
    return route;
  }

  /**
   * The shape specified has to support the interface MultiShape.
   */
  public void setShape(ILcdShapeList boh) {
    route = boh;
    setDirty(true);
  }

  public double getLength() {
    return length;
  }

  public void setOffset(double value) {
    length = (float) value;
    setDirty(true);
  }

  public double getFromMeasure() {
    return from;
  }

  public void setFromMeasure(double value) {
    from = (float) value;
    setDirty(true);
  }

  /**
   * Get the measure end of the event.
   */
  public double getOffset() {
    // Returns the end measure stored in to, not the length.
    return to;
  }

  /**
   * Set the measure end of the event.
   */
  public void setMeasureEnd(double endValue) {
    to = (float) endValue;
    setDirty(true);
  }

  /**
   * Sets the measure end of the event, adjusting the length so that
   * the sum of begin measure, length and measure end stays the same.
   */
  public void setLength(double value) {
    // Keeps from + length + to fixed: the argument becomes the new to and length absorbs the
    // difference. For example, 1, 2, 3 with value 4 gives length 1.
    float aux = from + length + to;
    to = (float) value;
    length = aux - from - to;
    setDirty(true);
  }

  public double getX() {
    return cachedX0;
  }

  public double getY() {
    return cachedY0;
  }

  public double getWidth() {
    // Returns the cached width field set through setWidth.
    return cachedX1;
  }

  public double getHeight() {
    return cachedY1;
  }

  public void setX(double x) {
    cachedX0 = (float) x;
  }

  public void setY(double y) {
    cachedY0 = (float) y;
  }

  public void setWidth(double width) {
    cachedX1 = (float) width;
  }

  public void setHeight(double height) {
    cachedY1 = (float) height;
  }

  public double getMaxX() {
    return Float.MIN_VALUE;
  }

  public double getMinX() {
    return Double.MAX_VALUE;
  }

  /**
   * @inheritDoc
   */
  public MutableMeasuredShape copyShape() {
    // A copy shares the same base MultiShape and gets no cached position or size.
    return new DynamicSegmentationEvent(getBaseShape(), getFromMeasure(), getLength(), getOffset());
  }

  /**
   * Returns a clone of this object
   */
  public Object clone() {
    return copyShape();
  }

}
