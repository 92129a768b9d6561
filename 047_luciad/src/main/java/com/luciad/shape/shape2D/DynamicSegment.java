/*
 * Describes a stretch of a route shape list by a start offset, a length and an end offset, and
 * marks the shape dirty on every change to those values. The constructor sets the route and the
 * three values, refreshes bounds and then rejects a negative length. Four transient doubles hold
 * whatever the X, Y, width and height setters store. Copying builds a new segment from the current
 * values.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdShapeList;
import java.io.Serializable;

public class DynamicSegment extends AbstractMeasuredShape implements MutableMeasuredShape, Serializable {

  /**
   * When true, every construction prints the route, start and length to standard output.
   */
  public static boolean TRACEON = false;
  static final long serialVersionUID = 8294720950481716093L;

  private double startOffset = 0.0;
  private double length = 0.0;
  private double endOffset = 0.0;
  private ILcdShapeList route = null;
  private transient double cachedMinX = 0.0;
  private transient double cachedMinY = 0.0;
  private transient double cachedMaxX = 0.0;
  private transient double cachedMaxY = 0.0;

  public DynamicSegment(ILcdShapeList route, double begin, double length, double end) {
    setShape(route);
    setFromMeasure(begin);
    setOffset(length);
    setMeasureEnd(end);
    // Bounds are refreshed once, after all four values are assigned.
    super.refreshBounds();
    if (TRACEON) {
      System.out.println("Dyn Segm Evt " + route + " - From " + begin + " - Length " + length);
    }
    // A negative length raises IllegalArgumentException; zero is accepted.
    if (length < 0.0) {
      throw new IllegalArgumentException("Dynamic Segmentation Event with negative length");
    }
  }

  @Override
  public ILcdShapeList getRoute() {
    return route;
  }

  @Override
  public void setShape(ILcdShapeList shape) {
    route = shape;
    super.setDirty(true);
  }

  @Override
  public double getLength() {
    return length;
  }

  @Override
  public void setOffset(double newLength) {
    length = newLength;
    setDirty(true);
  }

  @Override
  public double getStartOffset() {
    return startOffset;
  }

  @Override
  public void setFromMeasure(double newaFromMeasure) {
    startOffset = newaFromMeasure;
    setDirty(true);
  }

  @Override
  public double getEndOffset() {
    return endOffset;
  }

  @Override
  public void setMeasureEnd(double end) {
    endOffset = end;
    setDirty(true);
  }

  // Sets the end offset and adjusts the length so that the total extent stays the same.
  @Override
  public void setLength(double newLength) {
    // With start 2, length 5 and end 3 the sum is 10; setLength(4) sets the end offset to 4 and
    // the length to 10 - 2 - 4 = 4.
    double sum = startOffset + length + endOffset;
    endOffset = newLength;
    length = sum - startOffset - endOffset;
    setDirty(true);
  }

  @Override
  public double getX() {
    return cachedMinX;
  }

  @Override
  public double getY() {
    return cachedMinY;
  }

  @Override
  public double getWidth() {
    return cachedMaxX;
  }

  @Override
  public double getHeight() {
    return cachedMaxY;
  }

  @Override
  public void setX(double x) {
    cachedMinX = x;
  }

  @Override
  public void setY(double x) {
    cachedMinY = x;
  }

  @Override
  public void setWidth(double width) {
    cachedMaxX = width;
  }

  @Override
  public void setHeight(double height) {
    cachedMaxY = height;
  }

  @Override
  public double getMaxX() {
    return Double.MIN_VALUE;
  }

  @Override
  public double getMinX() {
    return Double.MAX_VALUE;
  }

  @Override
  public MutableMeasuredShape copyShape() {
    // The new segment shares the same route object; only the offsets and the length are copied as
    // values.
    return new DynamicSegment(getRoute(), getStartOffset(), getLength(), getEndOffset());
  }

  @Override
  public Object clone() {
    // Cloning goes through the constructor, so it runs the length check and trace output again and
    // starts with the cached coordinates at zero.
    return copyShape();
  }

}
