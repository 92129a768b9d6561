package com.luciad.internal.view.g3d;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;

/**
 * 3D implementation of {@link ILin3DGeneralPath}.
 */
public class TLin3DPath
    implements ILin3DGeneralPath {

  /**
   * Each point takes three doubles (x, y, z), and all index arithmetic assumes this stride.
   */
  private int coordinateStride = 3;

  // Line-breaking constants
  private static final int LINE_BREAK = 1;
  private static final int POLYGON_BREAK = 1 << 1;
  private static final int POLYGON_CLOSE = 1 << 2;

  private static final int INITIAL_CAPACITY = 20;
  private static final float DEFAULT_CAPACITY_INCREMENT_FRACTION = 1f;
  private static final int SUBPATH_CAPACITY_INCREMENT = 10;

  /**
   * Parallel arrays indexed by subpath: start offset into coordinates, point count, and break
   * flags. The last entry is the subpath still being filled.
   */
  private int[] subPathStarts;
  private int[] subPathLengths;
  private byte[] subPathFlags;
  // index of the subpath being filled
  private int subPathIndex = 0;
  private double[] coordinates;
  private int coordinateIndex = 0;

  private int initialCapacity;
  private float capacityIncrementFraction;

  /**
   * Creates an empty path.
   */
  public TLin3DPath() {
    this(INITIAL_CAPACITY);
  }

  /**
   * Creates an empty path with a specified initial capacity.
   *
   * @param aInitialCapacity   the number of points that this path initially should be able to hold.
   */
  public TLin3DPath(int aInitialCapacity) {
    this(aInitialCapacity, DEFAULT_CAPACITY_INCREMENT_FRACTION);
  }

  /**
   * Creates an empty path with a specified initial capacity and capacity increment fraction.
   *
   * @param aInitialCapacity           the number of points that this path initially should be
   *                                   able to hold.
   * @param aCapacityIncrementFraction the capacity increase to allocate when the storage of the
   *                                   path needs to be increased, expressed as a fraction of
   *                                   the current capacity.
   */
  public TLin3DPath(int aInitialCapacity, float aCapacityIncrementFraction) {
    initialCapacity = aInitialCapacity;
    capacityIncrementFraction = aCapacityIncrementFraction;

    // Initialize the sub-path arrays.
    subPathStarts = new int[1];
    subPathLengths = new int[1];
    subPathFlags = new byte[1];

    reset();
  }

  /**
   * Discards the contents of the current path.
   * This removes any coordinates and subpaths that have accumulated in the path so far.
   */
  @Override
  public void reset() {
    subPathIndex = 0;
    coordinateIndex = 0;
    subPathStarts[0] = 0;
    subPathLengths[0] = 0;
    subPathFlags[0] = 0;
  }

  /**
   * Start a new (sub)path, with the specified point as its first one.
   */
  @Override
  public void moveTo(double aX, double aY, double aZ) {
    // An empty current subpath is reused; breakLine does nothing when the length is 0, so no empty
    // subpath gets recorded.
    if (subPathStarts[subPathIndex] == coordinateIndex) {
      breakLine();
      addPoint(aX, aY, aZ);
    } else {
      // Check if this isn't a spurious moveTo operation repeating the last point.
      if (coordinates == null || coordinateIndex <= coordinateStride ||
        coordinates[coordinateIndex - coordinateStride] != aX ||
        coordinates[coordinateIndex - coordinateStride + 1] != aY ||
        coordinates[coordinateIndex - coordinateStride + 2] != aZ) {
        breakLine();
        addPoint(aX, aY, aZ);
      }
    }
  }

  /**
   * Append a segment to the current (sub)path.
   */
  @Override
  public void lineTo(double aX, double aY, double aZ) {
    if (subPathStarts[subPathIndex] == coordinateIndex) {
      // If the subpath is empty, the line to is no longer spurious.
      addPoint(aX, aY, aZ);
    } else {
      // Check if this isn't a spurious lineTo operation repeating the last point.
      if (coordinates == null || coordinateIndex <= coordinateStride ||
        coordinates[coordinateIndex - coordinateStride] != aX ||
        coordinates[coordinateIndex - coordinateStride + 1] != aY ||
        coordinates[coordinateIndex - coordinateStride + 2] != aZ) {
        addPoint(aX, aY, aZ);
      }
    }
  }

  private void addPoint(double aX, double aY, double aZ) {
    ensureCoordinateCapacity(coordinateIndex + coordinateStride);
    coordinates[coordinateIndex] = aX;
    coordinates[coordinateIndex + 1] = aY;
    coordinates[coordinateIndex + 2] = aZ;
    coordinateIndex += coordinateStride;
    ++subPathLengths[subPathIndex];
  }

  /**
   * Prepare for a new (sub)path, leaving the current one open.
   */
  @Override
  public void breakLine() {
    if (subPathLengths[subPathIndex] > 0) {
      subPathFlags[subPathIndex] |= LINE_BREAK;
      // Start a new subpath.
      startNewSubPath();
    }
  }

  /**
   * Prepare for a new (sub)path, closing the current one.
   */
  @Override
  public void breakPolygon() {
    // With the current subpath empty, the flag moves to the previous one instead of making an
    // empty subpath. Subpath 0 is excepted because it has no predecessor.
    if (subPathLengths[subPathIndex] > 0 || subPathIndex == 0) {
      subPathFlags[subPathIndex] |= POLYGON_BREAK;
      // Start a new subpath.
      startNewSubPath();
    } else { // Don't close empty sub paths.
      subPathFlags[subPathIndex - 1] |= POLYGON_BREAK;
    }
  }

  /**
   * Prepare for a new (sub)path, closing the current one.
   * This is only called in case of a polygon path.
   */
  @Override
  public void closePolygon() {
    // Same rule as breakPolygon: an empty trailing subpath passes the close flag back to the one
    // before it.
    if (subPathLengths[subPathIndex] > 0 || subPathIndex == 0) {
      subPathFlags[subPathIndex] |= POLYGON_CLOSE;
      // Start a new subpath.
      startNewSubPath();
    } else { // Don't close empty subpaths.
      subPathFlags[subPathIndex - 1] |= POLYGON_CLOSE;
    }
  }

  /**
   * The new subpath starts at the current end of coordinates, with length 0 and no flags.
   */
  private void startNewSubPath() {
    ++subPathIndex;
    ensureSubPathCapacity();
    subPathStarts[subPathIndex] = coordinateIndex;
    subPathLengths[subPathIndex] = 0;
    subPathFlags[subPathIndex] = 0;
  }

  /**
   * If necessary, expands the path array to make sure there is room to store an
   * additional subpath segment length and type.
   */
  private void ensureSubPathCapacity() {
    int old_arrays_length = subPathStarts.length;
    // If we are past the current last index of any of the arrays...
    if (subPathIndex >= old_arrays_length) {
      // Expand the arrays.
      int new_arrays_length = old_arrays_length + SUBPATH_CAPACITY_INCREMENT;

      int[] new_start_array = new int[new_arrays_length];
      int[] new_length_array = new int[new_arrays_length];
      byte[] new_break_array = new byte[new_arrays_length];

      System.arraycopy(subPathStarts, 0, new_start_array, 0, old_arrays_length);
      System.arraycopy(subPathLengths, 0, new_length_array, 0, old_arrays_length);
      System.arraycopy(subPathFlags, 0, new_break_array, 0, old_arrays_length);

      subPathStarts = new_start_array;
      subPathLengths = new_length_array;
      subPathFlags = new_break_array;
    }
  }

  /**
   * Ensures the path has an initial capacity expressed as the (maximal) number of coordinate points
   * the path must be able to hold.
   *
   * @param aMinimumCapacity the number of points to expand the path for
   */
  public void ensureCapacity(int aMinimumCapacity) {
    ensureCoordinateCapacity(aMinimumCapacity * coordinateStride);
  }

  /**
   * If necessary, expands the coordinate array to make sure there is room to store
   * the given number of coordinates.
   * @param aMinimumCapacity capacity to ensure
   */
  private void ensureCoordinateCapacity(int aMinimumCapacity) {
    // If there's no coord array yet, create one.
    if (coordinates == null) {
      // The first allocation holds at least initialCapacity points, 60 doubles by default.
      int new_array_length = Math.max(aMinimumCapacity, initialCapacity *
                                                        coordinateStride);
      coordinates = new double[new_array_length];
    } else {
      int old_array_length = coordinates.length;
      if (aMinimumCapacity > old_array_length) {
        // Expand the array to the required capacity.
        int new_array_length = Math.max(aMinimumCapacity,
                                        (int) (old_array_length * (1 +
                                                                   capacityIncrementFraction)));
        double[] new_array = new double[new_array_length];
        System.arraycopy(coordinates, 0, new_array, 0, old_array_length);

        coordinates = new_array;
      }
    }
  }


  /**
   * Trims the arrays of this path to the current number of points.
   */
  public void trimToSize() {
    // Shrink all subpath sub-arrays to the current number of subpaths.
    int old_arrays_length = subPathStarts.length;
    // Keeps the entry for the subpath still being filled, so later appends still find an index.
    int new_arrays_length = subPathIndex + 1;
    if (new_arrays_length < old_arrays_length) {
      int[] new_start_array = new int[new_arrays_length];
      int[] new_length_array = new int[new_arrays_length];
      byte[] new_break_array = new byte[new_arrays_length];

      System.arraycopy(subPathStarts, 0, new_start_array, 0, new_arrays_length);
      System.arraycopy(subPathLengths, 0, new_length_array, 0, new_arrays_length);
      System.arraycopy(subPathFlags, 0, new_break_array, 0, new_arrays_length);

      subPathStarts = new_start_array;
      subPathLengths = new_length_array;
      subPathFlags = new_break_array;
    }

    // Shrink the coordinate array to the current coordinate count.
    if (coordinates != null && coordinateIndex < coordinates.length) {
      double[] new_array = new double[coordinateIndex];
      System.arraycopy(coordinates, 0, new_array, 0, coordinateIndex);
      coordinates = new_array;
    }
  }

  /**
   * Returns the number of subpaths in this path.
   * Note that an <code>ILin3DGeneralPath</code> has an additional "virtual" subpath,
   * which keeps track of the points that will be added to the path in the next <code>lineTo</code> call.
   * This method subtracts one from the number of subpaths in that case.
   */
  @Override
  public int subPathCount() {
    // Compensate the number of subpaths for the fact that the last subpath still accumulates points.
    return subPathIndex + (subPathLengths[subPathIndex] == 0 ? 0 : 1);
  }

  /**
   * Returns the number of points of the specified subpath.
   */
  @Override
  public int subPathLength(int aSubpathIndex) {
    return subPathLengths[aSubpathIndex];
  }

  /**
   * Returns true if the specified subpath is followed by a line break.
   */
  @Override
  public boolean subPathBreaksLine(int aSubpathIndex) {
    return (subPathFlags[aSubpathIndex] & LINE_BREAK) != 0;
  }

  /**
   * Returns true if the specified subpath is followed by a polygon break.
   */
  @Override
  public boolean subPathBreaksPolygon(int aSubpathIndex) {
    return (subPathFlags[aSubpathIndex] & POLYGON_BREAK) != 0;
  }

  @Override
  public boolean subPathClosesPolygon(int aSubpathIndex) {
    return (subPathFlags[aSubpathIndex] & POLYGON_CLOSE) != 0;
  }

  /**
   * Point containment is not supported; always returns false.
   */
  @Override
  public boolean polygonContains(double aX, double aY) {
    return false;
  }

  /**
   * Returns the number of points in the longest subpath.
   */
  public int maxSubpathLength() {
    int max_size = 0;

    int path_count = subPathCount();
    for (int index = 0; index < path_count; index++) {
      max_size = Math.max(max_size, subPathLengths[index]);
    }

    return max_size;
  }

  /**
   * Returns the <i>x</i> coordinate for the specified point of the specified segment.
   */
  @Override
  public double getX(int aSubpathIndex, int aPointIndex) {
    // The point index is not checked against the subpath length, so an index past the end reads
    // the next subpath's coordinates.
    return coordinates[subPathStarts[aSubpathIndex] + aPointIndex *
                                                      coordinateStride];
  }

  /**
   * Returns the <i>y</i> coordinate for the specified point of the specified segment.
   */
  @Override
  public double getY(int aSubpathIndex, int aPointIndex) {
    return coordinates[subPathStarts[aSubpathIndex] + aPointIndex *
                                                      coordinateStride + 1];
  }

  /**
   * Returns the <i>Z</i> coordinate for the specified point of the specified segment.
   */
  @Override
  public double getZ(int aSubpathIndex, int aPointIndex) {
    return coordinates[subPathStarts[aSubpathIndex] + aPointIndex *
                                                      coordinateStride + 2];
  }

  @Override
  public void calculateWorldBoundsSFCT(ILcd3DEditableBounds aBoundsSFCT)
      throws TLcdNoBoundsException {
    double min_x = Double.MAX_VALUE;
    double min_y = Double.MAX_VALUE;
    double min_z = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE;
    double max_y = -Double.MAX_VALUE;
    double max_z = -Double.MAX_VALUE;

    double x;
    double y;
    double z;

    for (int point_index = 0; point_index < coordinateIndex / coordinateStride; point_index++) {
      x = coordinates[point_index * coordinateStride];
      y = coordinates[point_index * coordinateStride + 1];
      z = coordinates[point_index * coordinateStride + 2];
      min_x = Math.min(min_x, x);
      max_x = Math.max(max_x, x);
      min_y = Math.min(min_y, y);
      max_y = Math.max(max_y, y);
      min_z = Math.min(min_z, z);
      max_z = Math.max(max_z, z);
    }

    // An empty path leaves the minimum at its initial value.
    if (min_x == Double.MAX_VALUE) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    aBoundsSFCT.move3D(min_x, min_y, min_z);
    aBoundsSFCT.setWidth(max_x - min_x);
    aBoundsSFCT.setHeight(max_y - min_y);
    aBoundsSFCT.setDepth(max_z - min_z);
  }

  @Override
  public void moveTo(double aX, double aY) {
    moveTo(aX, aY, 0.0);
  }

  @Override
  public void lineTo(double aX, double aY) {
    lineTo(aX, aY, 0.0);
  }

  /**
   * Unlike the 3D variant, this throws nothing on an empty path and leaves inverted MAX_VALUE
   * extents.
   */
  @Override
  public void calculateWorldBoundsSFCT(ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;

    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;

    for (int i = 0; i < coordinateIndex / coordinateStride; i++) {
      minX = Math.min(minX, coordinates[i * coordinateStride]);
      maxX = Math.max(maxX, coordinates[i * coordinateStride]);

      minY = Math.min(minY, coordinates[i * coordinateStride + 1]);
      maxY = Math.max(maxY, coordinates[i * coordinateStride + 1]);
    }

    aBounds.move2D(minX, minY);
    aBounds.setWidth(maxX - minX);
    aBounds.setHeight(maxY - minY);
  }

}
