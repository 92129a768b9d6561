/*
 * Records 2D points grouped into sub-paths using parallel arrays: the x and y arrays hold every
 * point in order, and the per-sub-path arrays hold each sub-path's start index into them, its
 * point count and a byte of flags. subPathIndex names the sub-path that lineTo appends to, while
 * breakLine, breakPolygon and closePolygon set flag bits and may open a new sub-path. Readers
 * address a point by its sub-path and its position within it. Point storage is allocated lazily
 * and grows by a fraction, while sub-path storage grows in steps of 10.
 */
package com.luciad.view.gxy;

/**
 * Stripped-down version of a <code>java.awt.geom.GeneralPath</code> object.
 * This class is not synchronized.
 */
public class TLcdGeneralPath implements ILcdGeneralPath {

  // Fields
  private int[] startIndices;
  private int[] lengths;
  /**
   * Flag bits are OR-ed in, so one sub-path can carry several, e.g. 1|2 = 3 after a lineTo, a
   * breakLine and then a breakPolygon.
   */
  private byte[] breakFlags;
  private int subPathIndex = 0;
  private double[] xCoords;
  private double[] yCoords;
  private int pointCount = 0;
  private int initialCapacity;
  /**
   * Growth factor: with 1.0, a full array of 100 points grows to 200.
   */
  private double capacityIncrementFraction;

  // Constructors

  /**
   * Constructs a <code>TLcdGeneralPath</code> object with an initial capacity of 100 points.
   */
  public TLcdGeneralPath() {
    this(100);
  }

  /**
   * Constructs a <code>TLcdGeneralPath</code> object with the given initial capacity.
   *
   * @param aInitialCapacity the initial capacity.
   */
  public TLcdGeneralPath(int aInitialCapacity) {
    this(aInitialCapacity, 1.0);
  }

  /**
   * Constructs a <code>TLcdGeneralPath</code> object with the given initial capacity and
   * capacity increment fraction.
   *
   * @param aInitialCapacity          the initial capacity.
   * @param aCapacityIncrementFraction the capacity increment as a fraction of the current
   *                                  capacity.
   */
  public TLcdGeneralPath(int aInitialCapacity, double aCapacityIncrementFraction) {
    this.initialCapacity = aInitialCapacity;
    this.capacityIncrementFraction = aCapacityIncrementFraction;
    // Length-1 arrays give reset an index 0 to write; the coordinate arrays stay null, so no point
    // storage exists until ensureCapacity first runs.
    this.startIndices = new int[1];
    this.lengths = new int[1];
    this.breakFlags = new byte[1];
    this.reset();
  }

  // Implementation of the ILcdGeneralPath interface.

  @Override
  public void reset() {
    this.subPathIndex = 0;
    this.pointCount = 0;
    this.startIndices[0] = 0;
    this.lengths[0] = 0;
    this.breakFlags[0] = 0;
  }

  @Override
  public void moveTo(double aX, double aY) {
    // breakLine does nothing while the current sub-path is empty, so a moveTo on a fresh path, or
    // right after another break, simply adds its point to the current sub-path.
    this.breakLine();
    this.lineTo(aX, aY);
  }

  @Override
  public void lineTo(double aX, double aY) {
    this.ensureCapacity(pointCount + 1);
    xCoords[pointCount] = aX;
    yCoords[pointCount] = aY;
    lengths[subPathIndex]++;
    pointCount++;
  }

  // Break flags: 1 = breaks line, 2 = breaks polygon, 4 = closes polygon
  @Override
  public void breakLine() {
    if (lengths[subPathIndex] > 0) {
      breakFlags[subPathIndex] |= 1;
      startNewSubPath();
    }
  }

  @Override
  public void breakPolygon() {
    // When the current sub-path is empty and is not the first, the flag goes on the previous
    // sub-path instead of opening another empty one; on a fresh path the flag lands on the empty
    // sub-path 0 and a new sub-path starts after it.
    if ((lengths[subPathIndex] <= 0) && (subPathIndex != 0)) {
      breakFlags[subPathIndex - 1] |= 2;
    } else {
      breakFlags[subPathIndex] |= 2;
      startNewSubPath();
    }
  }

  @Override
  public void closePolygon() {
    // Same placement rule as breakPolygon, using the close bit.
    if ((lengths[subPathIndex] <= 0) && (subPathIndex != 0)) {
      breakFlags[subPathIndex - 1] |= 4;
    } else {
      breakFlags[subPathIndex] |= 4;
      startNewSubPath();
    }
  }

