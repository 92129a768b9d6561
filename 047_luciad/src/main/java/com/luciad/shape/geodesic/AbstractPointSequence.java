package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * The abstract base class for all types of PointSequence based shapes.
 * It stores all points (floating-point values) in one big array of coordinates:
 * [P0X, P0Y, P0Z, P1X, P1Y, P1Z, ..., PnX, PnY, PnZ].
 * Furthermore it can also store a bounding box, appended at the end, as 3D coordinate and size coordinate.<br>
 * In that case the array of coordinates will look like: [..<point-coordinates>..., boundsX, boundsY, boundsZ, width, height, depth].
 * <p/>
 * Bounds are implemented as follows:
 * The bounds are only stored if the shape contained the 'storeBounds' flag in its creation.
 * The bounds are computed the first time they are requested. The cached bounds are marked
 * as invalid whenever some part of the shape has moved, which is registered
 * through translate, move, insert or remove operations.
 * <p/>
 * The coordinates are stored as float values, so doubles passed to this class
 * are converted to float and lose accuracy.
 */
public abstract class AbstractPointSequence extends AbstractShape implements PointSequence {

  /**
   * An array that contains the x, y, z coordinate values of the points,
   * optionally followed by the stored bounds.
   */
  private float[] fCoords;

  /**
   * Indicates whether or not the {@link #fCoords} array contains storage for the bounds.
   */
  private boolean fStoreBounds = false;

  /**
   * The cached hash code, since computing it requires enumerating all points.
   * It is reset to 0 whenever the shape changes.
   */
  private int cachedHashCode;

  /**
   * Constructs a point sequence with no coordinates.
   */
  public AbstractPointSequence() {
    this(new float[0], false, false, false);
  }

  /**
   * Constructs a point sequence with the given array of coordinates.
   *
   * @param aCoordinates the coordinates for the new shape.
   * @param aStoreBounds the shape contains the bounds in the coordinate array.
   * @param aStoreBoundsIsValid if set true the stored coordinates are valid as bounds
   * @param aCopy when set to true, the coordinates are copied, otherwise only the reference is copied.
   * It is assumed that the values in the given array are in x,y,z triplets.
   */
  public AbstractPointSequence(float[] aCoordinates, boolean aStoreBounds, boolean aStoreBoundsIsValid, boolean aCopy) {
    if (aCoordinates == null) {
      throw new NullPointerException("Construction failed: coordinates array is null.");
    }
    // fStoreBounds is still false when this check runs, so the length check never triggers here.
    if (fStoreBounds && aCoordinates.length < 2 * 3) {
      throw new IllegalArgumentException("Construction failed: the array of coordinates is set to contain the " +
          "bounds, but its length is smaller than required to contain the bounds (" + (2 * 3) + ").");
    }

    // Without a copy, the caller's array becomes shared storage, and later edits through this
    // shape write into it.
    fCoords = aCopy ? aCoordinates.clone() : aCoordinates;

    // set the stored bounds flag
    fStoreBounds = aStoreBounds;
    // in case of bounds storage, the init has decided if
    // the internally stored bounds is valid
    if (fStoreBounds && !aStoreBoundsIsValid) {
      // Marks the trailing six floats as needing a recompute on the next getBounds.
      invalidate();
    }
  }

  /**
   * Constructs a point sequence with a copy of the given source object
   *
   * @param aSource the shape to copy the coordinates from.
   */
  public AbstractPointSequence(AbstractPointSequence aSource) {
    fCoords = (float[])aSource.fCoords.clone();
    fStoreBounds = aSource.fStoreBounds;
  }

  /**
   * Returns the nr of Points in this point sequence.
   * If the bounds are stored as the last points, those are
   * subtracted from the number of points in the coords array.
   */
  @Override
  public final int getPointCount() {
    // The six stored-bounds floats count as two pseudo-points. For example 18 floats with bounds
    // gives 18/3-2 = 4 points.
    return fStoreBounds ? fCoords.length / 3 - 2 : fCoords.length / 3;
  }

