package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

public abstract class FloatPointListShape extends AbstractShape2D
    implements MutablePolyline2D {
  /**
   * This array contains the points themselves. For closed shapes they are
   * followed by two fake points representing the cached bounds. The bounds
   * information then starts at index <code>2 * getPointCount()</code>, which
   * is directly behind the points.
   */
  private float[] points;
  private boolean closed;

  private int hashCache;

  public FloatPointListShape() {
    // An empty open array needs no bounds slots.
    this(new float[0], false, false, false);
  }

  public FloatPointListShape(
      float[] coords, boolean closed, boolean hasBounds, boolean doClone) {
    // Without doClone the caller's array is shared, so later edits on either side are seen by
    // both.
    if (doClone) {
      points = coords.clone();
    }
    else {
      points = coords;
    }
    this.closed = closed;
    // A closed array must already end in four bounds floats; when they hold no valid bounds they
    // are reset to the invalid marker.
    if (this.closed && !hasBounds) {
      invalidate();
    }
  }

  public FloatPointListShape(FloatPointListShape shape) {
    this.points = shape.points.clone();
    this.closed = shape.closed;
  }

  /** {@inheritDoc} */
  public final int getPointCount() {
    if (closed) {
      // Two pairs (four floats) at the end of a closed array are the bounds cache, not points.
      return (points.length >> 1) - 2;
    }
    else {
      return (points.length >> 1);
    }
  }

  /**
   * Creates and returns a new editable point. Subclasses return their own
   * specific point implementation.
   */
  protected abstract ILcd2DEditablePoint createPoint();

  /**
   * Creates and returns a new editable bounding box. Subclasses return
   * their own specific bounding box implementation.
   */
  protected abstract ILcd2DEditableBounds createBounds();

  /** {@inheritDoc} */
  public final ILcdPoint getPoint(int id) {
    if (id < 0 || id >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + id + " out of bounds.");
    }
    // Each point takes two floats, so index id maps to array slot 2 * id.
    id = id << 1;
    ILcd2DEditablePoint p = createPoint();
    p.move2D(points[id], points[id + 1]);
    return p;
  }

  /**
   * {@inheritDoc}
   */
  public void move2DPoint(int id, double x, double y) {
    if (id < 0 || id >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + id + " out of bounds.");
    }
    id = id << 1;
    points[id] = (float) x;
    points[id + 1] = (float) y;
    invalidate();
  }

  /** {@inheritDoc} */
  public void translate2DPoint(int id, double dx, double dy) {
    if (id < 0 || id >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + id + " out of bounds.");
    }
    id = id << 1;
    ILcd2DEditablePoint loc = createPoint();
    loc.move2D(points[id], points[id + 1]);
    loc.translate2D(dx, dy);
    points[id] = (float) loc.getX();
    points[id + 1] = (float) loc.getY();
    invalidate();
  }

  /** {@inheritDoc} */
  public void insert2DPoint(int index, double x, double y) {
    // No range check here; an index past the point count would move the new pair into the bounds
    // slots of a closed shape.
    index = index << 1;
    float[] temp = new float[this.points.length + 2];
    System.arraycopy(this.points, 0, temp, 0, index);
    // The tail after the insert position, including any bounds floats, shifts right by two.
    System.arraycopy(
         this.points, index, temp, index + 2, this.points.length - index
    );
    this.points = temp;
    this.points[index] = (float) x;
    this.points[index + 1] = (float) y;
    invalidate();
  }

  /** {@inheritDoc} */
  public void removePointAt(int id) {
    id = id << 1;
    // Shrinks by one pair; the bounds floats of a closed shape shift left with the tail.
    float[] temp = new float[points.length - 2];
    System.arraycopy(points, 0, temp, 0, id);
    System.arraycopy(points, id + 2, temp, id, points.length - id - 2);
    points = temp;
    invalidate();
  }

  /**
   * Called when points (or other information that occurs before or in the
   * bounds) have changed. The default implementation sets the cached bounds to
   * a magic value to indicate that they are invalid.
   */
  protected void invalidate() {
    // Only closed shapes carry the bounds slots, so open shapes only reset the hash.
    if (closed) {
      // marker for an invalid bounds cache
      int i = getPointCount() << 1;
      // -Float.MAX_VALUE in the first slot is what getBounds tests to recompute; the other three
      // values only complete the marker.
      points[i] = -Float.MAX_VALUE;
      points[i + 1] = -Float.MAX_VALUE;
      points[i + 2] = Float.MAX_VALUE;
      points[i + 3] = Float.MAX_VALUE;
    }
    // Zero means "not computed" for hashCode, so a real hash of zero is recomputed on every call.
    hashCache = 0;
  }

  /**
   * Computes the bounds of the points and stores them in the given bounds.
   * Nothing is done when there are no points.
   */
  protected void computeBounds(ILcd2DEditableBounds bounds) {
    // With no points the given bounds are left exactly as they were created.
    if (getPointCount() <= 0) {
      return;
    }

    // compute bounds
    float minX = Float.POSITIVE_INFINITY;
    float minY = Float.POSITIVE_INFINITY;
    float maxX = Float.NEGATIVE_INFINITY;
    float maxY = Float.NEGATIVE_INFINITY;
    float x, y;

    for (int i = 0, size = getPointCount(); i < size; i++) {
      ILcdPoint p = getPoint(i);
      x = (float) p.getX();
      y = (float) p.getY();
      minX = Math.min(minX, x);
      minY = Math.min(minY, y);
      maxX = Math.max(maxX, x);
      maxY = Math.max(maxY, y);
    }

    bounds.move2D(minX, minY);
    bounds.setWidth(maxX - minX);
    bounds.setHeight(maxY - minY);
  }

  /**
   * {@inheritDoc}
   */
  public ILcdBounds getBounds() {
    ILcd2DEditableBounds result = createBounds();
    if (closed) {
      // use or fill the bounds cache
      int i = 2 * getPointCount();
      // A cached minX that happens to equal -Float.MAX_VALUE is treated as invalid and just
      // recomputed.
      if (points[i] == -Float.MAX_VALUE) {
        computeBounds(result);
        points[i] = (float) result.getMinX();
        points[i + 1] = (float) result.getMinY();
        points[i + 2] = (float) result.getWidth();
        points[i + 3] = (float) result.getHeight();
      }
      else {
        // Origin is set before width and height, which are non-negative when cached from computed
        // bounds.
        result.move2D(points[i], points[i + 1]);
        result.setWidth(points[i + 2]);
        result.setHeight(points[i + 3]);
      }
      return result;
    }
    else {
      computeBounds(result);
      return result;
    }
  }

  /**
   * Computes the focus point, then copies the result into the given focus point.
   *
   * @param fp a preallocated object to store the result
   */
  protected void computeFocusPoint(ILcd2DEditablePoint fp) {
    ILcdBounds bounds = getBounds();
    fp.move2D(
        bounds.getMinX() + bounds.getWidth() / 2,
        bounds.getMinY() + bounds.getHeight() / 2);
  }

  public ILcdPoint getFocusPoint() {
    ILcd2DEditablePoint fp = createPoint();
    computeFocusPoint(fp);
    return fp;
  }

  /** {@inheritDoc} */
  public boolean contains2D(double x, double y) {
    int i;
    for (i = 0; i < getPointCount(); i++) {
      // Only an exact match with a vertex counts; points on the edges or inside are not contained.
      if (getPoint(i).getX() == x && getPoint(i).getY() == y) {
        break;
      }
    }
    return (i < getPointCount());
  }

  /**
   * Translates every point by the given offset.
   */
  public void translate2D(double offX, double offY) {
    ILcd2DEditablePoint p = createPoint();
    for (int i = 0, size = getPointCount(), j = 0; i < size; i++, j += 2) {
      p.move2D(points[j], points[j + 1]);
      p.translate2D(offX, offY);
      points[j] = (float) p.getX();
      points[j + 1] = (float) p.getY();
    }
    // Coordinates changed, so the bounds cache and hash must be reset.
    invalidate();
  }

  public void move2D(double x, double y) {
    // An empty shape has no focus point and is left unchanged.
    if (getPointCount() > 0) {
      ILcdPoint gp = getFocusPoint();
      translate2D(x - gp.getX(), y - gp.getY());
    }
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Any MutablePolyline2D with equal points is equal, whatever its class or closed flag.
    if (!(obj instanceof MutablePolyline2D)) {
      return false;
    }
    MutablePolyline2D polyline = (MutablePolyline2D) obj;
    if (getPointCount() != polyline.getPointCount()) {
      return false;
    }
    for (int i = 0; i < getPointCount(); i++) {
      if (!(getPoint(i).equals(polyline.getPoint(i)))) {
        return false;
      }
    }
    return true;
  }

  public Object clone() {
    FloatPointListShape c = (FloatPointListShape) super.clone();
    // The array is copied so the clone and the original edit independently; this includes the
    // bounds cache.
    c.points = points.clone();
    return c;
  }

  public int hashCode() {
    if (hashCache != 0) {
      return hashCache;
    }
    // The hash combines the superclass hash with each point's hash by XOR, so it does not depend
    // on point order.
    hashCache = super.hashCode();
    for (int i = 0; i < getPointCount(); i++) {
      hashCache ^= getPoint(i).hashCode();
    }
    return hashCache;
  }
}
