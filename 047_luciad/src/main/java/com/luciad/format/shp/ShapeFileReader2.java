/*
 * Reads shapes from a shapefile by record index, using byte offsets from the .shx index for random
 * access. The constructor reads the index and the file header through a separate stream, and fixes
 * the file-wide shape type, bounds and the byte order of record lengths. getShape and
 * getRecordBounds then open a cursor at a record's offset, validate its header, and pass control
 * by shape type to readers that turn coordinates, part indices, Z values and measure values into
 * point, polyline, polygon or multipoint objects. A geodetic model reference selects geodesic
 * shape classes throughout. close releases the record data source that these reads go through.
 */
package com.luciad.format.shp;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.format.C.BinaryHeader;
import com.luciad.internal.io.QuietCloseable;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.shape.polyline.ArrayPointList;
import com.luciad.internal.shape.shape2D.PointArray2D;
import com.luciad.internal.util.MathUtil;
import com.luciad.io.EndianDataInput;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.MultiPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.GeodesicPointListShape;
import com.luciad.shape.geodesic.GeodesicPolygon;
import com.luciad.shape.geodesic.GeodesicPolyline;
import com.luciad.shape.geodesic.Oriented;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.geodesic.PointListShape2;
import com.luciad.shape.geodesic.PointPairShape;
import com.luciad.shape.geodesic.PointSequence;
import com.luciad.shape.geodesic.Polygon3D;
import com.luciad.shape.geodesic.Polyline3D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.AbstractPoint2D;
import com.luciad.shape.shape2D.AbstractPointListShape2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.MutableOrientedPointSequence2D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.MutablePolygon2D;
import com.luciad.shape.shape2D.MutablePolyline2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.Polyline2D2;
import com.luciad.shape.shape2D.PointListShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.stream.IntStream;

/**
 * Class to read a SHP file.
 * <p/>
 * This is an internal class which you should not use in your code.
 */
class ShapeFileReader2 implements AutoCloseable {

  /**
   * Warnings are logged under the logger of TLcdSHPModelDecoder2, not of this class.
   */
  private static final Logger log = LoggerFactory.getLogger(TLcdSHPModelDecoder2.class);

  /**
   * A header whose file code differs from this value makes the constructor throw an IOException.
   */
  private static final int SHP_FILE_CODE = 9994;
  /**
   * A different version only produces a warning; reading continues.
   */
  private static final int SHP_VERSION = 1000;

  /**
   * One byte offset per record from the .shx file; entry i belongs to record number i+1, and the
   * array length is the record count.
   */
  private final int[] recordOffsets;
  /**
   * Random-access source for record contents, opened apart from the stream used for the header.
   */
  private DataSource recordStreamAccess;
  /**
   * Shape type from the file header; every record's own type must equal it to be read.
   */
  private final int shapeType;
  /**
   * Either 1 for a geodetic model reference or 0 otherwise; every reader method gets this flag and
   * picks geodesic or Cartesian classes with it.
   */
  private final int geodetic;
  private final String fileName;
  /**
   * When true, record content lengths are read big-endian, otherwise little-endian.
   */
  private final boolean longFileLength;
  private final ILcdBounds bounds;

  // if any problem is found in the file, we output a warning only once
  private boolean warningLogged = false;

