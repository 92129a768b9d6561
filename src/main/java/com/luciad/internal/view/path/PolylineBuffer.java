/*
 * Stores polylines as a sequence of parts in flat arrays. moveTo and lineTo append x, y, z triples
 * to one shared double array, while three parallel part arrays record each part's start index in
 * that array, its point count and its flag bits. A part ends when moveTo jumps to a new point, or
 * when undo, redo or clearHistory seal it; each of these sets a flag and opens the next, empty
 * part. Readers address points by part index and point index, or take the bounds of every stored
 * point.
 */
package com.luciad.internal.view.path;

import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;

public class PolylineBuffer implements PathSink {

  /**
   * Number of doubles stored per point; appendCoords, the getters and the bounds loops all step by
   * this value.
   */
  private int coordsPerPoint = 3;

  private static final int FLAG_FINISHED = 1;
  private static final int FLAG_OPEN_ENDED = 2;
  private static final int FLAG_CLOSED = 4;

  private static final int DEFAULT_CAPACITY = 20;
  private static final float GROWTH_FACTOR = 1.0F;
  private static final int GROWTH_STEP = 10;
  /**
   * Parallel arrays indexed by part number; partIndex is the open part and the last valid slot.
   */
  private int[] partStarts;
  private int[] partSizes;
  private byte[] partFlags;
  private int partIndex = 0;
  /**
   * Flat x, y, z storage, allocated on the first append; coordCount counts doubles in use, not
   * points.
   */
  private double[] coords;
  private int coordCount = 0;
  private int initialCapacity;
  private float growthRatio;

  public PolylineBuffer() {
    this(DEFAULT_CAPACITY);
  }

  public PolylineBuffer(int capacity) {
    this(capacity, GROWTH_FACTOR);
  }

  /**
   * The part arrays start with a single slot, which reset clears; the coordinate array stays null
   * until points arrive, and its first size comes from capacity, counted in points.
   */
  public PolylineBuffer(int capacity, float growthRatio) {
    this.initialCapacity = capacity;
    this.growthRatio = growthRatio;
    this.partStarts = new int[1];
    this.partSizes = new int[1];
    this.partFlags = new byte[1];
    this.reset();
  }

  /**
   * Rewinds the counters and clears part 0 but keeps every array allocated, so a reused buffer
   * does not reallocate.
   */
  @Override
  public void reset() {
    this.partIndex = 0;
    this.coordCount = 0;
    this.partStarts[0] = 0;
    this.partSizes[0] = 0;
    this.partFlags[0] = 0;
  }

  /**
   * If the open part is empty, undo does nothing and the point becomes that part's first point.
   * Otherwise a point that differs from the last stored one seals the open part and starts a new
   * part with it. A point equal to the last one, once more than one point is stored, is ignored
   * and the part continues.
   */
  @Override
  public void moveTo(double x, double y, double z) {
    if (this.partStarts[this.partIndex] == this.coordCount) {
      this.undo();
      this.appendCoords(x, y, z);
    } else if (this.coords == null || this.coordCount <= 3 || this.coords[this.coordCount - 3] != x || this.coords[this.coordCount - 2] != y || this.coords[this.coordCount - 1] != z) {
      this.undo();
      this.appendCoords(x, y, z);
    }
  }

  /**
   * Appends to the open part but drops a point that repeats the last stored one once more than one
   * point is stored, so consecutive duplicates are not kept.
   */
  @Override
  public void lineTo(double x, double y, double z) {
    if (this.partStarts[this.partIndex] == this.coordCount) {
      this.appendCoords(x, y, z);
    } else if (this.coords == null || this.coordCount <= 3 || this.coords[this.coordCount - 3] != x || this.coords[this.coordCount - 2] != y || this.coords[this.coordCount - 1] != z) {
      this.appendCoords(x, y, z);
    }
  }

  /**
   * Grows the storage first, then writes the triple and counts the point against the open part
   * only.
   */
  private void appendCoords(double x, double y, double z) {
    this.ensureCoordCapacity(this.coordCount + this.coordsPerPoint);
    this.coords[this.coordCount] = x;
    this.coords[this.coordCount + 1] = y;
    this.coords[this.coordCount + 2] = z;
    this.coordCount += this.coordsPerPoint;
    this.partSizes[this.partIndex]++;
  }

  @Override
  public void undo() {
    if (this.partSizes[this.partIndex] > 0) {
      // FLAG_FINISHED, read by isLocked, is set when undo seals a part.
      this.partFlags[this.partIndex] = (byte) (this.partFlags[this.partIndex] | FLAG_FINISHED);
      this.startNewPart();
    }

  }

