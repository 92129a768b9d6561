package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.DoubleBuffer2;

import java.util.List;

/**
 * ShapeBuilder provides a straightforward way for constructing a shape from point values.
 */
public class ShapeBuilder implements PolygonSource {

  /**
   * Fixed at 3. appendPoint writes exactly three values and ensureCapacity multiplies by 3
   * directly, so all three must agree.
   */
  private int coordsPerPoint = 3;

  // member constants
  private static final int FLAG_CLOSE = 1;  //This part must be closed
  /**
   * Flags are separate bits, combined with |= in one byte per part.
   */
  private static final int FLAG_FILL = 2;  //This part must be filled
  private static final int FLAG_BREAK = 4;  //This part must be broken

  private static final int DEFAULT_CAPACITY = 20;
  /**
   * A factor of 1 doubles the coordinate array: the new length is old * (1 + 1).
   */
  private static final float GROWTH_FACTOR = 1f;
  /**
   * The part arrays grow by a fixed 10 slots, not by the growth factor.
   */
  private static final int GROWTH_STEP = 10;

  // Member fields
  private int[] partStarts; //index of the first coordinate for each part
  private int[] partSizes;  //number of points per part
  private byte[] partFlags; //flags for each part
  private int partIndex = 0;//current index of the part being processed

  /**
   * Allocated on the first append, so null until then.
   */
  private double[] coords;  //coordinate data
  private List<Double> attributes = null;
  private int coordCount = 0;
  private int initialCapacity;
  private float growFactor;
  private boolean sealed = false;
  private int pointCount = 0;

  /**
   * Initializes an instance of <code>ShapeBuilder</code> with a default capacity.
   */
  public ShapeBuilder() {
    this(DEFAULT_CAPACITY);
  }

  /**
   * Initializes an instance of <code>ShapeBuilder</code> with the given capacity.
   * <p/>
   * A growth factor of 1 is assumed, which means that the capacity of this builder will double every time it's
   * necessary to expand it.
   *
   * @param capacity the capacity.
   */
  public ShapeBuilder(int capacity) {
    this(capacity, GROWTH_FACTOR);
  }

  /**
   * Initializes an instance of <code>ShapeBuilder</code> with the given initial capacity and growth factor.
   *
   * @param capacity The initial capacity
   * @param growFactor The growth factor.
   */
  public ShapeBuilder(int capacity, float growFactor) {
    this.initialCapacity = capacity;
    this.growFactor = growFactor;

    // The part arrays always hold at least slot 0, which reset writes to directly.
    partStarts = new int[1];
    partSizes = new int[1];
    partFlags = new byte[1];

    reset();
  }

  /**
   * Resets the data from a previous run.
   */
  @Override
  public void reset() {
    // Only counters and flags are cleared. The allocated arrays and the attribute list are kept
    // for reuse, for example by the ShapeUtils pool.
    partIndex = 0;
    coordCount = 0;
    pointCount = 0;
    partStarts[0] = 0;
    partSizes[0] = 0;
    partFlags[0] = 0;
    sealed = false;

    if (attributes != null) {
      attributes.clear();
    }
  }

  /**
   * Returns the number of points that were added to this builder.
   *
   * @return the number of points that were added to this builder.
   */
  @Override
  public int getPointCount() {
    return pointCount;
  }

  /**
   * Starts a new part at the given coordinates, closing the current part if it contains points.
   * <p/>
   * The call is ignored if the current part is not empty and the given point equals the last added point.
   *
   * @param x1 The x-coordinate of the new shape position.
   * @param y1 The y-coordinate of the new shape position.
   * @param z1 The z-coordinate of the new shape position.
   */
  @Override
  public void moveTo(double x1, double y1, double z1) {
    // The current part is empty, so closePart does nothing and the point starts this part.
    if (partStarts[partIndex] == coordCount) {
      closePart();
      appendPoint(x1, y1, z1);
    }
    else if (coords != null && coordCount > coordsPerPoint &&
        coords[coordCount - coordsPerPoint] == x1 && coords[coordCount - coordsPerPoint + 1] == y1 && coords[coordCount - coordsPerPoint + 2] == z1) {
      //ignore same move
    }
    else {
      // Marks the current part closed before starting the new one, so every moveTo closes the
      // preceding non-empty part.
      closePart();
      appendPoint(x1, y1, z1);
    }
  }

