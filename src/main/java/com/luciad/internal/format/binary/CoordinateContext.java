/*
 * Holds what is needed to read flat coordinate arrays: the coordinate type code, the number of
 * values per point, flags and bounds, plus a reusable scratch buffer. Apart from that buffer, a
 * context does not change. withBounds and withCoordinateType return this when nothing changes, and
 * otherwise a new context whose scratch buffer starts empty. The three-argument constructor checks
 * the type code; the four-argument one takes the dimension as given.
 */
package com.luciad.internal.format.binary;

import com.luciad.shape.ILcdBounds;

import java.io.IOException;

public class CoordinateContext {
  /**
   * The type codes combine bits: XYZ is 1 | 2, XYM is 1 | 4 and XYZM is 1 | 2 | 4.
   */
  static final int COORD_TYPE_XY = 1;
  static final int FLAG_2 = 2;
  static final int FLAG_4 = 4;
  public static final int COORD_TYPE_XYZ = 3;    // XYZ
  public static final int COORD_TYPE_XYM = 5;    // XYM
  public static final int COORD_TYPE_XYZM = 7;   // XYZM

  final int coordinateType;
  final int dimension;
  final int flags;
  final ILcdBounds bounds;
  private double[] scratch;

  CoordinateContext(int aCoordinateType, int aFlags, ILcdBounds aBounds) throws IOException {
    this(aCoordinateType, dimensionOf(aCoordinateType), aFlags, aBounds);
  }

  CoordinateContext(int aCoordinateType, int aDimension, int aFlags, ILcdBounds aBounds) {
    coordinateType = aCoordinateType;
    dimension = aDimension;
    flags = aFlags;
    bounds = aBounds;
  }

  /**
   * Returns the same array while it is large enough and replaces it only to grow it. Its contents
   * are left over from earlier use, and an array kept across a growing call is no longer the
   * context's buffer.
   */
  double[] ensureScratch(int size) {
    if (scratch == null || scratch.length < size) {
      scratch = new double[size];
    }
    return scratch;
  }

  CoordinateContext withBounds(ILcdBounds aBounds) throws IOException {
    // Compares by identity, so equal but distinct bounds still yield a new context.
    if (aBounds == bounds) {
      return this;
    }
    return new CoordinateContext(coordinateType, dimension, flags, aBounds);
  }

  CoordinateContext withCoordinateType(int aCoordinateType) throws IOException {
    if (aCoordinateType == coordinateType) {
      return this;
    }
    return new CoordinateContext(aCoordinateType, dimensionOf(aCoordinateType), flags, bounds);
  }

  private static int dimensionOf(int aCoordinateType) throws IOException {
    if (aCoordinateType == COORD_TYPE_XY) {
      return 2;
    } else if (aCoordinateType == COORD_TYPE_XYZ) {
      return 3;
    } else if (aCoordinateType == COORD_TYPE_XYM) {
      return 3;
    } else if (aCoordinateType == COORD_TYPE_XYZM) {
      return 4;
    } else {
      throw new IOException("Unknown coordinate type code: " + aCoordinateType);
    }
  }

  public int getDimension() {
    return dimension;
  }

  public int getCoordinateType() {
    return coordinateType;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public int getFlags() {
    return flags;
  }
}
