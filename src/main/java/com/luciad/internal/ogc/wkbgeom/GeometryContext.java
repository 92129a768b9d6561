package com.luciad.internal.ogc.wkbgeom;

import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * Context for geometry data being read from WKB.
 * Keeps parameters that apply to the geometry being read, but don't change, like dimension count,
 * SRID, and bounds.
 */
public class GeometryContext {

  /**
   * The coordinate types below are sums of these flags: 3 = 1 + 2, 5 = 1 + 4, 7 = 1 + 2 + 4.
   */
  static final int FLAG_1 = 1;
  static final int FLAG_2 = 2;
  static final int FLAG_4 = 4;

  // Coordinate types
  public static final int COORD_XYZ = 3;
  public static final int COORD_XYM = 5;
  public static final int COORD_XYZM = 7;

  /**
   * All fields are final. A change of bounds goes through withBounds, which returns a new context.
   */
  final int coordinateType;
  final int coordinateCount;
  final int srid;
  final ILcdBounds fBounds;

  GeometryContext(int aCoordinateType, int aSrid, ILcdBounds aBounds) throws IOException {
    // Unknown type codes fail here with an IOException. The four-argument constructor takes any
    // count without checking.
    this(aCoordinateType, coordinateCountFor(aCoordinateType), aSrid, aBounds);
  }

  GeometryContext(int aCoordinateType, int aCoordinateCount, int aSrid, ILcdBounds aBounds) {
    coordinateType = aCoordinateType;
    coordinateCount = aCoordinateCount;
    srid = aSrid;
    fBounds = aBounds;
  }

  /**
   * Returns a copy of this {@link GeometryContext geometry context} with updated bounds.
   *
   * @param aBounds the new bounds of the copy.
   * @return a copy of this {@link GeometryContext geometry context} with updated bounds.
   */
  GeometryContext withBounds(ILcdBounds aBounds) throws IOException {
    // This is an identity check. Equal but distinct bounds still produce a new copy.
    if (aBounds == fBounds) {
      return this;
    }
    return new GeometryContext(coordinateType, coordinateCount, srid, aBounds);
  }

  private static int coordinateCountFor(int aCoordType) throws IOException {
    int coords;
    // The count is the number of doubles per point in the coordinate arrays, and the builders use
    // it as the stride. XYM counts 3 because the M value is stored even though it is not used.
    if (aCoordType == 1) {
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
   * Returns the number of dimensions the geometry has.
   */
  public int getCoordinateCount() {
    return coordinateCount;
  }

  /**
   * Returns the coordinate type. This can be either 1=X,Y 3=X,Y,Z 5=X,Y,M 7=X,Y,Z,M.
   */
  public int getCoordinateType() {
    return coordinateType;
  }

  /**
   * Returns the bounds of the geometry.
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Returns the SRID.
   */
  public int getSrid() {
    return srid;
  }

}