  /**
   * Adds the given point to the current part.
   *
   * @param x1 The x-coordinate of the new shape position.
   * @param y1 The y-coordinate of the new shape position.
   * @param z1 The z-coordinate of the new shape position.
   * @return <code>true</code> only if this <code>lineTo</code> added a segment, <code>false</code> otherwise (only when same as previous point).
   */
  @Override
  public boolean lineTo(double x1, double y1, double z1) {
    // The first point of an empty part is always stored, even if it equals the previous part's
    // last point.
    if (partStarts[partIndex] == coordCount) {
      appendPoint(x1, y1, z1);
      return true;
    }
    else if (coords != null && coordCount > coordsPerPoint &&
             coords[coordCount - coordsPerPoint] == x1 && coords[coordCount - coordsPerPoint + 1] == y1 && coords[coordCount - coordsPerPoint + 2] == z1) {
      //ignore same move
      return false;
    }
    else {
      appendPoint(x1, y1, z1);
      return true;
    }
  }

  /**
   * Appends the given point to the current part.
   *
   * @param x1 The x-coordinate of the new shape position.
   * @param y1 The y-coordinate of the new shape position.
   * @param z1 The z-coordinate of the new shape position.
   */
  private void appendPoint(double x1, double y1, double z1) {
    // Must run before the three writes below; it may replace coords.
    ensureCoordCapacity(coordCount + coordsPerPoint);

    coords[coordCount] = x1;
    coords[coordCount + 1] = y1;
    coords[coordCount + 2] = z1;
    coordCount += coordsPerPoint;

    partSizes[partIndex]++;
    pointCount++;
  }

  @Override
  public void closePart() {
    // Mark current part as being closed
    if (partSizes[partIndex] > 0) {
      partFlags[partIndex] |= FLAG_CLOSE;
      startNewPart();
    }
  }

  @Override
  public void fillPart() {
    // Mark current or previous part as being filled
    if (partSizes[partIndex] > 0 || partIndex == 0) {
      partFlags[partIndex] |= FLAG_FILL;
      startNewPart();
    }
    else {
      partFlags[partIndex - 1] |= FLAG_FILL;
    }
  }

  @Override
  public void breakPart() {
    // Mark current or previous part as being broken
    if (partSizes[partIndex] > 0 || partIndex == 0) {
      partFlags[partIndex] |= FLAG_BREAK;
      startNewPart();
    }
    else {
      partFlags[partIndex - 1] |= FLAG_BREAK;
    }
  }

  /**
   * partStarts holds coordinate offsets, not point indices.
   */
  private void startNewPart() {
    partIndex += 1;
    ensurePartCapacity();
    partStarts[partIndex] = coordCount;
    partSizes[partIndex] = 0;
    partFlags[partIndex] = 0;
  }

  private void ensurePartCapacity() {
    int cap = partStarts.length;
    if (partIndex >= cap) {
      int newCap = cap + GROWTH_STEP;

      int[] newStarts = new int[newCap];
      int[] newSizes = new int[newCap];
      byte[] newFlags = new byte[newCap];

      System.arraycopy(partStarts, 0, newStarts, 0, cap);
      System.arraycopy(partSizes, 0, newSizes, 0, cap);
      System.arraycopy(partFlags, 0, newFlags, 0, cap);

      partStarts = newStarts;
      partSizes = newSizes;
      partFlags = newFlags;
    }
  }

  /**
   * pointCapacity is counted in points, three doubles each.
   */
  public void ensureCapacity(int pointCapacity) {
    ensureCoordCapacity(pointCapacity * 3);
  }

  private void ensureCoordCapacity(int neededCapacity) {
    if (coords == null) {
      // The first allocation holds at least initialCapacity points; the default 20 gives 60
      // doubles.
      coords = new double[Math.max(neededCapacity, initialCapacity * 3)];
    }
    else {
      int currentCapacity = coords.length;
      if (neededCapacity > currentCapacity) {
        // For example, 60 doubles with factor 1 becomes 120. If that is still short, the needed
        // size is used.
        int newCapacity = (int) (currentCapacity * (1.0 + growFactor));
        if (newCapacity < neededCapacity) {
          newCapacity = neededCapacity;
        }

        double[] newCoords = new double[newCapacity];
        System.arraycopy(coords, 0, newCoords, 0, coords.length);
        coords = newCoords;
      }
    }
  }

  /**
   * Trim the point storage to minimize memory consumption. Any further invocation of
   * append methods may cause the point storage to grow.
   */
  public void trimToSize() {
    // Keeps partIndex + 1 slots, because the current, possibly empty, part must stay addressable
    // for further appends.
    if (partStarts.length != (partIndex + 1)) {
      int[] newStarts = new int[partIndex + 1];
      int[] newSizes = new int[partIndex + 1];
      byte[] newFlags = new byte[partIndex + 1];
      System.arraycopy(partStarts, 0, newStarts, 0, partIndex + 1);
      System.arraycopy(partSizes, 0, newSizes, 0, partIndex + 1);
      System.arraycopy(partFlags, 0, newFlags, 0, partIndex + 1);

      partStarts = newStarts;
      partSizes = newSizes;
      partFlags = newFlags;
    }

    if (coords != null && coordCount < coords.length) {
      double points[] = new double[coordCount];
      System.arraycopy(coords, 0, points, 0, coordCount);
      coords = points;
    }
  }