  /**
   * Marks the open part FLAG_OPEN_ENDED and starts a new one. If the open part is still empty and
   * is not part 0, the flag goes to the previous part instead, so repeated calls never pile up
   * empty parts.
   */
  @Override
  public void redo() {
    if (this.partSizes[this.partIndex] > 0 || this.partIndex == 0) {
      this.partFlags[this.partIndex] = (byte) (this.partFlags[this.partIndex] | FLAG_OPEN_ENDED);
      this.startNewPart();
    } else {
      this.partFlags[this.partIndex - 1] = (byte) (this.partFlags[this.partIndex - 1] | FLAG_OPEN_ENDED);
    }

  }

  /**
   * Uses the same pattern as redo with FLAG_CLOSED: after points A and B, the first call flags
   * part 0 and opens an empty part 1, and a second call only sets the flag on part 0 again.
   */
  @Override
  public void clearHistory() {
    if (this.partSizes[this.partIndex] > 0 || this.partIndex == 0) {
      this.partFlags[this.partIndex] = (byte) (this.partFlags[this.partIndex] | FLAG_CLOSED);
      this.startNewPart();
    } else {
      this.partFlags[this.partIndex - 1] = (byte) (this.partFlags[this.partIndex - 1] | FLAG_CLOSED);
    }

  }

  /**
   * The new part starts at the current end of the coordinate array, so parts occupy contiguous,
   * non-overlapping ranges in order.
   */
  private void startNewPart() {
    ++this.partIndex;
    this.ensurePartCapacity();
    this.partStarts[this.partIndex] = this.coordCount;
    this.partSizes[this.partIndex] = 0;
    this.partFlags[this.partIndex] = 0;
  }

  private void ensurePartCapacity() {
    int currentCapacity = this.partStarts.length;
    if (this.partIndex >= currentCapacity) {
      // Part arrays grow by GROWTH_STEP entries. startNewPart raises partIndex by only one, so a single
      // step always suffices.
      int newCapacity = currentCapacity + GROWTH_STEP;
      int[] newStarts = new int[newCapacity];
      int[] newSizes = new int[newCapacity];
      byte[] newFlags = new byte[newCapacity];
      System.arraycopy(this.partStarts, 0, newStarts, 0, currentCapacity);
      System.arraycopy(this.partSizes, 0, newSizes, 0, currentCapacity);
      System.arraycopy(this.partFlags, 0, newFlags, 0, currentCapacity);
      this.partStarts = newStarts;
      this.partSizes = newSizes;
      this.partFlags = newFlags;
    }

  }

  /**
   * Takes a point count and converts it to a count of doubles.
   */
  public void ensureCapacity(int capacity) {
    this.ensureCoordCapacity(capacity * 3);
  }

  /**
   * The first allocation takes the larger of the request and initialCapacity points. Later growth
   * takes the larger of the request and the current length times (1 + growthRatio), copying the
   * old values over.
   */
  private void ensureCoordCapacity(int capacity) {
    if (this.coords == null) {
      this.coords = new double[Math.max(capacity, this.initialCapacity * 3)];
    } else {
      int currentCapacity = this.coords.length;
      if (capacity > currentCapacity) {
        // With the defaults, 20 points give 60 doubles, and the 21st point grows the array to 120.
        double[] newCoords = new double[Math.max(capacity, (int) ((double) currentCapacity * (1.0D + (double) this.growthRatio)))];
        System.arraycopy(this.coords, 0, newCoords, 0, currentCapacity);
        this.coords = newCoords;
      }
    }

  }

  /**
   * Shrinks the part arrays to the parts in use and the coordinates to coordCount; later appends
   * grow them again through the usual paths.
   */
  public void trimToSize() {
    int currentCapacity = this.partStarts.length;
    int used = this.partIndex + 1;
    if (used < currentCapacity) {
      int[] newStarts = new int[used];
      int[] newSizes = new int[used];
      byte[] newFlags = new byte[used];
      System.arraycopy(this.partStarts, 0, newStarts, 0, used);
      System.arraycopy(this.partSizes, 0, newSizes, 0, used);
      System.arraycopy(this.partFlags, 0, newFlags, 0, used);
      this.partStarts = newStarts;
      this.partSizes = newSizes;
      this.partFlags = newFlags;
    }

    if (this.coords != null && this.coordCount < this.coords.length) {
      double[] newCoords = new double[this.coordCount];
      System.arraycopy(this.coords, 0, newCoords, 0, this.coordCount);
      this.coords = newCoords;
    }

  }

  /**
   * Counts the parts, leaving out the open part while it is empty: after A, B, then moveTo C, part
   * 0 has two points and part 1 has one, so the result is 2.
   */
  @Override
  public int getHistorySize() {
    return this.partIndex + (this.partSizes[this.partIndex] == 0 ? 0 : 1);
  }

