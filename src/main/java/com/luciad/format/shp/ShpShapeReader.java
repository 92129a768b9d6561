/*
 * Reads the geometry records of a shapefile (.shp), using the record offsets taken from its .shx
 * index. The constructor loads those offsets and opens a random-access reader over the .shp. It
 * then checks the file header through a separate sequential stream and probes the byte order used
 * by record headers. getRecordBounds and readShape each open a view at one record's offset, read
 * and validate its header, and dispatch on the shape type. Multipart records pass through
 * readParts or readPolypoints, which consume counts, XY points, then optional Z and M sections in
 * file order. The shared invalidRecordLogged flag limits validation warnings to one per reader,
 * and close releases the random-access reader.
 */
package com.luciad.format.shp;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.format.shp.TLinSHPFileHeader;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.shape.shape2D.TLin2DEditableLightweightPointList;
import com.luciad.internal.shape.shape3D.TLin3DEditableLightweightPointList;
import com.luciad.internal.util.TLinMath;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdLonLatPolypoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape2D.TLcdXYPolypoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePolypoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolypoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolypoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.stream.IntStream;

/**
 * Silences javac's "try" lint, which flags try-with-resources resources, like the wrapped streams
 * in the constructor, that are never used inside the block.
 */
@SuppressWarnings("try")
class ShpShapeReader implements AutoCloseable {

  /**
   * Messages are logged under the decoder's logger name rather than this class's.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPModelDecoder2.class);

  /**
   * A header whose file code differs from FILE_CODE makes the constructor throw, while a VERSION
   * mismatch only logs a warning.
   */
  private static final int FILE_CODE = 9994;
  private static final int VERSION = 1000;

  /**
   * Entry i is where record i starts in the .shp, as handed to createView; the record stored there
   * must carry record number i + 1. The array length is the record count.
   */
  private final int[] recordOffsets;
  private final String shpFileName;
  /**
   * Not final because both close and a failed construction replace it with the result of
   * closeQuietly.
   */
  private ILcdRandomAccessReader fileReader;
  /**
   * Declared dataset shape type from the header; isValidRecord rejects any record whose own type
   * differs from it.
   */
  private final int shapeType;
  // 1 for geodetic (lon/lat) coordinates, 0 for cartesian coordinates
  private final int coordType;
  /**
   * Byte order of the content-length field in record headers; the record number itself is always
   * read big-endian.
   */
  private final boolean recordsBigEndian;

  private final ILcdBounds fBounds;

  /**
   * Set by the first warning logged in isValidRecord, after which later invalid records are
   * rejected silently for the life of this reader.
   */
  private boolean invalidRecordLogged = false;

