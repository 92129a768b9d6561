package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Abstract superclass of two-dimensional editable polypoint shapes that
 * store point data in arrays of floats. 
 */
public abstract class ALcd2DEditableFloatPolypoint extends ALcd2DEditableShape implements
                                                                                       ILcd2DEditablePolypoint {

  /**
   * The point data.
   */
  private float[] points;

  /**
   * States whether this shape wants the bounds of the shape to be a part
   * of this shape's points array.
   */
  private boolean hasBounds;

  /**
   * The cached hash code for this object, or zero if undefined.
   */
  private int cachedHashCode;


  /**
   * Creates a new instance of an empty float polypoint.
   */
  public ALcd2DEditableFloatPolypoint() {
    this(new float[0], false, false, false);
  }

  /**
   * Creates an instance of a float polypoint with the specified point data.
   * @param aPoints the points array.
   * @param aHasBounds states whether this shape wants the bounds
   * of the shape to be a part of this shapes points array.
   * @param aBoundsInitialized <code>true</code> if the two extra
   * points holding the bounds are already initialized,
   * otherwise <code>false</code>.
   * @param aClone <code>true</code> if the given array should be cloned,
   * otherwise, <code>false</code>
   */
  public ALcd2DEditableFloatPolypoint(float[] aPoints, boolean aHasBounds,
                                      boolean aBoundsInitialized, boolean aClone) {
    // Without cloning, the caller's array is shared and later edits show through both ways.
    points = (aClone) ? aPoints.clone() : aPoints;
    hasBounds = aHasBounds;
    // Bounds slots not yet filled are set to the invalid marker so that getBounds recomputes them.
    if (hasBounds && !aBoundsInitialized) {
      invalidate();
    }
  }

  /**
   * Creates a new float polypoint from an existing one by cloning the point coordinates.
   */
  public ALcd2DEditableFloatPolypoint(ALcd2DEditableFloatPolypoint aFloatPolypoint) {
    points = aFloatPolypoint.points.clone();
    hasBounds = aFloatPolypoint.hasBounds;
  }

  public final int getPointCount() {
    // Two floats per point. With bounds, the last four floats (two "points") hold x, y, width and
    // height, so they are not counted as points.
    return (hasBounds ? (points.length >> 1) - 2 : (points.length >> 1));
  }

  public final ILcdPoint getPoint(int aIndex) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    int offset = aIndex << 1;
    ILcd2DEditablePoint point = createPoint();
    point.move2D(points[offset], points[offset + 1]);
    return point;
  }

  public void move2DPoint(int aIndex, double aX, double aY) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    int index = aIndex << 1;
    points[index] = (float) aX;
    points[index + 1] = (float) aY;
    invalidate();
  }

  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }
    int index = aIndex << 1;
    ILcd2DEditablePoint point = createPoint();
    point.move2D(points[index], points[index + 1]);
    point.translate2D( aDeltaX, aDeltaY);
    points[index] = (float) point.getX();
    points[index + 1] = (float) point.getY();
    invalidate();
  }

  public void insert2DPoint(int aIndex, double aX, double aY) {
    // There is no range check here. An index past getPointCount() makes arraycopy throw, and with
    // bounds the index may land among the four trailing bound floats.
    int offset = aIndex << 1;
    float[] new_array = new float[points.length + 2];
    System.arraycopy(points, 0, new_array, 0, offset);
    System.arraycopy(points, offset, new_array, offset + 2,
                     points.length - offset);
    points = new_array;
    points[offset] = (float) aX;
    points[offset + 1] = (float) aY;
    invalidate();
  }

  public void removePointAt(int aIndex) {
    int offset = aIndex << 1;
    // Like insert2DPoint, this assumes a valid index, and the trailing bound floats move down
    // along with the rest.
    float[] new_array = new float[points.length - 2];
    System.arraycopy(points, 0, new_array, 0, offset);
    System.arraycopy(points, offset + 2,
                     new_array, offset, points.length - offset - 2);
    points = new_array;
    invalidate();
  }

  /**
   * Invalidates the object.
   * Updates the bounds stored in the points array to indicate that they are invalid,
   * and resets the cached hash code.
   * Caches should be invalidated by subclass.
   * Subclasses must call this method after any modification of the point data.
   */
  protected void invalidate() {
    if (hasBounds) {
      // The bound slots follow directly after the last point's coordinates, at offset 2 *
      // getPointCount().
      int np = 2 * getPointCount();
      // -Float.MAX_VALUE in the first slot marks the stored bounds as stale; getBounds only tests
      // that slot.
      points[np] = -Float.MAX_VALUE;
      points[np + 1] = -Float.MAX_VALUE;
      points[np + 2] = Float.MAX_VALUE;
      points[np + 3] = Float.MAX_VALUE;
    }
    // Zero means "not cached", so a real hash of zero is recomputed on every call.
    cachedHashCode = 0;
  }

  /**
   * Calculates the bounds of this shape and stores them into the given bounds object.
   */
  protected void calculateBounds(ILcd2DEditableBounds aBoundsSFCT) {
    // With no points, the bounds object is left as createBounds returned it.
    if (getPointCount() <= 0) {
      return;
    }
    float min_x = Float.POSITIVE_INFINITY;
    float min_y = Float.POSITIVE_INFINITY;
    float max_x = Float.NEGATIVE_INFINITY;
    float max_y = Float.NEGATIVE_INFINITY;
    ILcdPoint point;
    float x, y;
    int np = getPointCount();
    for (int i = 0; i < np; i++) {
      point = getPoint(i);
      x = (float) point.getX();
      y = (float) point.getY();
      min_x = Math.min(min_x, x);
      min_y = Math.min(min_y, y);
      max_x = Math.max(max_x, x);
      max_y = Math.max(max_y, y);
    }
    aBoundsSFCT.move2D(min_x, min_y);
    aBoundsSFCT.setWidth(max_x - min_x);
    aBoundsSFCT.setHeight(max_y - min_y);
  }

  public ILcdBounds getBounds() {
    ILcd2DEditableBounds bounds = createBounds();
    if (hasBounds) {
      int np = 2 * getPointCount();
      // Stale bounds are recomputed once and written back into the array, so later calls read them
      // without looping over the points.
      if (points[np] == -Float.MAX_VALUE) {
        calculateBounds(bounds);
        points[np] = (float) bounds.getLocation().getX();
        points[np + 1] = (float) bounds.getLocation().getY();
        points[np + 2] = (float) bounds.getWidth();
        points[np + 3] = (float) bounds.getHeight();
      } else {
        bounds.move2D(points[np], points[np + 1]);
        bounds.setWidth(points[np + 2]);
        bounds.setHeight(points[np + 3]);
      }
      return bounds;
    }
    calculateBounds(bounds);
    return bounds;
  }

  protected void calculateFocusPoint(ILcd2DEditablePoint aFocusPointSFCT) {
    ILcdBounds bounds = getBounds();
    aFocusPointSFCT.move2D(
        bounds.getLocation().getX() + bounds.getWidth() / 2,
        bounds.getLocation().getY() + bounds.getHeight() / 2);
  }

  public ILcdPoint getFocusPoint() {
    ILcd2DEditablePoint point = createPoint();
    calculateFocusPoint(point);
    return point;
  }

  public boolean contains2D(double aX, double aY) {
    for (int index = 0; index < getPointCount(); index++) {
      if (getPoint(index).getX() == aX && getPoint(index).getY() == aY) {
        return true;
      }
    }
    return false;
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    ILcd2DEditablePoint point = createPoint();
    for (int index = 0, offset = 0, np = getPointCount(); index < np; index++, offset += 2) {
      point.move2D(points[offset], points[offset + 1]);
      point.translate2D( aDeltaX, aDeltaY);
      points[offset] = (float) point.getX();
      points[offset + 1] = (float) point.getY();
    }
    invalidate();
  }

  public void move2D(double aX, double aY) {
    if (getPointCount() > 0) {
      // The focus point is the centre of the bounds, so the shape moves until its bounding-box
      // centre lands on (aX, aY).
      ILcdPoint focus_point = getFocusPoint();
      double dx = aX - focus_point.getX();
      double dy = aY - focus_point.getY();
      translate2D(dx, dy);
    }
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!(aObject instanceof ILcd2DEditablePolypoint)) {
      return false;
    }
    ILcd2DEditablePolypoint other = (ILcd2DEditablePolypoint) aObject;
    if (getPointCount() != other.getPointCount()) {
      return false;
    }
    for (int index = 0; index < getPointCount(); index++) {
      if (!getPoint(index).equals(other.getPoint(index))) {
        return false;
      }
    }
    return true;
  }

  public Object clone() {
    ALcd2DEditableFloatPolypoint polypoint = (ALcd2DEditableFloatPolypoint ) super.clone();
    // The points array is copied so the clone and the original can be edited independently; the
    // cached hash and bounds slots carry over unchanged.
    polypoint.points = points.clone();
    return polypoint;
  }

  public int hashCode() {
    int hash_code = cachedHashCode;
    // The cache is valid only while every point change goes through invalidate(), which resets it
    // to zero.
    if (hash_code != 0) {
      return hash_code;
    }
    // Point hashes are combined with XOR, so the result does not depend on point order.
    hash_code = super.hashCode();
    for (int i = 0, np = getPointCount(); i < np; i++) {
      hash_code = hash_code ^ getPoint(i).hashCode();
    }
    cachedHashCode = hash_code;
    return hash_code;
  }


  protected abstract ILcd2DEditablePoint createPoint();
  protected abstract ILcd2DEditableBounds createBounds();

}
