/*
 * Collects a world path as one flat array of x, y, z doubles, cut into sub-paths. Each sub-path is
 * described by a start offset into that array, a point count and a byte of flags, held in three
 * parallel arrays. moveTo, lineTo and addPoint append to the sub-path being filled and skip a
 * point equal to the last one; breakLine, breakPolygon and closePolygon flag the current sub-path
 * and open the next. Readers then walk subPathCount, subPathLength and the getX/getY/getZ
 * accessors. reset rewinds the counters without freeing the arrays, so one buffer can be filled
 * again for the next shape.
 */
package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;

import java.util.List;

/**
 * A {@link GeneralPath} that keeps its points in a growing array of coordinates. It can be reset
 * and used again.
 */
public class PathBuffer implements GeneralPath {

  /**
   * Each point takes three consecutive doubles, so point p of a sub-path starting at offset s is
   * found at s + 3p.
   */
  private static final int COORDINATE_STRIDE = 3;

  /**
   * Each flag has its own bit (values 1, 2 and 4), so one sub-path can carry several flags at
   * once.
   */
  private static final int LINE_BREAK = 1;
  private static final int POLYGON_BREAK = 1 << 1;
  private static final int POLYGON_CLOSE = 1 << 2;

  /**
   * The first coordinate array holds at least 20 points (60 doubles). The sub-path arrays start
   * with one slot and grow by 10 slots at a time.
   */
  private static final int INITIAL_CAPACITY = 20;
  private static final int SUBPATH_CAPACITY_INCREMENT = 10;

  /**
   * Parallel arrays indexed by sub-path, holding the start offset into coordinates, the number of
   * points and the flag bits. They are always grown together, so they always have the same length.
   */
  private int[] subPathStarts = new int[1];
  private int[] subPathLengths = new int[1];
  private byte[] subPathFlags = new byte[1];
  // Index of the sub-path being filled.
  private int subPathIndex;
  /**
   * Allocated on the first appended point or ensureCapacity call. coordinateIndex counts the
   * doubles in use and is always a multiple of 3.
   */
  private double[] coordinates;
  private int coordinateIndex;
  private List<Double> fractions;
  private boolean startInvalid;

  public PathBuffer() {
    reset();
  }

  /**
   * Empties the path.
   */
  public void reset() {
    // The arrays keep their current size; only the first sub-path slot is cleared here. Later
    // slots are cleared by startNewSubPath when they are reached again.
    subPathIndex = 0;
    coordinateIndex = 0;
    subPathStarts[0] = 0;
    subPathLengths[0] = 0;
    subPathFlags[0] = 0;
    fractions = null;
    startInvalid = false;
  }

  @Override
  public void moveTo(double aX, double aY, double aZ) {
    // A move onto the last point of a non-empty sub-path does nothing: it neither breaks the line
    // nor adds a point. Otherwise the current sub-path is ended (if it has points) and this point
    // opens the new one.
    if (subPathStarts[subPathIndex] == coordinateIndex || !repeatsLastPoint(aX, aY, aZ)) {
      breakLine();
      appendPoint(aX, aY, aZ);
    }
  }

  @Override
  public void lineTo(double aX, double aY, double aZ) {
    addPoint(aX, aY, aZ);
  }

  @Override
  public boolean addPoint(double aX, double aY, double aZ) {
    // The first point of a sub-path is always added, even if it equals the last point of the
    // previous sub-path. The method returns false when the point was dropped as a repeat.
    if (subPathStarts[subPathIndex] == coordinateIndex || !repeatsLastPoint(aX, aY, aZ)) {
      appendPoint(aX, aY, aZ);
      return true;
    }
    return false;
  }

  private boolean repeatsLastPoint(double aX, double aY, double aZ) {
    // Compares with the last stored point of the whole buffer, which is the last point of the
    // current sub-path whenever that sub-path is non-empty. The comparison is exact, so points
    // that differ by any rounding are both kept.
    return coordinates != null && coordinateIndex >= COORDINATE_STRIDE &&
           coordinates[coordinateIndex - COORDINATE_STRIDE] == aX &&
           coordinates[coordinateIndex - COORDINATE_STRIDE + 1] == aY &&
           coordinates[coordinateIndex - COORDINATE_STRIDE + 2] == aZ;
  }

  private void appendPoint(double aX, double aY, double aZ) {
    // Grows the array before writing. For example, with 60 doubles in use and 60 allocated, the
    // array becomes 120 long.
    ensureCoordinateCapacity(coordinateIndex + COORDINATE_STRIDE);
    coordinates[coordinateIndex] = aX;
    coordinates[coordinateIndex + 1] = aY;
    coordinates[coordinateIndex + 2] = aZ;
    coordinateIndex += COORDINATE_STRIDE;
    ++subPathLengths[subPathIndex];
  }

  @Override
  public void breakLine() {
    // An empty current sub-path is left as it is, so repeated breaks do not produce empty
    // sub-paths.
    if (subPathLengths[subPathIndex] > 0) {
      subPathFlags[subPathIndex] |= LINE_BREAK;
      startNewSubPath();
    }
  }

  @Override
  public void breakPolygon() {
    // An empty current sub-path passes the flag to the previous one, so no empty sub-path is made.
    if (subPathLengths[subPathIndex] > 0 || subPathIndex == 0) {
      subPathFlags[subPathIndex] |= POLYGON_BREAK;
      startNewSubPath();
    } else {
      subPathFlags[subPathIndex - 1] |= POLYGON_BREAK;
    }
  }