  public ShpShapeReader(String aShpFile,
                        String aShxFile,
                        ILcdModelReference aModelReference,
                        ILcdRandomAccessReader.Mode aFileReaderMode) throws IOException {
    shpFileName = aShpFile;
    // This flag picks lon/lat or XY shape and bounds classes in every reader below.
    coordType = TLinReferenceUtil.isGeodeticReference(aModelReference) ? 1 : 0;

    TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

    try {
      // The index is read before the .shp is opened, so a corrupt .shx fails with its own message
      // and the cause attached.
      recordOffsets = ShxIndexReader.readOffsets(aShxFile, inputStreamFactory);
    } catch (IOException aE) {
      throw new IOException("Failed to decode .shx file. The file might be corrupted.", aE);
    }

    // Opened before the header block so that block's catch can close it if header validation
    // throws.
    fileReader = ILcdRandomAccessReader.open(aShpFile, aFileReaderMode);

    // The header is read through a separate sequential stream. Records are read later through
    // fileReader views at the .shx offsets. The try block closes this stream, and fileReader only when
    // construction fails.
    try (InputStream baseInputStream = inputStreamFactory.createInputStream(aShpFile);
         BufferedInputStream bufferedInputStream = new BufferedInputStream(baseInputStream, 40960);
         TLcdDataInputStream dInputStream = new TLcdDataInputStream(bufferedInputStream)) {
      // After the header is parsed, the next four bytes read from this stream are taken as the
      // first record's number.
      TLinSHPFileHeader fileHeader = new TLinSHPFileHeader(dInputStream, aModelReference);
      // Throwing here reaches the catch below, which closes fileReader before rethrowing.
      if (fileHeader.getCode() != FILE_CODE) {
        throw new IOException("Incorrect file code [" + fileHeader.getCode() + "] (should be " + FILE_CODE + ") for " + shpFileName);
      }
      if (fileHeader.getVersion() != VERSION) {
        sLogger.warn("Incorrect version code [" + fileHeader.getVersion() + "] (should be " + VERSION + ") for " + shpFileName);
      }
      shapeType = fileHeader.getShapeType();
      fBounds = fileHeader.getBounds();

      // Detect whether the record header is in big endian format by checking that the first record number,
      // read as big endian, has its highest byte set to zero.
      boolean bigEndianHeader = false;
      try {
        int firstRecordNumber = dInputStream.readBIInt();
        // The mask keeps only the top byte. Example: record number 1 read big-endian is
        // 0x00000001, top byte 0, so true; the bytes 01 00 00 00 of a little-endian header read
        // big-endian give 0x01000000, so false.
        bigEndianHeader = (firstRecordNumber & ~0xFF_FF_FF) == 0;
      } catch (EOFException e) {
        // Don't worry: no records
      }
      recordsBigEndian = bigEndianHeader;
    } catch (IOException | RuntimeException | Error e) {
      // Catching IOException, RuntimeException and Error means any failure here closes the reader
      // opened above before the exception is rethrown.
      fileReader = TLinIOUtil.closeQuietly(fileReader);
      throw e;
    }
  }

  public int getShapeType() {
    return shapeType;
  }

  public int getNumberOfRecords() {
    // The count comes from the .shx entries, not from scanning the .shp.
    return recordOffsets.length;
  }