  @Override
  public final ILcdPoint getPoint(int aIndex) {

    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }

    int val = aIndex * 3;
    final ILcd3DEditablePoint pt = createPoint();
    pt.move3D(fCoords[val], fCoords[val + 1], fCoords[val + 2]);

    return pt;
  }

  /**
   * Moves the n-th point of this shape to a new location given by 2 coordinates.
   *
   * @param aIndex the index of the point to be moved.
   * @param aX the x-component of the new point location.
   * @param aY the y-component of the new point location.
   * @throws IndexOutOfBoundsException if the <code>aIndex</code> is < 0,
   * or >= <code>getPointCount<code/>.
   */
  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {

    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }

    // x y
    int val = aIndex * 3;
    fCoords[val] = (float) aX;
    fCoords[val + 1] = (float) aY;

    // The stored bounds are no longer valid.
    invalidate();
  }

  /**
   * Translates the n-th point of this shape with given (dx, dy) vector coordinates.
   *
   * @param aIndex the index of the point to be translated.
   * @param aDx translation along the x-axis.
   * @param aDy translation along the y-axis.
   * @throws IndexOutOfBoundsException if the <code>aIndex</code> is < 0,
   * or >= <code>getPointCount<code/>.
   */
  @Override
  public void translate2DPoint(int aIndex, double aDx, double aDy) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }

    int val = aIndex * 3;
    final ILcd3DEditablePoint pt = createPoint();
    pt.move3D(fCoords[val], fCoords[val + 1], fCoords[val + 2]);
    pt.translate3D(aDx, aDy, 0);
    fCoords[val] = (float) pt.getX();
    fCoords[val + 1] = (float) pt.getY();

    // The stored bounds are no longer valid.
    invalidate();
  }

  /**
   * Inserts the specified coordinates at the given index.
   *
   * @param aIndex the index at which to insert the coordinate.
   * @param aX the x-component of the coordinate to add.
   * @param aY the y-component of the coordinate to add.
   */
  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {

    // Make room.
    int index = aIndex * 3;
    float[] newCoords = new float[fCoords.length + 3];
    System.arraycopy(fCoords, 0, newCoords, 0, index);
    // The tail copy also moves any stored bounds, so they remain the last six floats.
    System.arraycopy(fCoords, index, newCoords, index + 3, fCoords.length - index);
    fCoords = newCoords;

    // x y z ..
    fCoords[index] = (float) aX;
    fCoords[index + 1] = (float) aY;
    // A 2D insert sets Z to 0.
    fCoords[index + 2] = 0f;

    // Invalidate the bounds.
    invalidate();
  }

  /**
   * Removes the point at the given index.
   * Takes into account the fact that the bounds may be
   * stored as extra last points.
   */
  @Override
  public void removePointAt(int aIndex) {
    int index = aIndex * 3;
    float[] newCoords = new float[fCoords.length - 3];
    System.arraycopy(fCoords, 0, newCoords, 0, index);
    // The tail, including any stored bounds, shifts down by one point.
    System.arraycopy(fCoords, index + 3, newCoords, index, fCoords.length - index - 3);
    fCoords = newCoords;

    // Invalidate the bounds.
    invalidate();
  }

  /**
   * Invalidates the internal bounds data.
   */
  protected void invalidate() {
    // Invalidate local bounds data, if any.
    if (fStoreBounds) {
      // The bounds start right after the last point. This must run after fCoords has been resized
      // so the offset is correct.
      int offset = 3 * getPointCount();
      // -Float.MAX_VALUE in the first slot is the marker that getBounds checks to decide whether
      // to recompute.
      fCoords[offset + 0] = -Float.MAX_VALUE;
      fCoords[offset + 1] = -Float.MAX_VALUE;
      fCoords[offset + 2] = -Float.MAX_VALUE;

      fCoords[offset + 3] = Float.MAX_VALUE;
      fCoords[offset + 4] = Float.MAX_VALUE;
      fCoords[offset + 5] = Float.MAX_VALUE;
    }

    // Invalidate cached data.
    cachedHashCode = 0;
  }

  /**
   * Computes the bounds data of this shape.
   *
   * @param aBounds the bounds data to apply the computed data to.
   * The bounds data of this shape will first be stored locally in
   * float values after which they will be copied to the given bounds.
   */
  protected void computeBounds(EditableBounds aBounds) {

    // Starting from infinities means an empty sequence yields an infinite minimum and a
    // negative-infinity maximum, so its sizes are NaN or negative.
    float boundsMinX = Float.POSITIVE_INFINITY;
    float boundsMinY = Float.POSITIVE_INFINITY;
    float boundsMinZ = Float.POSITIVE_INFINITY;
    float boundsMaxX = Float.NEGATIVE_INFINITY;
    float boundsMaxY = Float.NEGATIVE_INFINITY;
    float boundsMaxZ = Float.NEGATIVE_INFINITY;

    float x;
    float y;
    float z;

    final int pointCount = getPointCount();
    for (int i = 0; i < pointCount; i++) {
      final ILcdPoint currentPoint = getPoint(i);
      x = (float) currentPoint.getX();
      y = (float) currentPoint.getY();
      z = (float) currentPoint.getZ();

      boundsMinX = Math.min(boundsMinX, x);
      boundsMinY = Math.min(boundsMinY, y);
      boundsMinZ = Math.min(boundsMinZ, z);
      boundsMaxX = Math.max(boundsMaxX, x);
      boundsMaxY = Math.max(boundsMaxY, y);
      boundsMaxZ = Math.max(boundsMaxZ, z);
    }

    aBounds.move3D(boundsMinX, boundsMinY, boundsMinZ);
    aBounds.setWidth(boundsMaxX - boundsMinX);
    aBounds.setHeight(boundsMaxY - boundsMinY);
    aBounds.setDepth(boundsMaxZ - boundsMinZ);
  }


  @Override
  public ILcdBounds getBounds() {
    // create local bounds structure
    final EditableBounds bounds = createBounds();
    if (fStoreBounds) {
      // Compute the offset where the bounds data starts in the
      // internal data array.
      int offset = 3 * getPointCount();
      // From this point on the existing internal data for the bounds are used.

      // If the internal data has been invalidated (for instance, because
      // a point was added), we recompute the internal data.
      if (fCoords[offset] == -Float.MAX_VALUE) {
        computeBounds(bounds);
        // The result is cached as floats, so later reads lose double precision.
        fCoords[offset + 0] = (float) bounds.getMinX();
        fCoords[offset + 1] = (float) bounds.getMinY();
        fCoords[offset + 2] = (float) bounds.getMinZ();

        fCoords[offset + 3] = (float) bounds.getWidth();
        fCoords[offset + 4] = (float) bounds.getHeight();
        fCoords[offset + 5] = (float) bounds.getDepth();
      } else {
        bounds.move3D(fCoords[offset + 0], fCoords[offset + 1], fCoords[offset + 2]);
        bounds.setWidth(fCoords[offset + 3]);
        bounds.setHeight(fCoords[offset + 4]);
        bounds.setDepth(fCoords[offset + 5]);
      }
    } else {
      // The bounds are not stored in this object. Compute them on the fly, and don't store them either
      computeBounds(bounds);
    }
    return bounds;
  }

  protected void centerFocusPoint(ILcd3DEditablePoint aFocusPoint) {
    ILcdBounds internalBounds = getBounds();
    // The focus point is the center of the bounding box, not the average of the points. For
    // example, points (0,0,0) and (4,2,0) give (2,1,0).
    aFocusPoint.move3D(internalBounds.getMinX() + internalBounds.getWidth() / 2.0,
               internalBounds.getMinY() + internalBounds.getHeight() / 2.0,
               internalBounds.getMinZ() + internalBounds.getDepth() / 2.0);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    ILcd3DEditablePoint focusPoint = createPoint();
    centerFocusPoint(focusPoint);
    return focusPoint;
  }


  /**
   * Returns true if the given point (x,y) equals one of the points of this shape.
   *
   * @param aX the x-component of the point to test in model space.
   * @param aY the y-component of the point to test in model space.
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    for (int i = 0; i < getPointCount(); i++) {
      // Uses exact double equality against float-stored values, so only coordinates that float can
      // represent exactly will ever match.
      if (getPoint(i).getX() == aX) {
        if (getPoint(i).getY() == aY) {
          return true;
        }
      }

    }
    return false;
  }

  /**
   * Moves this shape along the specified vector.
   *
   * @param aDx the translation to apply along the x-axis.
   * @param aDy the translation to apply along the y-axis.
   */
  @Override
  public void translate2D(double aDx, double aDy) {
    int count = getPointCount();
    int c3d = 0;
    for (int i = 0; i < count; i++) {
      final ILcd3DEditablePoint focus = createPoint();
      focus.move3D(fCoords[c3d], fCoords[c3d + 1], fCoords[c3d + 2]);
      // Each point is moved through an editable point created by createPoint, so any behaviour of
      // the subclass's point type takes part in the translation.
      focus.translate2D(aDx, aDy);
      fCoords[c3d] = (float) focus.getX();
      fCoords[c3d + 1] = (float) focus.getY();
      fCoords[c3d + 2] = (float) focus.getZ();
      c3d += 3;
    }
    invalidate();
  }

  /**
   * Moves this shape to be centered around the focus point.
   *
   * @param aX the new x-component of the focus point in model space.
   * @param aY the new y-component of the focus point in model space.
   */
  @Override
  public void move2D(double aX, double aY) {
    // An empty sequence has no focus point, so the move is skipped.
    if (getPointCount() > 0) {
      ILcdPoint focusPoint = getFocusPoint();
      // The focus point is read before translating, because translating changes it.
      translate2D(aX - focusPoint.getX(), aY - focusPoint.getY());
      invalidate();
    }
  }

  /**
   * Moves this shape to be centered around the focus point.
   *
   * @param aX the new x-component of the focus point.
   * @param aY the new y-component of the focus point.
   * @param aZ the new z-component of the focus point.
   */
  @Override
  public void move3D(double aX, double aY, double aZ) {
    if (getPointCount() > 0) {
      ILcdPoint focusPoint = getFocusPoint();
      translate3D(aX - focusPoint.getX(), aY - focusPoint.getY(), aZ - focusPoint.getZ());
      invalidate();
    }
  }

  /**
   * Moves this shape along the specified vector.
   *
   * @param aDx the translation to apply along the x-axis.
   * @param aDy the translation to apply along the y-axis.
   * @param aDz the translation to apply along the z-axis.
   */
  @Override
  public void translate3D(double aDx, double aDy, double aDz) {
    int count = getPointCount();
    int c3d = 0;
    for (int i = 0; i < count; i++) {
      final ILcd3DEditablePoint focus = createPoint();
      focus.move3D(fCoords[c3d], fCoords[c3d + 1], fCoords[c3d + 2]);
      focus.translate3D(aDx, aDy, aDz);
      fCoords[c3d] = (float) focus.getX();
      fCoords[c3d + 1] = (float) focus.getY();
      fCoords[c3d + 2] = (float) focus.getZ();
      c3d += 3;
    }
    invalidate();
  }

  /**
   * Moves the n-th point of this shape to a new location given by 3 coordinates.
   *
   * @param aIndex the index of the point to be moved.
   * @param aX the x-component of the new point location.
   * @param aY the y-component of the new point location.
   * @param aZ the z-component of the new point location.
   * @throws IndexOutOfBoundsException if the <code>aIndex</code> is < 0,
   * or >= <code>getPointCount<code/>.
   */
  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }

    int val = aIndex * 3;
    fCoords[val] = (float) aX;
    fCoords[val + 1] = (float) aY;
    fCoords[val + 2] = (float) aZ;

    invalidate();
  }

  /**
   * Translates the n-th point of this shape with given (dx, dy, dz) vector coordinates.
   *
   * @param aIndex the index of the point to be translated.
   * @param aDx translation along the x-axis.
   * @param aDy translation along the y-axis.
   * @param aDz translation along the z-axis.
   * @throws IndexOutOfBoundsException if the <code>aIndex</code> is < 0,
   * or >= <code>getPointCount<code/>.
   */
  @Override
  public void translate3DPoint(int aIndex, double aDx, double aDy, double aDz) {
    if (aIndex < 0 || aIndex >= getPointCount()) {
      throw new IndexOutOfBoundsException("Index " + aIndex + " out of bounds.");
    }

    int val = aIndex * 3;

    final ILcd3DEditablePoint pt = createPoint();
    pt.move3D(fCoords[val], fCoords[val + 1], fCoords[val + 2]);
    pt.translate3D(aDx, aDy, aDz);
    fCoords[val] = (float) pt.getX();
    fCoords[val + 1] = (float) pt.getY();
    fCoords[val + 2] = (float) pt.getZ();

    invalidate();
  }

  /**
   * Inserts the specified coordinates at the given index.
   *
   * @param aIndex the index at which to insert the coordinate.
   * @param aX the x-component of the coordinate to add.
   * @param aY the y-component of the coordinate to add.
   * @param aZ the z-component of the coordinate to add.
   */
  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // Make room.
    int index = aIndex * 3;
    float[] newCoords = new float[fCoords.length + 3];
    System.arraycopy(fCoords, 0, newCoords, 0, index);
    System.arraycopy(fCoords, index, newCoords, index + 3, fCoords.length - index);
    fCoords = newCoords;

    // x y z ..
    fCoords[index] = (float) aX;
    fCoords[index + 1] = (float) aY;
    fCoords[index + 2] = (float) aZ;

    invalidate();
  }

  /**
   * Returns true if the given point (x,y,z) equals one of the points of this shape.
   *
   * @param aX the x-component of the point to test in model space.
   * @param aY the y-component of the point to test in model space.
   * @param aZ the z-component of the point to test in model space.
   */
  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    for (int i = 0; i < getPointCount(); i++) {
      if (getPoint(i).getX() == aX) {
        if (getPoint(i).getY() == aY) {
          if (getPoint(i).getZ() == aZ) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public Object clone() {

    // Clone the super.
    AbstractPointSequence shape = (AbstractPointSequence) super.clone();
    // The cache is reset so the clone computes its own hash code.
    shape.cachedHashCode = 0;
    shape.fStoreBounds = this.fStoreBounds;

    // Copy the points.
    shape.fCoords = (float[]) this.fCoords.clone();

    return shape;
  }

  @Override
  public boolean equals(Object aObject) {

    if (this == aObject) {
      return true;
    }

    // Any PointSequence with equal points is equal, whatever its concrete class or stored-bounds
    // flag.
    if (!(aObject instanceof PointSequence)) {
      return false;
    }

    PointSequence shape = (PointSequence) aObject;

    // Check points.
    if (this.getPointCount() != shape.getPointCount()) {
      return false;
    }
    for (int i = 0; i < this.getPointCount(); i++) {
      if (!this.getPoint(i).equals(shape.getPoint(i))) {
        return false;
      }
    }

    return true;
  }

  /**
   * @return a new editable point used to hold the coordinates of a point of this sequence.
   */
  protected abstract ILcd3DEditablePoint createPoint();

  /**
   * @return new editable bounds used to hold the bounds of this sequence.
   */
  protected abstract EditableBounds createBounds();

  @Override
  public int hashCode() {

      // A hash that really comes out as 0 is recomputed on every call.
      if(cachedHashCode != 0) {
          return cachedHashCode;
      }

      // Take the super hash code.
      cachedHashCode = super.hashCode();
      // Apply the other points.
      for (int i = 0; i < getPointCount(); i++) {
        // XOR ignores the order of points and cancels out duplicated points, so different
        // sequences can hash alike.
        cachedHashCode ^= (int) getPoint(i).hashCode();
      }
      // Return the result.
    return cachedHashCode;
  }
}