  private void startNewSubPath() {
    subPathIndex++;
    growSubPathArrays();
    startIndices[subPathIndex] = pointCount;
    lengths[subPathIndex] = 0;
    breakFlags[subPathIndex] = 0;
  }

  private void growSubPathArrays() {
    int old_arrays_length = startIndices.length;
    // Sub-path arrays grow by a fixed 10 entries, so their length goes 1, 11, 21 and so on.
    if (subPathIndex >= old_arrays_length) {
      int new_arrays_length = old_arrays_length + 10;
      int[] new_start_array = new int[new_arrays_length];
      int[] new_length_array = new int[new_arrays_length];
      byte[] new_break_array = new byte[new_arrays_length];
      System.arraycopy(startIndices, 0, new_start_array, 0, old_arrays_length);
      System.arraycopy(lengths, 0, new_length_array, 0, old_arrays_length);
      System.arraycopy(breakFlags, 0, new_break_array, 0, old_arrays_length);
      startIndices = new_start_array;
      lengths = new_length_array;
      breakFlags = new_break_array;
    }
  }

  public void ensureCapacity(int aMinimumCapacity) {
    if (xCoords == null) {
      int new_array_length = Math.max(aMinimumCapacity, initialCapacity);
      xCoords = new double[new_array_length];
      yCoords = new double[new_array_length];
    } else {
      int old_array_length = xCoords.length;
      if (aMinimumCapacity > old_array_length) {
        // The cast truncates, and the max covers small growth: with fraction 0 each call grows
        // only to the requested size, which for lineTo is one slot more.
        int new_array_length = Math.max(aMinimumCapacity, (int) (old_array_length * (1 + capacityIncrementFraction)));
        double[] new_x_array = new double[new_array_length];
        double[] new_y_array = new double[new_array_length];
        System.arraycopy(xCoords, 0, new_x_array, 0, old_array_length);
        System.arraycopy(yCoords, 0, new_y_array, 0, old_array_length);
        xCoords = new_x_array;
        yCoords = new_y_array;
      }
    }
  }

  public void trimToSize() {
    int old_arrays_length = startIndices.length;
    int new_arrays_length = subPathIndex + 1;
    if (new_arrays_length < old_arrays_length) {
      int[] new_start_array = new int[new_arrays_length];
      int[] new_length_array = new int[new_arrays_length];
      byte[] new_break_array = new byte[new_arrays_length];
      System.arraycopy(startIndices, 0, new_start_array, 0, new_arrays_length);
      System.arraycopy(lengths, 0, new_length_array, 0, new_arrays_length);
      System.arraycopy(breakFlags, 0, new_break_array, 0, new_arrays_length);
      startIndices = new_start_array;
      lengths = new_length_array;
      breakFlags = new_break_array;
    }
    if (xCoords != null) {
      // With no points this leaves zero-length, non-null arrays, so the next ensureCapacity takes
      // the growth branch: max(1, (int)(0 * 2)) = 1, and initialCapacity is not used again.
      if (pointCount < xCoords.length) {
        double[] new_x_array = new double[pointCount];
        double[] new_y_array = new double[pointCount];
        System.arraycopy(xCoords, 0, new_x_array, 0, pointCount);
        System.arraycopy(yCoords, 0, new_y_array, 0, pointCount);
        xCoords = new_x_array;
        yCoords = new_y_array;
      }
    }
  }

  @Override
  public int subPathCount() {
    // An empty current sub-path is not counted: two lineTo calls and then a breakLine give
    // subPathIndex 1 with length 0, so the count is 1.
    return subPathIndex + (lengths[subPathIndex] == 0 ? 0 : 1);
  }

  @Override
  public int subPathLength(int aSubpathIndex) {
    return lengths[aSubpathIndex];
  }

  @Override
  public boolean subPathBreaksLine(int aSubpathIndex) {
    return (breakFlags[aSubpathIndex] & 1) != 0;
  }

  @Override
  public boolean subPathBreaksPolygon(int aSubpathIndex) {
    return (breakFlags[aSubpathIndex] & 2) != 0;
  }

  @Override
  public boolean subPathClosesPolygon(int aSubpathIndex) {
    return (breakFlags[aSubpathIndex] & 4) != 0;
  }

  @Override
  public double getX(int aSubpathIndex, int aPointIndex) {
    // Point j of sub-path i sits at startIndices[i] + j; e.g. a sub-path starting at 5 reads its
    // point 2 from index 7.
    return xCoords[startIndices[aSubpathIndex] + aPointIndex];
  }

  @Override
  public double getY(int aSubpathIndex, int aPointIndex) {
    return yCoords[startIndices[aSubpathIndex] + aPointIndex];
  }
}