  /**
   * Returns the number of parts in this shape builder.
   *
   * @return The number of parts in this shape builder.
   */
  @Override
  public int getPartCount() {
    // An empty trailing part is not counted. After two closed parts, partIndex is 2 with size 0,
    // so the count is 2.
    return partIndex + (partSizes[partIndex] == 0 ? 0 : 1);
  }

  /**
   * Returns the number of points in the given shape part.
   *
   * @param part Part index of this shape.
   * @return the number of points in the given shape part.
   */
  @Override
  public int getPartSize(int part) {
    return partSizes[part];
  }

  @Override
  public boolean isClosed(int part) {
    return (partFlags[part] & FLAG_CLOSE) != 0;
  }

  @Override
  public boolean isFilled(int part) {
    return (partFlags[part] & FLAG_FILL) != 0;
  }

  @Override
  public boolean isBroken(int part) {
    return (partFlags[part] & FLAG_BREAK) != 0;
  }

  /**
   * Returns the largest size of all parts in this shape builder.
   *
   * @return The largest size of all parts in this shape builder.
   */
  public int getMaxPartSize() {
    int count;
    int maxCount = 0;

    for (int i = 0, partCount = getPartCount(); i < partCount; i++) {
      count = getPartSize(i);
      maxCount = Math.max(maxCount, count);
    }

    return maxCount;
  }

  private boolean isValidIndex(int part, int point) {
    // Just a valid index range check
    if (part > partIndex) return false;
    if (point >= this.getPartSize(part)) return false;

    return true;
  }

  /**
   * Returns the x-coordinate of the given point of the given part of this shape.
   *
   * @param part part index of this shape.
   * @param point point index in that part.
   * @return the x-coordinate of the given point of the given part of this shape.
   * @throws IllegalArgumentException if the point is not set or the part does not exist.
   */
  @Override
  public double getX(int part, int point) {
    if (this.isValidIndex(part, point)) {
      // Point i of a part lies at its coordinate offset plus 3 * i.
      return coords[this.partStarts[part] + point * coordsPerPoint];
    }
    else {
      throw new IllegalArgumentException("Cannot retrieve x-coordinate of given point: incorrect indices!");
    }
  }

  /**
   * Returns the y-coordinate of the given point of the given part of this shape.
   *
   * @param part part index of this shape.
   * @param point point index in that part.
   * @return The y-coordinate of the given point of the given part of this shape.
   * @throws IllegalArgumentException if the point is not set or the part does not exist.
   */
  @Override
  public double getY(int part, int point) {
    if (this.isValidIndex(part, point)) {
      return coords[this.partStarts[part] + point * coordsPerPoint + 1];
    }
    else {
      throw new IllegalArgumentException("Cannot retrieve x-coordinate of given point: incorrect indices!");
    }
  }

  /**
   * Returns the z-coordinate of the given point of the given part of this shape.
   *
   * @param part part index of this shape.
   * @param point point index in that part.
   * @return The z-coordinate of the given point of the given part of this shape.
   * @throws IllegalArgumentException if the point is not set or the part does not exist.
   */
  @Override
  public double getZ(int part, int point) {
    if (this.isValidIndex(part, point)) {
      return coords[this.partStarts[part] + point * coordsPerPoint + 2];
    }
    else {
      throw new IllegalArgumentException("Cannot retrieve x-coordinate of given point: incorrect indices!");
    }
  }

  @Override
  public void copyTo(ILcd3DEditableBounds shape) throws TLcdNoBoundsException {
    // An empty builder throws instead of producing degenerate bounds.
    if (coordCount == 0) {
      throw TLcdNoBoundsException.emptyException();
    }
    // The box starts with zero size at the first point and grows to include every point of every
    // part.
    shape.move3D(coords[0], coords[1], coords[2]);
    shape.setWidth(0);
    shape.setHeight(0);
    shape.setDepth(0);
    for (int i = 0; i < coordCount; i += coordsPerPoint) {
      shape.include(coords[i], coords[i + 1], coords[i + 2]);
    }
  }

  @Override
  public boolean isSealed() {
    return sealed;
  }

  @Override
  public void setSealed(boolean sealed) {
    this.sealed = sealed;
  }

  @Override
  public void addAttributes(List<Double> values) {
    // The list is created on first use, sized for the first batch; later batches append.
    // getAttributes returns null until then and otherwise returns the live list.
    if (attributes == null) {
      attributes = new DoubleBuffer2(values.size());
    }
    attributes.addAll(values);
  }

  @Override
  public List<Double> getAttributes() {
    return attributes;
  }

}
