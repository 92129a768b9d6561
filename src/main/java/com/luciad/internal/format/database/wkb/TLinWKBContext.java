package com.luciad.internal.format.database.wkb;

import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * State object holding information about the coordinate type and bounds of the coordinates.
 * This object is used to pass information to the {@link ILinWKBGeometryBuilder}.
 *
 */
public class TLinWKBContext {
  /**
   * Bit flags: XY is always set and Z and M are added on top of it, so the combined codes are 3, 5
   * and 7. A Z or M flag on its own is not a valid type.
   */
  static final int COORD_XY = 0x01;
  static final int FLAG_Z = 0x02;
  static final int FLAG_M = 0x04;
  public static final int COORD_XYZ = FLAG_Z|COORD_XY; // 3
  public static final int COORD_XYM = FLAG_M|COORD_XY; // 5
  public static final int COORD_XYZM= FLAG_M|FLAG_Z|COORD_XY; // 7

  final int coordinateType;
  /**
   * Doubles per point. Builders use it as the stride through coordinate arrays, and both XYZ and
   * XYM give 3.
   */
  final int coordinateCount;
  final int srid; // Spatial Reference Identifier
  final ILcdBounds fBounds;
  private double[] coordinateBuffer;

  /**
   * Creates a new context.
   *
   * @param aCoordinateType the coordinate type
   * @param aSrid the spatial reference identifier
   * @param aBounds the bounds
   * @throws java.io.IOException if the coordinate type is unknown
   */
  TLinWKBContext(int aCoordinateType, int aSrid, ILcdBounds aBounds) throws IOException {
    this(aCoordinateType, coordinateCountForType(aCoordinateType), aSrid, aBounds);
  }

  /**
   * Creates a new context.
   *
   * @param aCoordinateType the coordinate type
   * @param aCoordinateCount the number of coordinates
   * @param aSrid the spatial reference identifier
   * @param aBounds the bounds
   */
  TLinWKBContext(int aCoordinateType, int aCoordinateCount, int aSrid, ILcdBounds aBounds) {
    // The count is not checked against the type here, so callers must pass a matching pair,
    // because builders step through coordinates by it.
    coordinateType = aCoordinateType;
    coordinateCount = aCoordinateCount;
    srid = aSrid;
    fBounds = aBounds;
  }

  /**
   * Returns the temporary buffer used to hold coordinates read by the IO operations.
   * Note that the buffer can be clobbered, you should not get the buffer again after you
   * have created the geometry.
   *
   * @param aNumCoords the minimum length of the buffer
   *
   * @return the buffer
   */
  double[] getCoordinateBuffer(int aNumCoords) {
    // The buffer only grows and is shared by every caller of this context. A later call may
    // overwrite coordinates handed out earlier, and the length may exceed aNumCoords.
    if (coordinateBuffer == null || coordinateBuffer.length < aNumCoords) {
      coordinateBuffer = new double[aNumCoords];
    }
    return coordinateBuffer;
  }

  /**
   * Factory method for creating a copy of this context with changed bounds.
   *
   * @param aBounds the new bounds
   *
   * @return a new instance, or this context if the bounds are the same
   * @throws java.io.IOException
   */
  TLinWKBContext withBounds(ILcdBounds aBounds) throws IOException {
    // Reference comparison, not equals(): equal but distinct bounds still produce a new context,
    // and that context starts without a coordinate buffer.
    if (aBounds == fBounds) {
      return this;
    }
    return new TLinWKBContext(coordinateType, coordinateCount, srid, aBounds);
  }

  /**
   * Maps a type code to its doubles per point. Any other code, including 0, fails with an
   * IOException.
   */
  private static int coordinateCountForType(int aCoordType) throws IOException {
    int coords;
    if (aCoordType == COORD_XY) {
      coords = 2;
    } else if (aCoordType == COORD_XYZ) {
      coords = 3;
    } else if (aCoordType == COORD_XYM) {
      coords = 3;
    } else if (aCoordType == COORD_XYZM) {
      coords = 4;
    } else {
      throw new IOException("Unknown coordinate type code: " + aCoordType);
    }
    return coords;
  }

  /**
   * Returns the number of coordinates for each point.
   *
   * @return the number of coordinates for each point
   */
  public int getCoordinateCount() {
    return coordinateCount;
  }

  /**
   * Returns the interpretation of the coordinates in the geometry.
   * The value can be one of {@link #COORD_XY}, {@link #COORD_XYZ}, {@link #COORD_XYM} or {@link #COORD_XYZM}.
   *
   * @return the coordinate type
   */
  public int getCoordinateType() {
    return coordinateType;
  }

  /**
   * Returns the bounds of the geometry.
   * @return the bounds of the geometry
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Returns the Spatial Reference Identifier.
   * @return the Spatial Reference Identifier
   */
  public int getSrid() {
    return srid;
  }
}