  /**
   * Constructs an object that is able to read the shapefile with the given name, using the
   * given index file.
   *
   * @param aName       the name of the file containing the shapes.
   * @param aShxName    the name of the index file
   * @param aModelReference the reference of the model
   * @param aAccessMode the mode used to access the records
   * @throws java.io.IOException when the files cannot be read.
   */
  public ShapeFileReader2(String aName, String aShxName, ILcdModelReference aModelReference, AccessMode aAccessMode) throws IOException {
    fileName = aName;
    geodetic = TLinReferenceUtil.isGeodeticReference(aModelReference) ? 1 : 0;

    TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
    try {
      // The index is read first, and its IOException is rewrapped with a message naming the .shx
      // file as the cause.
      recordOffsets = ShxIndexReader.readOffsets(aShxName, inputStreamFactory);
    } catch (IOException ex) {
      throw new IOException("Failed to decode .shx file. The file might be corrupted.", ex);
    }

    // Records are later read through this source, not through the buffered stream below, which
    // serves only the header.
    recordStreamAccess = DataSource.open(aName, aAccessMode);

    // use a plain input stream
    final InputStream stream = inputStreamFactory.createInputStream(aName);
    // buffer stream for better speed, use endian data input stream
    BufferedInputStream bis = new BufferedInputStream(stream, 10 * 4096);
    EndianDataInput input = new EndianDataInput(bis);
    // The header stream is closed when this block exits, normally or through an exception.
    try (QuietCloseable closer = QuietCloseable.of(input)) {
      // create the binary header
      BinaryHeader header = new BinaryHeader(input, aModelReference);

      if (header.getCode() != SHP_FILE_CODE) {
        throw new IOException("Incorrect file code" + " [" + header.getCode() + "] (should be " + SHP_FILE_CODE + ") for " + fileName);
      }

      if (header.getVersion() != SHP_VERSION) {
        log.warn("Incorrect version code" + " [" + header.getVersion() + "] (should be " + SHP_VERSION + ") for " + fileName);
      }
      boolean longFileLengthDetected = false;
      shapeType = header.getShapeType();
      bounds = header.getBounds();

      try {
        // The four bytes after the header are read big-endian; a zero top byte sets the flag. For
        // example 0x00000001 gives true, while 0x01000000 gives false.
        longFileLengthDetected = ((input.readIntBigEndian() & 0xFF000000) == 0);
      } catch (EOFException ignored) {
        // it's possible for a file to contain no records
      } finally {
        // Assigning in finally gives the final field its value even when the file ends after the
        // header; with no records the flag stays false.
        longFileLength = longFileLengthDetected;
      }
    }
  }

  public int getShapeType() {
    return shapeType;
  }

  /**
   * The count comes from the .shx index, not from scanning the .shp file.
   */
  public int getRecordCount() {
    return recordOffsets.length;
  }