  /**
   * Yields the indices 0 to n-1 accepted by readShape and getRecordBounds.
   */
  public IntStream recordIndices() {
    return IntStream.range(0, getNumberOfRecords());
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Returns null for records that fail isValidRecord. Because the method declares no checked
   * exception, an IOException is rethrown as IllegalStateException.
   */
  public ILcdBounds getRecordBounds(int record) {
    try {
      int offset = recordOffsets[record];
      try (ILcdRandomAccessReader.View recordStream = fileReader.createView(offset)) {
        int record_number = recordStream.readBIInt();// record number
        // Example: a point record whose content is the 4-byte type plus 16 bytes of X and Y stores
        // 10 here, giving 20 bytes.
        int bytes_in_record = 2 * (recordsBigEndian ? recordStream.readBIInt() : recordStream.readLIInt());// record size expressed in number of 16-bit words (multiply by 2 to get number of bytes)
        int shape_type = recordStream.readLIInt(); // shape type
        if (!isValidRecord(offset, record_number, bytes_in_record, shape_type, record)) {
          return null;
        }

        // Point, PointM and PointZ records carry no bounding box, so only X and Y are read and the
        // point's own bounds are returned.
        if (shape_type == 1 || shape_type == 21 || shape_type == 11) {
          return readPoint(recordStream, coordType, true).getBounds();
        }

        // For every other type the record's box directly follows the shape type.
        return readBounds(recordStream, coordType);// bounding box of the current feature
      }
    } catch (IOException aE) {
      throw new IllegalStateException(aE);
    }
  }

  /**
   * Returns null when the record fails validation or its type has no reader. aReadOnly selects
   * read-only wrappers over editable shapes.
   */
  public ILcdShape readShape(int record, boolean aReadOnly) throws IOException {
    ILcdShape shape;
    int offset = recordOffsets[record];
    // make sure we close the stream
    try (ILcdRandomAccessReader.View recordStream = fileReader.createView(offset)) {
      int record_number = recordStream.readBIInt();// record number
      int bytes_in_record = 2 * (recordsBigEndian ? recordStream.readBIInt() : recordStream.readLIInt());// record size expressed in number of 16-bit words (multiply by 2 to get number of bytes)
      int shape_type = recordStream.readLIInt(); // shape type
      if (!isValidRecord(offset, record_number, bytes_in_record, shape_type, record)) {
        return null;
      }

      switch (shape_type) {
        case 1:
          shape = readPoint(recordStream, coordType, aReadOnly);
          break;
        case 21:
          shape = readMeasuredPoint(recordStream, coordType, aReadOnly);
          break;
        case 11:
          // The record size is passed on so the optional M value after Z can be detected.
          shape = readPoint3D(recordStream, coordType, bytes_in_record, aReadOnly);
          break;
        default:
          ILcdShape[] shapes = null;
          // The box is read only to move past it, because each multipart reader expects the stream
          // to sit just after it.
          readBounds(recordStream, coordType);// bounding box of the current feature
          switch (shape_type) {
            case 8:
              shapes = readPolypoint(recordStream, coordType, bytes_in_record);
              break;
            case 28:
              shapes = readMeasuredPolypoint(recordStream, coordType, bytes_in_record);
              break;
            case 18:
              shapes = readMeasuredPolypoint3D(recordStream, coordType, bytes_in_record);
              break;
            case 3:
              shapes = readPolylines(recordStream, coordType, bytes_in_record, aReadOnly);
              break;
            case 23:
              shapes = readMeasuredPolylines(recordStream, coordType, bytes_in_record, aReadOnly);
              break;
            case 13:
              shapes = readMeasuredPolylines3D(recordStream, coordType, bytes_in_record, aReadOnly);
              break;
            case 5:
              shapes = readPolygons(recordStream, coordType, bytes_in_record, aReadOnly);
              break;
            case 25:
              shapes = readMeasuredPolygons(recordStream, coordType, bytes_in_record, aReadOnly);
              break;
            case 15:
              shapes = readMeasuredPolygons3D(recordStream, coordType, bytes_in_record, aReadOnly);
              break;
            // A type between 1 and 28 that passes validation but is not listed here yields null.
            default:
              return null;
          }
          // Example: a polygon record with one ring yields one TLcdComplexPolygon holding one
          // polygon; unwrapping removes the list and then the complex polygon, returning that
          // single polygon.
          shape = unwrapShape(new TLcdShapeList(shapes));
      }
    }
    return shape;
  }

  /**
   * Checks run in this order: record number, null shape, type range, uniformity with the header,
   * minimum size, then decodable range. Only the first logged problem per reader produces a
   * warning.
   */
  private boolean isValidRecord(int aOffset, int aRecordNumber, int aBytesInRecord, int aShapeType, int aExpectedRecordNumber) {
    // Record numbers in the file are 1-based, so index 0 must carry record number 1.
    if ((aRecordNumber - 1) != aExpectedRecordNumber) {
      if (!invalidRecordLogged) {
        invalidRecordLogged = true;
        sLogger.warn("SHP file contains invalid record numbers: expected " + aExpectedRecordNumber + " but got "
                     + aRecordNumber + ": " + shpFileName);
      }
      return false;
    }

    // null shape: return null
    if (aShapeType == 0) {
      // Type 0 is the null shape; it is rejected without a warning.
      return false;
    }

    // we will not decode this kind of shape
    if ((aShapeType < 0) || (aShapeType > 40)) {
      if (!invalidRecordLogged) {
        invalidRecordLogged = true;
        sLogger.warn("Shape type is invalid: expected " + shapeType + " but got " + aShapeType + ": " + shpFileName);
      }
      return false;
    } else if (aShapeType != shapeType) { // As the spec states shape type should be uniform for the entire dataset
      if (!invalidRecordLogged) {
        invalidRecordLogged = true;
        sLogger.warn("Shape type is not uniform: expected " + shapeType + " but got " + aShapeType + ": " + shpFileName);
      }
      return false;
    }

    // Reject records whose shape type is known but whose record size is too small to be meaningful (i.e. < 12)
    if (aBytesInRecord < 12) {
      if (!invalidRecordLogged) {
        invalidRecordLogged = true;
        sLogger.warn("Record size for record " + (aRecordNumber - 1) + " is " + aBytesInRecord + ", must be at least 12.  SHX offset is " + aOffset + ". " + shpFileName);
      }
      return false;
    }

    // From here, the only shape types we cannot decode have a value in the range [29-40]
    if (aShapeType > 28) {
      return false;
    }

    return true;
  }

  /**
   * Peels single-element containers recursively: a one-shape list, a one-polygon complex polygon,
   * or a surface with no interior rings becomes its only member. Recursion stops when none of
   * these cases applies.
   */
  private ILcdShape unwrapShape(ILcdShape aShape) {
    if (aShape instanceof ILcdShapeList && ((ILcdShapeList) aShape).getShapeCount() == 1) {
      return unwrapShape(((ILcdShapeList) aShape).getShape(0));
    } else if (aShape instanceof ILcdComplexPolygon && ((ILcdComplexPolygon) aShape).getPolygonCount() == 1) {
      return unwrapShape(((ILcdComplexPolygon) aShape).getPolygon(0));
    } else if (aShape instanceof ILcdSurface && ((ILcdSurface) aShape).getInteriorRings().size() == 0) {
      return unwrapShape(((ILcdSurface) aShape).getExteriorRing());
    }
    return aShape;
  }

  /**
   * The 2D point is returned as-is or wrapped in a ReadOnlyPoint when aReadOnly is set.
   */
  private ILcdPoint readPoint(ILcdRandomAccessReader.View recordStream, int aCoordType, boolean aReadOnly) throws IOException {
    // Read and return the point.
    ILcd2DEditablePoint point = readPoint2D(recordStream, aCoordType, 2);
    if (aReadOnly) {
      return new ReadOnlyPoint(point);
    }
    return point;
  }

  /**
   * With dimension 3 a 3D point is created with Z 0.0, which the cast in readPoint3D relies on.
   */
  private ILcd2DEditablePoint readPoint2D(ILcdRandomAccessReader.View recordStream, int aCoordType, int aDimension) throws IOException {
    // Read and return the point.
    double lon = recordStream.readLIDouble();
    double lat = recordStream.readLIDouble();
    ILcd2DEditablePoint point;
    if (aDimension == 3) {
      point = aCoordType == 1 ? new TLcdLonLatHeightPoint(lon, lat, 0.0) : new TLcdXYZPoint(lon, lat, 0.0);
    } else {
      point = aCoordType == 1 ? new TLcdLonLatPoint(lon, lat) : new TLcdXYPoint(lon, lat);
    }
    return point;
  }

  /**
   * The M value follows X and Y; editable results are TLcdSHPPointM and read-only results are
   * ReadOnlyPoint.
   */
  private ILcdPoint readMeasuredPoint(ILcdRandomAccessReader.View recordStream, int aCoordType, boolean aReadOnly) throws IOException {
    // Read and return the point.
    ILcd2DEditablePoint point = readPoint2D(recordStream, aCoordType, 2);

    // Read the m measure.
    double m_value = recordStream.readLIDouble();
    if (aReadOnly) {
      return new ReadOnlyPoint(point, m_value);
    }
    return new TLcdSHPPointM(point, m_value);
  }

  /**
   * Reads X and Y, then Z, then an M value only when the record is large enough to hold one.
   */
  private ILcdPoint readPoint3D(ILcdRandomAccessReader.View recordStream, int aCoordType, int aRecordByteSize, boolean aReadOnly) throws IOException {
    // Read and return the point.
    ILcd3DEditablePoint point = (ILcd3DEditablePoint) readPoint2D(recordStream, aCoordType, 3);

    double Z = recordStream.readLIDouble();
    point.move3D(point.getX(), point.getY(), Z);
    // A record smaller than the full ZM record size has no M value, so the plain 3D point is
    // returned.
    if (aRecordByteSize < ShpRecordSizes.getPointZMRecordSize()) {
      return point;
    }
    double m_value = recordStream.readLIDouble();
    if (aReadOnly) {
      return new ReadOnlyPoint(point, m_value);
    }
    return new TLcdSHPPointZ(point, m_value);
  }

  /**
   * The six part readers differ only in dimension (2 or 3), whether parts are polygon rings, and
   * whether M is attempted; all delegate to readParts.
   */
  private ILcdShape[] readPolylines(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize, boolean aReadOnly) throws IOException {
    // Read and return the polyline.
    return readParts(aRecordStream, aCoordType, aRecordByteSize, 2, false, false, aReadOnly);
  }

  private ILcdShape[] readMeasuredPolylines(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize, boolean aReadOnly) throws IOException {
    // Read and return the polyline.
    return readParts(aRecordStream, aCoordType, aRecordByteSize, 2, false, true, aReadOnly);
  }

  private ILcdShape[] readMeasuredPolylines3D(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize, boolean aReadOnly) throws IOException {
    // Read and return the polyline.
    return readParts(aRecordStream, aCoordType, aRecordByteSize, 3, false, true, aReadOnly);
  }

  private ILcdShape[] readPolygons(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize, boolean aReadOnly) throws IOException {
    // Read and return the polygon.
    return readParts(aRecordStream, aCoordType, aRecordByteSize, 2, true, false, aReadOnly);
  }

  private ILcdShape[] readMeasuredPolygons(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize, boolean aReadOnly) throws IOException {
    return readParts(aRecordStream, aCoordType, aRecordByteSize, 2, true, true, aReadOnly);
  }

  private ILcdShape[] readMeasuredPolygons3D(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize, boolean aReadOnly) throws IOException {
    return readParts(aRecordStream, aCoordType, aRecordByteSize, 3, true, true, aReadOnly);
  }

  /**
   * The three polypoint readers differ only in dimension and whether M is attempted; all delegate
   * to readPolypoints.
   */
  private ILcdShape[] readPolypoint(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize) throws IOException {
    // Read and return the polypoint.
    return readPolypoints(aRecordStream, aCoordType, aRecordByteSize, 2, false);
  }

  private ILcdShape[] readMeasuredPolypoint(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize) throws IOException {
    // Read and return the polypoint.
    return readPolypoints(aRecordStream, aCoordType, aRecordByteSize, 2, true);
  }

  private ILcdShape[] readMeasuredPolypoint3D(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize) throws IOException {
    // Read and return the polypoint.
    return readPolypoints(aRecordStream, aCoordType, aRecordByteSize, 3, true);
  }

  /**
   * Consumes the record in file order: part count, point count, part start indices, XY points for
   * every part, an optional Z block, then an optional M block. Each helper must read exactly its
   * section, or the next one is misaligned.
   */
  private ILcdShape[] readParts(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize, int aDimension, boolean aIsPolygon, boolean aTryDecodeM, boolean aReadOnly) throws IOException {
    int nrParts = aRecordStream.readLIInt();// the number of parts
    int totalNrPoints = aRecordStream.readLIInt();// the total number of points for the shape
    // The counts are checked before any array sized from them is allocated.
    checkCounts(nrParts, totalNrPoints, aRecordByteSize);

    int[] nrPoints = readPartLengths(aRecordStream, nrParts, totalNrPoints);

    // Build the result as a list of polylines/polygons
    ILcdShape[] shapes = readPointLists(aRecordStream, nrPoints, aCoordType, aDimension, aIsPolygon);

    if (aDimension == 3) {
      readZValues(aRecordStream, shapes, nrPoints);
    }

    // Wrappers are applied before the M block is read so readMeasures can cast each shape to
    // ILcdSHPEditableMeasureList. Read-only results use the TLcdSHP*Z wrappers, and editable ones
    // a class chosen by dimension. Wrapping happens even when the record turns out to hold no M
    // values.
    if (aTryDecodeM) {
      for (int i = 0; i < shapes.length; i++) {
        ILcdShape shape = shapes[i];
        if (aReadOnly) {
          if (shape instanceof ILcdPolygon) {
            shapes[i] = new TLcdSHPPolygonZ((ILcdPolygon) shape);
          } else {
            shapes[i] = new TLcdSHPPolylineZ((ILcdPolyline) shape);
          }
        } else {
          if (shape instanceof ILcdPolygon) {
            if (shape instanceof ILcd3DEditablePolygon) {
              shapes[i] = new ShpEditable3DPolygon((ILcd3DEditablePolygon) shape);
            } else {
              shapes[i] = new EditablePolygonZ2D((ILcd2DEditablePolygon) shape);
            }
          } else {
            if (shape instanceof ILcd3DEditablePolyline) {
              shapes[i] = new ShpEditable3DPolyline((ILcd3DEditablePolyline) shape);
            } else {
              shapes[i] = new ShpEditable2DPolyline((ILcd2DEditablePolyline) shape);
            }
          }
        }
      }
    }
    // The M block is optional. Example: a PolyLineM record whose size stops after the XY points
    // gets wrapped shapes but reads no measures.
    int recordLengthWithM = ShpRecordSizes.getPolyContentSize(nrParts, totalNrPoints, aDimension, true);
    boolean hasMValues = aTryDecodeM && aRecordByteSize >= recordLengthWithM;
    if (hasMValues) {
      readMeasures(aRecordStream, shapes, nrPoints);
    }

    // Polygon parts become the rings of a single complex polygon. The cast relies on
    // readPointLists having created an ILcdPolygon[] array.
    return aIsPolygon ? new ILcdShape[]{new TLcdComplexPolygon((ILcdPolygon[]) shapes)} : shapes;
  }

  /**
   * Each part's length is the gap to the next start index, and the last part runs to the total.
   * Example: 3 parts, 10 points, starts 0, 4, 7 give lengths 4, 3, 3. Zero parts returns an empty
   * array without reading.
   */
  private int[] readPartLengths(ILcdRandomAccessReader.View aRecordStream, int aNrParts, int aTotalNrPoints) throws IOException {
    int[] nrPoints;
    // The part length is determined by the start index of successive parts:
    // - the first part index has a value equal to 0.
    // - parts are in the order of the indexes in the SHP file
    int nrParts = aNrParts;
    nrPoints = new int[nrParts];
    if (nrParts > 0) {
      int previous = aRecordStream.readLIInt();
      for (int index = 0; index < nrParts - 1; index++) {
        int next = aRecordStream.readLIInt();
        nrPoints[index] = next - previous;
        previous = next;
      }
      nrPoints[nrParts - 1] = aTotalNrPoints - previous;
      for (int nrPointsInPart : nrPoints) {
        if (nrPointsInPart < 0) {
          // A negative length, for example from start indices out of order, aborts the record.
          throw new IOException("Invalid part index in record of " + shpFileName);
        }
      }
    }
    return nrPoints;
  }

  private void checkCounts(int aNrParts, int aNrPoints, int aRecordByteSize) throws IOException {
    // Each part index takes 4 bytes and each XY point 16 bytes, and together they must fit in the
    // record. Example: 2 parts and 5 points need 8 + 80 = 88 bytes. Long arithmetic keeps huge
    // counts from overflowing int.
    if (aNrParts < 0 || aNrPoints < 0 || 4L * aNrParts + 16L * aNrPoints > aRecordByteSize) {
      throw new IOException("Invalid number of parts [" + aNrParts + "] or points [" + aNrPoints + "] for record size " + aRecordByteSize + " in " + shpFileName);
    }
  }

  /**
   * Builds one polygon or polyline per part, choosing the class by dimension and coordinate type;
   * lon/lat shapes use the default ellipsoid.
   */
  private ILcdShape[] readPointLists(ILcdRandomAccessReader.View aRecordStream, int[] aPointListLengths, int aCoordType, int aDimension, boolean aPolygons) throws IOException {
    // Build the result as a list of polylines/polygons
    ILcdShape[] shapes = aPolygons ? new ILcdPolygon[aPointListLengths.length] : new ILcdPolyline[aPointListLengths.length];

    for (int part = 0; part < aPointListLengths.length; part++) {
      int pointCount = aPointListLengths[part];
      ILcd2DEditablePointList pointList = readPointList(aRecordStream, pointCount, aCoordType, aDimension, aPolygons);
      if (aDimension == 2) {
        shapes[part] = aPolygons ?
                       (aCoordType == 1 ? new TLcdLonLatPolygon(pointList, TLcdEllipsoid.DEFAULT) :
                        new TLcdXYPolygon(pointList)) :
                       (aCoordType == 1 ? new TLcdLonLatPolyline(pointList, TLcdEllipsoid.DEFAULT) :
                        new TLcdXYPolyline(pointList));
      } else {
        // This cast holds because readPointList creates a 3D point list when the dimension is 3.
        ILcd3DEditablePointList pointList3D = (ILcd3DEditablePointList) pointList;
        shapes[part] = aPolygons ?
                       (aCoordType == 1 ? new TLcdLonLatHeightPolygon(pointList3D, TLcdEllipsoid.DEFAULT) :
                        new TLcdXYZPolygon(pointList3D)) :
                       (aCoordType == 1 ? new TLcdLonLatHeightPolyline(pointList3D, TLcdEllipsoid.DEFAULT) :
                        new TLcdXYZPolyline(pointList3D));
      }
    }
    return shapes;
  }

  /**
   * Produces a single polypoint, checked as a record with zero parts, and reads count, points, Z,
   * then M in file order.
   */
  private ILcdShape[] readPolypoints(ILcdRandomAccessReader.View aRecordStream, int aCoordType, int aRecordByteSize, int aDimension, boolean aTryDecodeM) throws IOException {
    // Read the number of points in the polypoint.
    int pointCount = aRecordStream.readLIInt();
    checkCounts(0, pointCount, aRecordByteSize);

    // Read and return the polypoint.
    ILcd2DEditablePointList pointList = readPointList(aRecordStream, pointCount, aCoordType, aDimension, false);

    ILcdShape[] shapes = new ILcdShape[1];
    shapes[0] = aDimension == 2 ? (aCoordType == 1 ? new TLcdLonLatPolypoint(pointList) :
                                   new TLcdXYPolypoint(pointList)) : (aCoordType == 1 ? new TLcdLonLatHeightPolypoint((ILcd3DEditablePointList) pointList) :
                                                                      new TLcdXYZPolypoint((ILcd3DEditablePointList) pointList));
    if (aDimension == 3) {
      readZValues(aRecordStream, shapes, new int[]{pointCount});
    }

    // Polypoints always get the editable measure wrappers, regardless of any read-only preference.
    if (aTryDecodeM) {
      for (int i = 0; i < shapes.length; i++) {
        if (shapes[i] instanceof ILcd3DEditablePolypoint) {
          shapes[i] = new EditableMultiPoint3D((ILcd3DEditablePolypoint) shapes[i]);
        } else {
          shapes[i] = new EditableMultiPoint2D((ILcd2DEditablePolypoint) shapes[i]);
        }
      }
    }
    int recordLengthWithM = ShpRecordSizes.getMultiPointContentSize(pointCount, aDimension, true);
    boolean hasMValues = aTryDecodeM && aRecordByteSize >= recordLengthWithM;
    if (hasMValues) {
      readMeasures(aRecordStream, shapes, new int[]{pointCount});
    }
    return shapes;
  }

  /**
   * For polygons, the last stored point is read separately and dropped when it repeats the first.
   * Example: a 5-point ring whose last point equals its first keeps 4 points, and the Z and M
   * readers then skip the fifth value. A ring whose last point differs keeps all 5.
   */
  private ILcd2DEditablePointList readPointList(ILcdRandomAccessReader.View aRecordStream, int aPointCount, int aCoordType, int aDimension, boolean aPolygon) throws IOException {
    int count = aPointCount - (aPolygon ? 1 : 0);
    // A negative count is only possible for a polygon part with zero points.
    if (count < 0) {
      throw new IOException("Invalid number of points [" + aPointCount + "] in record of " + shpFileName);
    }
    double[] coordsX = new double[count];
    double[] coordsY = new double[count];
    for (int i = 0; i < count; i++) {
      coordsX[i] = aRecordStream.readLIDouble();
      coordsY[i] = aRecordStream.readLIDouble();
    }
    if (aPolygon) {
      double x = aRecordStream.readLIDouble();
      double y = aRecordStream.readLIDouble();
      // With no earlier point to compare against, a one-point ring keeps its single point.
      if (coordsX.length == 0 || x != coordsX[0] || y != coordsY[0]) {
        // First point is not repeated as last point, so add it to the point list
        double[] tmpX = new double[count + 1];
        double[] tmpY = new double[count + 1];
        System.arraycopy(coordsX, 0, tmpX, 0, count);
        System.arraycopy(coordsY, 0, tmpY, 0, count);
        tmpX[count] = x;
        tmpY[count] = y;
        coordsX = tmpX;
        coordsY = tmpY;
      }
    }
    // The boolean argument passes whether the coordinates are geodetic.
    return aDimension == 2 ?
           new TLin2DEditableLightweightPointList(coordsX, coordsY, aCoordType == 1) :
           new TLin3DEditableLightweightPointList(coordsX, coordsY, aCoordType == 1);
  }

  /**
   * Skips the M range, then assigns one M per stored point, part by part. The cast requires the
   * measure wrappers applied by the callers.
   */
  private void readMeasures(ILcdRandomAccessReader.View aRecordStream, ILcdShape[] aPointLists, int[] aPointCounts) throws IOException {
    // read min and max M
    aRecordStream.readLIDouble();
    aRecordStream.readLIDouble();

    for (int i = 0; i < aPointLists.length; i++) {
      ILcdShape shape = aPointLists[i];
      ILcdSHPEditableMeasureList pz = (ILcdSHPEditableMeasureList) shape;
      int pointCount = ((ILcdPointList) shape).getPointCount();
      for (int index = 0; index < pointCount; index++) {
        pz.setM(index, aRecordStream.readLIDouble());
      }
      // the closing point of the part was dropped from the point list, so skip its value
      if (pointCount < aPointCounts[i]) {
        aRecordStream.readLIDouble();
      }
    }
  }

  /**
   * Skips the Z range, then applies one Z per stored point, part by part, as a translation along
   * Z.
   */
  private void readZValues(ILcdRandomAccessReader.View aRecordStream, ILcdShape[] aPointLists, int[] aPointCounts) throws IOException {
    // read min and max Z
    aRecordStream.readLIDouble();
    aRecordStream.readLIDouble();

    for (int i = 0; i < aPointLists.length; i++) {
      ILcdShape shape = aPointLists[i];
      ILcd3DEditablePointList pointList = (ILcd3DEditablePointList) shape;
      int pointCount = pointList.getPointCount();
      for (int index = 0; index < pointCount; index++) {
        pointList.translate3DPoint(index, 0.0, 0.0, aRecordStream.readLIDouble());
      }
      // the closing point of the part was dropped from the point list, so skip its value
      if (pointCount < aPointCounts[i]) {
        aRecordStream.readLIDouble();
      }
    }
  }

  /**
   * Reads the box as minx, miny, maxx, maxy. For geodetic data the width is clamped to [-360, 360]
   * and shifted to be non-negative. Example: minx 170 and maxx -170 give -340, then 20, so the
   * bounds start at 170 and span 20 degrees across the 180 meridian.
   */
  private ILcdBounds readBounds(ILcdRandomAccessReader.View aRecordStream, int aCoordType) throws IOException {
    double minx = aRecordStream.readLIDouble();
    double miny = aRecordStream.readLIDouble();
    double maxx = aRecordStream.readLIDouble();
    double maxy = aRecordStream.readLIDouble();
    ILcd2DEditableBounds bounds;
    if (aCoordType == 1) {
      double width = TLinMath.clamp(maxx - minx, -360.0, 360.0);
      // When maxx < minx, we have a bounding box that crosses the longitude 180 degrees.
      // In that case, we determine the width that is required to pass this date
      while (width < 0.0) {
        width += 360.0;
      }
      bounds = new TLcdLonLatBounds(minx, miny, width, maxy - miny);
    } else {
      bounds = new TLcdXYBounds(minx, miny, maxx - minx, maxy - miny);
    }

    return bounds;
  }

  @Override
  public void close() {
    fileReader = TLinIOUtil.closeQuietly(fileReader);
  }
}