  @Override
  public int getLevel(int historyAt) {
    return this.partSizes[historyAt];
  }

  @Override
  public boolean isLocked(int historyAt) {
    return (this.partFlags[historyAt] & FLAG_FINISHED) != 0;
  }

  /**
   * Reports the FLAG_OPEN_ENDED bit that redo sets.
   */
  @Override
  public boolean isVisibleAt(int historyAt) {
    return (this.partFlags[historyAt] & FLAG_OPEN_ENDED) != 0;
  }

  /**
   * Reports the FLAG_CLOSED bit that clearHistory sets.
   */
  @Override
  public boolean isEnabledAt(int historyAt) {
    return (this.partFlags[historyAt] & FLAG_CLOSED) != 0;
  }

  /**
   * Largest point count over the counted parts, or 0 when nothing is stored.
   */
  public int maxPartSize() {
    int maxSize = 0;

    for (int i = 0; i < this.getHistorySize(); ++i) {
      maxSize = Math.max(maxSize, this.partSizes[i]);
    }

    return maxSize;
  }

  /**
   * A point's x lies at its part's start plus coorAt times coordsPerPoint, with y and z right
   * after it: for a part starting at 6, point 1 has x at 9, y at 10 and z at 11.
   */
  @Override
  public double getGridX(int historyAt, int coorAt) {
    return this.coords[this.partStarts[historyAt] + coorAt * this.coordsPerPoint];
  }

  @Override
  public double getGridY(int historyAt, int coorAt) {
    return this.coords[this.partStarts[historyAt] + coorAt * this.coordsPerPoint + 1];
  }

  @Override
  public double getCoordinate(int historyAt, int coorAt) {
    return this.coords[this.partStarts[historyAt] + coorAt * this.coordsPerPoint + 2];
  }

  /**
   * Scans every stored point across all parts, ignoring part boundaries, and writes the minimum
   * corner plus the x, y and z extents as width, height and radius.
   */
  @Override
  public void appendPath(EditableBounds editableBounds) throws TLcdNoBoundsException {
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double minZ = Double.MAX_VALUE;
    // The maximums start at the most negative finite double, so the first point replaces them.
    double maxX = -1.7976931348623157E308D;
    double maxY = -1.7976931348623157E308D;
    double maxZ = -1.7976931348623157E308D;

    for (int counter = 0; counter < this.coordCount / this.coordsPerPoint; ++counter) {
      double x = this.coords[counter * this.coordsPerPoint];
      double y = this.coords[counter * this.coordsPerPoint + 1];
      double z = this.coords[counter * this.coordsPerPoint + 2];
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
      minZ = Math.min(minZ, z);
      maxZ = Math.max(maxZ, z);
    }

    // minX still at its start value means the loop ran zero times, so there are no bounds and the
    // given bounds stay unchanged.
    if (minX == Double.MAX_VALUE) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else {
      editableBounds.move3D(minX, minY, minZ);
      editableBounds.setWidth(maxX - minX);
      editableBounds.setHeight(maxY - minY);
      editableBounds.setRadius(maxZ - minZ);
    }
  }

  /**
   * Starts a point at z 0 through moveTo, so duplicate filtering and part sealing apply as they do
   * there.
   */
  @Override
  public void panBy(double lastX, double lastY) {
    this.moveTo(lastX, lastY, 0.0D);
  }

  /**
   * Continues the open part at z 0 through lineTo.
   */
  @Override
  public void zoomBy(double rx, double ry) {
    this.lineTo(rx, ry, 0.0D);
  }

  @Override
  public void applyTo(ILcd2DEditableBounds editableBounds2D) throws TLcdNoBoundsException {
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -1.7976931348623157E308D;
    double maxY = -1.7976931348623157E308D;

    // With no stored points TLcdNoBoundsException is thrown and the given bounds are left unchanged.
    for (int counter = 0; counter < this.coordCount / this.coordsPerPoint; ++counter) {
      minX = Math.min(minX, this.coords[counter * this.coordsPerPoint]);
      maxX = Math.max(maxX, this.coords[counter * this.coordsPerPoint]);
      minY = Math.min(minY, this.coords[counter * this.coordsPerPoint + 1]);
      maxY = Math.max(maxY, this.coords[counter * this.coordsPerPoint + 1]);
    }

    if (minX == Double.MAX_VALUE) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    editableBounds2D.move2D(minX, minY);
    editableBounds2D.setWidth(maxX - minX);
    editableBounds2D.setHeight(maxY - minY);
  }

  /**
   * Always false, whatever the coordinates.
   */
  @Override
  public boolean containsPoint(double x, double y) {
    return false;
  }
}
