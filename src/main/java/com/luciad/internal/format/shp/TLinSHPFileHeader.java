/*
 * Parses the 100-byte header of a .shp file into final fields, and picks a bounds class from the
 * model reference and the shape type. The stream constructor does the parsing, and each read
 * advances the stream, so the reads must stay in file order. The file-name constructor goes
 * through the static readHeader and the private copy constructor, because this(...) must be the
 * first statement and cannot sit inside a try-with-resources that closes the file.
 */
package com.luciad.internal.format.shp;

import com.luciad.io.TLcdDataInputStream;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The 100-byte main file header of a .shp file: the file code and file length (big endian), the
 * version, the shape type and the bounding box (little endian).
 */
public class TLinSHPFileHeader {

  private final int fCode;
  private final int fFileLength;
  private final int fVersion;
  private final int fShapeType;
  private final ILcdBounds fBounds;

  /**
   * Reads the header from the start of the given .shp file.
   */
  public TLinSHPFileHeader(String aSourceName, ILcdModelReference aModelReference) throws IOException {
    this(readHeader(aSourceName, aModelReference));
  }

  /**
   * Reads the header from the given stream, which must be positioned at the start of the .shp file.
   * The stream is left positioned right after the header.
   */
  public TLinSHPFileHeader(TLcdDataInputStream aInputStream, ILcdModelReference aModelReference) throws IOException {
    // The file code is in bytes 0 to 3, big endian; bytes 4 to 23 are then skipped.
    fCode = aInputStream.readBIInt();
    // five unused integers
    aInputStream.skipBytes(20);
    // the file length is given in 16-bit words
    fFileLength = 2 * aInputStream.readBIInt();
    // From byte 28 on, every field is little endian: version at 28, shape type at 32, then eight
    // doubles up to byte 100.
    fVersion = aInputStream.readLIInt();
    fShapeType = aInputStream.readLIInt();
    // The box is stored as xmin, ymin, xmax, ymax, then zmin and zmax, then the measure range.
    // Swapping any of these reads would mix up the axes.
    double minX = aInputStream.readLIDouble();
    double minY = aInputStream.readLIDouble();
    double maxX = aInputStream.readLIDouble();
    double maxY = aInputStream.readLIDouble();
    double minZ = aInputStream.readLIDouble();
    double maxZ = aInputStream.readLIDouble();
    // the measure range is not part of the bounds
    aInputStream.skipBytes(16);
    fBounds = createBounds(aModelReference, fShapeType, minX, minY, minZ, maxX, maxY, maxZ);
  }

  /**
   * Copies the fields of a header parsed by readHeader. The bounds object is shared with that
   * header, not duplicated.
   */
  private TLinSHPFileHeader(TLinSHPFileHeader aHeader) {
    fCode = aHeader.fCode;
    fFileLength = aHeader.fFileLength;
    fVersion = aHeader.fVersion;
    fShapeType = aHeader.fShapeType;
    fBounds = aHeader.fBounds;
  }

  private static TLinSHPFileHeader readHeader(String aSourceName, ILcdModelReference aModelReference) throws IOException {
    try (InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aSourceName);
         TLcdDataInputStream dataInputStream = new TLcdDataInputStream(new BufferedInputStream(inputStream, 100))) {
      return new TLinSHPFileHeader(dataInputStream, aModelReference);
    }
  }

  private static ILcdBounds createBounds(ILcdModelReference aModelReference, int aShapeType,
                                         double aMinX, double aMinY, double aMinZ,
                                         double aMaxX, double aMaxY, double aMaxZ) {
    // A geodetic reference gives lon/lat bounds. Any other reference gives x/y bounds, and so does
    // a null one, because instanceof is false for null.
    boolean geodetic = aModelReference instanceof ILcdGeodeticReference;
    if (hasZ(aShapeType)) {
      // Bounds take an origin plus extents. With minZ 5 and maxZ 2, the depth is max(0, -3), which
      // is 0. In the same way, minX 3 and maxX 7 give origin 3 and width 4.
      double depth = Math.max(0, aMaxZ - aMinZ);
      if (geodetic) {
        return new TLcdLonLatHeightBounds(aMinX, aMinY, aMinZ, aMaxX - aMinX, aMaxY - aMinY, depth);
      }
      return new TLcdXYZBounds(aMinX, aMinY, aMinZ, aMaxX - aMinX, aMaxY - aMinY, depth);
    }
    if (geodetic) {
      return new TLcdLonLatBounds(aMinX, aMinY, aMaxX - aMinX, aMaxY - aMinY);
    }
    return new TLcdXYBounds(aMinX, aMinY, aMaxX - aMinX, aMaxY - aMinY);
  }

  /**
   * The shape types with a Z coordinate: PointZ (11), PolyLineZ (13), PolygonZ (15),
   * MultiPointZ (18) and MultiPatch (31).
   */
  private static boolean hasZ(int aShapeType) {
    return aShapeType == 11 || aShapeType == 13 || aShapeType == 15 || aShapeType == 18 || aShapeType == 31;
  }

  public int getCode() {
    return fCode;
  }

  /**
   * @return the file length in bytes, the header included.
   */
  public int getFileLength() {
    return fFileLength;
  }

  public int getVersion() {
    return fVersion;
  }

  public int getShapeType() {
    return fShapeType;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }
}