  public IntStream recordIndices() {
    return IntStream.range(0, getRecordCount());
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns a record's bounds without building its geometry: point records yield the point's
   * bounds, and other types yield the box stored in the record. Returns null when the record
   * header fails validation.
   */
  public ILcdBounds getRecordBounds(int aIndex) {
    try {
      int offset = recordOffsets[aIndex];
      int cLength;
      int recordNumber;
      try (RecordCursor cursor = recordStreamAccess.readerAt(offset)){
        recordNumber = cursor.readIntBigEndian();
        cLength = longFileLength ? cursor.readIntBigEndian() : cursor.readIntLittleEndian();
        // The stored length counts 16-bit words, so a stored 20 becomes 40 bytes.
        cLength = 2 * cLength;  // 16-bit words

        int shapeType = cursor.readIntLittleEndian();

        if (!isValidRecordHeader(offset, recordNumber, cLength, shapeType, aIndex))
          return null; // quit early if something is wrong

        // early exit: check for point shape type
        if (shapeType == 1 || shapeType == 21 || shapeType == 11) {
          // Point records carry no box, so the point itself is read; the MeasuredPoint wrapper
          // from passing true does not change the bounds returned.
          return readPointShape(cursor, geodetic, true).getBounds();
        } else {
          return readBox(cursor, geodetic);
        }
      }
    } catch (IOException e) {
      // IOException is turned into an unchecked exception here, unlike getShape, which declares
      // it.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Builds the shape for record inIndex. It returns null when the header is invalid or the shape
   * type has no reader here. aMeasured chooses which measured wrapper types are created.
   */
  public ILcdShape getShape(int inIndex, boolean aMeasured) throws IOException {
    int offset = recordOffsets[inIndex];
    int cLength;

    ILcdShape[] shapes;
    try (RecordCursor cursor = recordStreamAccess.readerAt(offset)) {
      int recordNumber = cursor.readIntBigEndian();
      cLength = longFileLength ? cursor.readIntBigEndian() : cursor.readIntLittleEndian();
      cLength = 2 * cLength;  // 16-bit words

      int shapeType = cursor.readIntLittleEndian();

      if (!isValidRecordHeader(offset, recordNumber, cLength, shapeType, inIndex))
        return null; // quit early if something is wrong

      // early exit: check for point shape type
      switch (shapeType) {
        case 1:
          // Point types 1, 11 and 21 are returned directly and are never wrapped in a
          // CompositeShape.
          return readPointShape(cursor, geodetic, aMeasured);
        case 11:
          return readPointZ(cursor, geodetic, cLength, aMeasured);
        case 21:
          return readPointWithExtra(cursor, geodetic, aMeasured);
        default:
          break;
      }

      // The record box is read only to move the cursor past it; its value is discarded.
      readBox(cursor, geodetic);

      switch (shapeType) {
        case 3:
          shapes = readPolylines(cursor, geodetic, cLength, aMeasured);
          break;
        case 5:
          shapes = readPolygons(cursor, geodetic, cLength, aMeasured);
          break;
        case 8:
          shapes = readMultiPoints(cursor, geodetic, cLength);
          break;
        case 13:
          shapes = readPolylinesZ(cursor, geodetic, cLength, aMeasured);
          break;
        case 15:
          shapes = readPolygonsZ(cursor, geodetic, cLength, aMeasured);
          break;
        case 18:
          shapes = readMultiPointsZ(cursor, geodetic, cLength);
          break;
        case 23:
          shapes = readPolylinesM(cursor, geodetic, cLength, aMeasured);
          break;
        case 25:
          shapes = readPolygonsM(cursor, geodetic, cLength, aMeasured);
          break;
        case 28:
          shapes = readMultiPointsM(cursor, geodetic, cLength);
          break;
        default:
          return null;
      }
    }

    // The parts go into a CompositeShape and are then unwrapped as far as possible, so a single
    // polyline part comes back as the polyline itself.
    return simplifyShape(new CompositeShape(shapes));
  }

  /**
   * Checks run in a fixed order, and the first failure returns false. Because warningLogged is
   * shared, at most one warning is logged for the whole reader, whichever check fails first.
   */
  private boolean isValidRecordHeader(int aOffset, int aRecordNumber, int aLength, int aShapeType, int aIndex) {

    // Record numbers are 1-based, so index 0 must hold record number 1.
    if (aRecordNumber-1 != aIndex) {
      if (!warningLogged) {
        warningLogged = true;
        log.warn("SHP file contains invalid record numbers: expected " + (aIndex+1) + " but got " + aRecordNumber+": "+fileName);
      }
      return false;
    }

    // Type 0 is rejected without a warning.
    if (aShapeType == 0) {
      return false;
    }

    if (aShapeType < 0 || aShapeType > 40) { // TODO what are valid values?
      if (!warningLogged) {
        warningLogged = true;
        log.warn("Shape type is invalid: expected " + shapeType + " but got " + aShapeType + ": "+fileName);
      }
      return false;
    }

    // Mixed shape types are not read; only records matching the header type pass.
    if (aShapeType != shapeType) {
      if (!warningLogged) {
        warningLogged = true;
        log.warn("Shape type is not uniform: expected " + shapeType + " but got " + aShapeType + ": "+fileName);
      }
      return false;
    }

    // Content lengths under 12 bytes are rejected with a warning.
    if (aLength < 4+8) {
      if (!warningLogged) {
        warningLogged = true;
        log.warn("Record size for record " + (aRecordNumber-1) + " is " + aLength + ", must be at least 12.  SHX offset is " + aOffset + ". " + fileName);
      }
      return false;
    }

    // Types 29 to 40 pass the range check above but are rejected here without a warning.
    if (aShapeType > 28) { // TODO what are valid values?
      return false;
    }

    return true;
  }

  // first, let's make the shape as simple as possible
  private ILcdShape simplifyShape(ILcdShape inShape) {
    // Unwrapping repeats through nesting. For example, a CompositeShape holding one MultiPolygon
    // that holds one polygon reduces to that polygon.
    if (inShape instanceof ILcdShapeList && ((ILcdShapeList) inShape).getShapeCount() == 1) {
      return simplifyShape(((ILcdShapeList) inShape).getShape(0));
    } else if (inShape instanceof ILcdComplexPolygon && ((ILcdComplexPolygon) inShape).getPolygonCount() == 1) {
      return simplifyShape(((ILcdComplexPolygon) inShape).getPolygon(0));
    } else if (inShape instanceof LineGroupShape && ((LineGroupShape) inShape).getHoles().size() == 0) {
      // A line group with no holes is replaced by its base shape.
      return simplifyShape(((LineGroupShape) inShape).getBaseShape());
    } else {
      return inShape;
    }
  }

  private ILcdPoint readPointShape(RecordCursor aCursor, int aGeodetic, boolean aHasMeasured) throws IOException {
    ILcd2DEditablePoint point = readPoint(aCursor, aGeodetic, 2);
    if (aHasMeasured) {
      // Without a measure argument, the point is wrapped in MeasuredPoint regardless of the file's
      // type.
      return new MeasuredPoint(point);
    } else {
      return point;
    }
  }

  private ILcd2DEditablePoint readPoint(RecordCursor aCursor, int aGeodetic, int aDimension) throws IOException {
    double x = aCursor.readDoubleLittleEndian();
    double y = aCursor.readDoubleLittleEndian();
    AbstractPoint2D result;
    if (aDimension == 3) {
      // Z starts at 0 here; readPointZ sets the real value once it is read.
      result = aGeodetic == 1 ? new GeodesicPoint3D(x, y, 0) : new Point3D(x, y, 0);
    } else {
      result = aGeodetic == 1 ? new GeodesicPoint(x, y) : new MutablePoint2D(x, y);
    }
    return result;
  }

  private ILcdPoint readPointWithExtra(RecordCursor aCursor, int aGeodetic, boolean aHasMeasured) throws IOException {
    ILcd2DEditablePoint pointShape = readPoint(aCursor, aGeodetic, 2);

    // The measure follows x and y directly in this record layout.
    double measure = aCursor.readDoubleLittleEndian();

    if (aHasMeasured) {
      return new MeasuredPoint(pointShape, measure);
    } else {
      return new MeasuredPoint2D(pointShape, measure);
    }
  }

  private ILcdPoint readPointZ(RecordCursor aCursor, int aGeodetic, int aLength, boolean aHasMeasure) throws IOException {
    ILcd3DEditablePoint pointShape = (ILcd3DEditablePoint) readPoint(aCursor, aGeodetic, 3);

    double z = aCursor.readDoubleLittleEndian();
    // move3D keeps x and y and puts in the z value just read.
    pointShape.move3D(pointShape.getX(), pointShape.getY(), z);

    // records without measure data end after the Z value
    ILcdPoint result;
    // getZRangeOffset is 28 + 8 + 8 = 44, so a record shorter than 44 bytes, such as one of 28
    // bytes, returns the plain 3D point and reads no measure.
    if (aLength < RecordSizes.getZRangeOffset()) {
      result = pointShape;
    } else {
      double measure = aCursor.readDoubleLittleEndian();
      if (aHasMeasure) {
        result = new MeasuredPoint(pointShape, measure);
      } else {
        result = new MeasuredPoint3D(pointShape, measure);
      }
    }

    return result;
  }

  /**
   * Reads a polyline or polygon from the input.
   *
   * @param aCursor    cursor on input stream.
   * @param aGeodetic  tells if geodetic coordinates must be used.
   * @param aCLength   length of the record in bytes.
   * @param aDimension dimension of points in polyline or polygon.
   * @param aPolygon   flags if polyline or polygon should be constructed.
   * @param aHasMeasure flags if the record type carries measure values.
   * @param aMeasured  flags which kind of measured wrapper is created.
   * @return parts of the polyline or polygon.
   * @throws java.io.IOException when an IO error occurs.
   */
  private ILcdShape[] readParts(RecordCursor aCursor, int aGeodetic, int aCLength, int aDimension, boolean aPolygon, boolean aHasMeasure, boolean aMeasured) throws IOException {
    ILcdShape[] shapes;
    int numParts = aCursor.readIntLittleEndian();
    int numPoints = aCursor.readIntLittleEndian();
    // A header size of 44 covers the part and point counts plus what precedes them. A record too
    // short for the declared parts and points fails before any array is allocated.
    checkCounts(numParts, numPoints, 44, aCLength);
    // Part start indices become part sizes, which decide how many coordinates each part reads.
    int[] partSizes = readPartSizes(aCursor, numParts, numPoints);
    shapes = readPartShapes(aCursor, partSizes, aGeodetic, aDimension, aPolygon);

    if (aDimension == 3) {
      // Z values sit after all x/y pairs, so they can be read only once every part exists.
      readZValues(aCursor, shapes, partSizes);
    }

    // Only M and Z types (aHasMeasure true) are wrapped. aMeasured picks the measured wrappers;
    // otherwise editable wrappers are chosen by the part's class.
    if (aHasMeasure) {
      for (int i = 0; i < shapes.length; i++) {
        ILcdShape shape = shapes[i];
        if (aMeasured) {
          if (shape instanceof ILcdPolygon) {
            shapes[i] = new MeasuredPolyline((ILcdPolygon) shape);
          } else {
            shapes[i] = new MeasuredPolylineShape((Ellipse2D2) shape);
          }
        } else {

          if (shape instanceof ILcdPolygon) {
            if (shape instanceof Oriented) {
              shapes[i] = new EditablePointArray3D((Oriented) shape);
            } else {
              shapes[i] = new EditablePointArray2D((MutableOrientedPointSequence2D) shape);
            }
          } else {
            if (shape instanceof PointPairShape) {
              shapes[i] = new EditableMultiPoint3D((PointPairShape) shape);
            } else {
              shapes[i] = new EditableMultiPoint2D((MutablePolygon2D) shape);
            }
          }
        }
      }
    }
    // check for optional M values
    int recordSize = RecordSizes.getRecordSize(numParts, numPoints, aDimension, true);
    // Measures are optional: they are read only if the length covers the full record. For example,
    // a 2D record with 1 part and 4 points needs 60 + 4 + 96 = 160 bytes.
    if (aHasMeasure && (aCLength >= recordSize)) {
      readMeasureValues(aCursor, shapes, partSizes);
    }

    // Polygon parts are grouped into one MultiPolygon, so they become rings of a single shape;
    // polyline parts are returned as separate shapes.
    return !aPolygon ? shapes : new ILcdShape[]{new MultiPolygon((ILcdPolygon[]) shapes)};
  }

  private void checkCounts(int aNumParts, int aNumPoints, int aHeaderSize, int aCLength) throws IOException {
    // Long arithmetic keeps large counts from overflowing int. For example, 1 part and 4 points
    // need 44 + 4 + 64 = 112 bytes, so a 100-byte record throws.
    if (aNumParts < 0 || aNumPoints < 0 || aHeaderSize + 4L * aNumParts + 16L * aNumPoints > aCLength) {
      throw new IOException("Invalid number of parts (" + aNumParts + ") or points (" + aNumPoints + ") for record size " + aCLength + ": " + fileName);
    }
  }

  private int[] readPartSizes(RecordCursor aCursor, int aNumParts, int aNumCoords) throws IOException {
    int[] partSizes = new int[aNumParts];
    if (aNumParts > 0) {
      // Each index is the position of a part's first point; indices must not decrease and must
      // stay within 0 to aNumCoords.
      int lastIndex = aCursor.readIntLittleEndian();
      if (lastIndex < 0 || lastIndex > aNumCoords) {
        throw new IOException("Invalid part index " + lastIndex + ": " + fileName);
      }
      for (int i = 0; i < aNumParts - 1; i++) {
        int index = aCursor.readIntLittleEndian();
        if (index < lastIndex || index > aNumCoords) {
          throw new IOException("Invalid part index " + index + ": " + fileName);
        }
        // A part's size is the gap to the next start index.
        partSizes[i] = index - lastIndex;
        lastIndex = index;
      }
      // The last part runs to the end. For example, starts 0 and 4 with 10 points give sizes 4 and
      // 6.
      partSizes[aNumParts - 1] = aNumCoords - lastIndex;
    }
    return partSizes;
  }

  private ILcdShape[] readPartShapes(RecordCursor aCursor, int[] aPartSizes, int aGeodetic, int aDimension, boolean aPolygon) throws IOException {
    // The runtime array type is ILcdPolygon[] for polygons, which the later (ILcdPolygon[]) cast
    // in readParts depends on.
    ILcdShape[] shapes = !aPolygon ? new Ellipse2D2[aPartSizes.length] : new ILcdPolygon[aPartSizes.length];
    for (int i = 0; i < aPartSizes.length; i++) {
      MutablePointSequence2D points = readCoordinates(aCursor, aPartSizes[i], aGeodetic, aDimension, aPolygon);
      if (aDimension == 2) {
        // Geodetic parts use TLcdEllipsoid.DEFAULT, not an ellipsoid taken from the model
        // reference.
        shapes[i] = !aPolygon ? (aGeodetic == 1 ? new GeodesicPolyline3(points, TLcdEllipsoid.DEFAULT) : new Polyline2D2(points))
                              : (aGeodetic == 1 ? new GeodesicPolyline2(points, TLcdEllipsoid.DEFAULT) : new Polygon2D2(points));
      } else {
        PointList pointList = (PointList) points;
        shapes[i] = !aPolygon ? (aGeodetic == 1 ? new GeodesicPolyline(pointList, TLcdEllipsoid.DEFAULT) : new Polyline3D(pointList))
                              : (aGeodetic == 1 ? new GeodesicPolygon(pointList, TLcdEllipsoid.DEFAULT) : new Polygon3D(pointList));
      }
    }
    return shapes;
  }

  private ILcdShape[] readSinglePart(RecordCursor aCursor, int aGeodetic, int aCLength, int aDimension, boolean aHasMeasure) throws IOException {
    ILcdShape[] shapes;
    int numPoints = aCursor.readIntLittleEndian();
    // Multipoint records have no part index array, so the check uses a 40-byte header and zero
    // parts.
    checkCounts(0, numPoints, 40, aCLength);
    MutablePointSequence2D points = readCoordinates(aCursor, numPoints, aGeodetic, aDimension, false);
    shapes = new ILcdShape[]{aDimension == 2 ? aGeodetic == 1 ? new PointListShape(points)
                                                           : new AbstractPointListShape2D(points)
                                          : aGeodetic == 1 ? new GeodesicPointListShape((PointList) points)
                                                           : new PointListShape2((PointList) points)};
    if (aDimension == 3) {
      readZValues(aCursor, shapes, new int[]{numPoints});
    }
    if (aHasMeasure) {
      for (int i = 0; i < shapes.length; i++) {
        if (shapes[i] instanceof PointSequence) {
          shapes[i] = new DelegatingShape((PointSequence) shapes[i]);
        } else {
          // Measured multipoints are wrapped in DelegatingShape when the shape is a PointSequence,
          // otherwise in DelegatingShape2D.
          shapes[i] = new DelegatingShape2D((MutablePolyline2D) shapes[i]);
        }
      }
    }
    // check for optional M values
    int recordSize = RecordSizes.getPointRecordSize(numPoints, aDimension, true);
    // For example, a 2D multipoint with 3 points needs 56 + 72 = 128 bytes before measures are
    // read.
    if (aHasMeasure && (aCLength >= recordSize)) {
      readMeasureValues(aCursor, shapes, new int[]{numPoints});
    }

    return shapes;
  }

  private MutablePointSequence2D readCoordinates(RecordCursor cursor, int aNumCoords, int aGeodetic, int aDimension, boolean aIsClosed) throws IOException {
    // For closed rings, all but the last point are read into the arrays, and the last is read
    // separately to compare.
    int l = aNumCoords - (aIsClosed ? 1 : 0);
    double[] xCoords = new double[l];
    double[] yCoords = new double[l];

    for (int i = 0; i < l; i++) {
      xCoords[i] = cursor.readDoubleLittleEndian();
      yCoords[i] = cursor.readDoubleLittleEndian();
    }

    // fix non-closed polygons
    if (aIsClosed) {
      double x = cursor.readDoubleLittleEndian();
      double y = cursor.readDoubleLittleEndian();
      // A closing point equal to the first is dropped, so a 5-point ring whose end repeats its
      // start is stored as 4 points. A point that differs, or that follows no earlier points, is
      // appended.
      if ((xCoords.length == 0) || x != xCoords[0] || y != yCoords[0]) {
        double[] xClosedCoords = new double[l + 1];
        double[] yClosedCoords = new double[l + 1];
        System.arraycopy(xCoords, 0, xClosedCoords, 0, l);
        System.arraycopy(yCoords, 0, yClosedCoords, 0, l);
        xClosedCoords[l] = x;
        yClosedCoords[l] = y;
        xCoords = xClosedCoords;
        yCoords = yClosedCoords;
      }
    }
    // Dimension 2 gives a PointArray2D, otherwise an ArrayPointList; both get the geodetic flag.
    return aDimension == 2 ? new PointArray2D(xCoords, yCoords, aGeodetic == 1)
                           : new ArrayPointList(xCoords, yCoords, aGeodetic == 1);
  }

  private ILcdShape[] readPolylines(RecordCursor aCursor, int aGeodetic, int aCLength, boolean aHasMeasure) throws IOException {
    return readParts(aCursor, aGeodetic, aCLength, 2, false, false, aHasMeasure);
  }

  private ILcdShape[] readPolylinesM(RecordCursor aCursor, int aGeodetic, int aCLength, boolean aHasMeasure) throws IOException {
    return readParts(aCursor, aGeodetic, aCLength, 2, false, true, aHasMeasure);
  }

  private ILcdShape[] readPolylinesZ(RecordCursor aCursor, int aGeodetic, int aCLength, boolean aHasMeasure) throws IOException {
    return readParts(aCursor, aGeodetic, aCLength, 3, false, true, aHasMeasure);
  }

  private ILcdShape[] readPolygons(RecordCursor aCursor, int aGeodetic, int aCLength, boolean aHasMeasure) throws IOException {
    return readParts(aCursor, aGeodetic, aCLength, 2, true, false, aHasMeasure);
  }

  private ILcdShape[] readPolygonsM(RecordCursor aCursor, int aGeodetic, int aCLength, boolean aHasMeasure) throws IOException {
    return readParts(aCursor, aGeodetic, aCLength, 2, true, true, aHasMeasure);
  }

  private ILcdShape[] readPolygonsZ(RecordCursor aCursor, int aGeodetic, int aCLength, boolean aHasMeasure) throws IOException {
    return readParts(aCursor, aGeodetic, aCLength, 3, true, true, aHasMeasure);
  }

  private ILcdShape[] readMultiPoints(RecordCursor aCursor, int aGeodetic, int aCLength) throws IOException {
    return readSinglePart(aCursor, aGeodetic, aCLength, 2, false);
  }

  private ILcdShape[] readMultiPointsM(RecordCursor aCursor, int aGeodetic, int aCLength) throws IOException {
    return readSinglePart(aCursor, aGeodetic, aCLength, 2, true);
  }

  private ILcdShape[] readMultiPointsZ(RecordCursor aCursor, int aGeodetic, int aCLength) throws IOException {
    return readSinglePart(aCursor, aGeodetic, aCLength, 3, true);
  }

  private void readMeasureValues(RecordCursor aCursor, ILcdShape[] aShapes, int[] aPartSize) throws IOException {
    // read M bounds, but we don't care about those
    aCursor.readDoubleLittleEndian();
    // The two M range values are read only to advance the cursor.
    aCursor.readDoubleLittleEndian();

    // read M value per coordinate
    for (int i = 0; i < aShapes.length; i++) {
      ILcdShape shape = aShapes[i];
      Measurable measurable = (Measurable) shape;
      // The count comes from the stored shape, which may be one less than the part size when a
      // closing point was dropped.
      int numPoints = ((ILcdPointList) shape).getPointCount();
      for (int j = 0; j < numPoints; j++) {
        double measureValue = aCursor.readDoubleLittleEndian();
        measurable.setMeasure(j, measureValue);
      }
      // That dropped closing point still has a value in the file, so it is consumed to keep later
      // parts aligned.
      if(numPoints < aPartSize[i]){
        //skip last value in case of next part
        aCursor.readDoubleLittleEndian();
      }
    }
  }

  private void readZValues(RecordCursor aCursor, ILcdShape[] aShapes, int[] aPartSize) throws IOException {

    // read Z bounds, but we don't care about those
    aCursor.readDoubleLittleEndian();
    // The Z range is skipped in the same way as the M range.
    aCursor.readDoubleLittleEndian();

    // read Z value per coordinate
    for (int i = 0; i < aShapes.length; i++) {
      PointList shape = (PointList) aShapes[i];

      int numPoints = shape.getPointCount();
      for (int j = 0; j < numPoints; j++) {
        double zValue = aCursor.readDoubleLittleEndian();
        // Points were built with z = 0, so translating by zValue sets z to exactly zValue.
        shape.translate3DPoint(j,0,0,zValue);
      }
      // Skips the Z value of a dropped closing point, as readMeasureValues does for M.
      if(numPoints < aPartSize[i]){
        //skip last value in case of next part
        aCursor.readDoubleLittleEndian();
      }
    }
  }

  /**
   * Reads the bounds of the shape.
   *
   * @param aGeodetic tells if the box is in geodetic space.
   * @return the bounds of the shape.
   * @throws java.io.IOException when an IO error occurs.
   */
  private ILcdBounds readBox(RecordCursor aCursor, int aGeodetic) throws IOException {

    double minX = aCursor.readDoubleLittleEndian();
    double minY = aCursor.readDoubleLittleEndian();
    double maxX = aCursor.readDoubleLittleEndian();
    double maxY = aCursor.readDoubleLittleEndian();

    ILcd2DEditableBounds box;
    if (aGeodetic == 1) {
      // Geodetic width is clamped to ±360 and negatives are wrapped. For example, minX 170 and
      // maxX -170 give -340, then 20, a box crossing the antimeridian.
      double width = MathUtil.clamp(maxX - minX, -360, 360);
      while (width < 0) {
        width += 360;
      }
      box = new GeoBox2D(minX, minY, width, maxY - minY);
    } else {
      // Cartesian bounds use the raw width and height with no wrapping.
      box = new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY);
    }
    return box;

  }

  @Override
   public void close() {
    // The field is set to what closeQuietly returns, so closing twice passes that result in the
    // second time.
    recordStreamAccess = StreamUtil.closeQuietly(recordStreamAccess);
  }
}