  @Override
  public void closePolygon() {
    // Follows the same rule as breakPolygon: when the current sub-path is empty, the close flag
    // goes to the previous one.
    if (subPathLengths[subPathIndex] > 0 || subPathIndex == 0) {
      subPathFlags[subPathIndex] |= POLYGON_CLOSE;
      startNewSubPath();
    } else {
      subPathFlags[subPathIndex - 1] |= POLYGON_CLOSE;
    }
  }

  private void startNewSubPath() {
    // The three arrays grow together by 10 slots (1, 11, 21 and so on). The new slot starts at the
    // current end of the coordinates and is reset, because reused arrays may still hold values
    // from before a reset.
    ++subPathIndex;
    if (subPathIndex >= subPathStarts.length) {
      int newLength = subPathStarts.length + SUBPATH_CAPACITY_INCREMENT;
      subPathStarts = java.util.Arrays.copyOf(subPathStarts, newLength);
      subPathLengths = java.util.Arrays.copyOf(subPathLengths, newLength);
      subPathFlags = java.util.Arrays.copyOf(subPathFlags, newLength);
    }
    subPathStarts[subPathIndex] = coordinateIndex;
    subPathLengths[subPathIndex] = 0;
    subPathFlags[subPathIndex] = 0;
  }

  /**
   * Makes room for at least the given number of points.
   */
  public void ensureCapacity(int aMinimumCapacity) {
    // The argument counts points, not doubles; for example, 100 points reserves at least 300
    // doubles.
    ensureCoordinateCapacity(aMinimumCapacity * COORDINATE_STRIDE);
  }

  private void ensureCoordinateCapacity(int aMinimumLength) {
    if (coordinates == null) {
      // Growth at least doubles the array, so appending n points costs amortised constant time per
      // point.
      coordinates = new double[Math.max(aMinimumLength, INITIAL_CAPACITY * COORDINATE_STRIDE)];
    } else if (aMinimumLength > coordinates.length) {
      coordinates = java.util.Arrays.copyOf(coordinates, Math.max(aMinimumLength, coordinates.length * 2));
    }
  }

  /**
   * For example, after two breakLine calls followed by one more point, subPathIndex is 2 and the
   * count is 3. With no point after the last break, the count is 2.
   */
  @Override
  public int subPathCount() {
    // The last sub-path counts once it has points.
    return subPathIndex + (subPathLengths[subPathIndex] == 0 ? 0 : 1);
  }

  @Override
  public int subPathLength(int aSubPathIndex) {
    // There is no range check here; the caller keeps the index below subPathCount().
    return subPathLengths[aSubPathIndex];
  }

  @Override
  public boolean subPathBreaksLine(int aSubPathIndex) {
    return (subPathFlags[aSubPathIndex] & LINE_BREAK) != 0;
  }

  @Override
  public boolean subPathBreaksPolygon(int aSubPathIndex) {
    return (subPathFlags[aSubPathIndex] & POLYGON_BREAK) != 0;
  }

  @Override
  public boolean subPathClosesPolygon(int aSubPathIndex) {
    return (subPathFlags[aSubPathIndex] & POLYGON_CLOSE) != 0;
  }

  @Override
  public double getX(int aSubPathIndex, int aPointIndex) {
    // For example, for a sub-path starting at offset 9, point 2 has its x at coordinates[9 + 6],
    // and getY/getZ read the next two slots.
    return coordinates[subPathStarts[aSubPathIndex] + aPointIndex * COORDINATE_STRIDE];
  }

  @Override
  public double getY(int aSubPathIndex, int aPointIndex) {
    return coordinates[subPathStarts[aSubPathIndex] + aPointIndex * COORDINATE_STRIDE + 1];
  }

  @Override
  public double getZ(int aSubPathIndex, int aPointIndex) {
    return coordinates[subPathStarts[aSubPathIndex] + aPointIndex * COORDINATE_STRIDE + 2];
  }

  @Override
  public int length() {
    // Gives the total number of points in all sub-paths together, since each point uses three
    // doubles.
    return coordinateIndex / COORDINATE_STRIDE;
  }

  @Override
  public void calculateWorldBoundsSFCT(ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // An empty buffer has no bounds, so the shared exception instance is thrown.
    if (coordinateIndex == 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // Each minimum starts at the largest double and each maximum at its negative, so the first
    // point sets both. The loop spans every sub-path and ignores the flags.
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double minZ = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    double maxZ = -Double.MAX_VALUE;
    for (int i = 0; i < coordinateIndex; i += COORDINATE_STRIDE) {
      minX = Math.min(minX, coordinates[i]);
      maxX = Math.max(maxX, coordinates[i]);
      minY = Math.min(minY, coordinates[i + 1]);
      maxY = Math.max(maxY, coordinates[i + 1]);
      minZ = Math.min(minZ, coordinates[i + 2]);
      maxZ = Math.max(maxZ, coordinates[i + 2]);
    }
    // The box is given as its lower corner plus its extents; for example, x values 2 and 5 give x
    // 2 and width 3.
    aBoundsSFCT.move3D(minX, minY, minZ);
    aBoundsSFCT.setWidth(maxX - minX);
    aBoundsSFCT.setHeight(maxY - minY);
    aBoundsSFCT.setDepth(maxZ - minZ);
  }

  @Override
  public List<Double> getFractions() {
    return fractions;
  }

  @Override
  public void setFractions(List<Double> aFractions) {
    // The list is kept as given, not copied; reset sets it back to null.
    fractions = aFractions;
  }

  @Override
  public void setStartInvalid(boolean aStartInvalid) {
    startInvalid = aStartInvalid;
  }

  public boolean isStartInvalid() {
    return startInvalid;
  }

  @Override
  public boolean preservesSubPathOrder() {
    // Returns the same flag set through setStartInvalid, which is false after reset.
    return startInvalid;
  }
}
