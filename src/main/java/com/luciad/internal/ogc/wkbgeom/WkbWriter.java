package com.luciad.internal.ogc.wkbgeom;

import com.luciad.internal.format.database.wkb.ByteOrderDataOutput;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes geometries in WKB format to an output stream.
 */
public class WkbWriter {

  private final ELinWKBType wkbType;
  private final ELinWKBGeometryType targetType;
  private final boolean postGisFormat;
  private final boolean spatiaLiteFormat;
  private final boolean mySqlFormat;
  private boolean keepZ = false;

  /**
   * Creates a general OGC wkb writer
   */
  public WkbWriter() {
    this(ELinWKBType.OGC);
  }

  /**
   * Creates a wkb writer of the given format.
   * @param aWKBType the actual format of the output
   */
  public WkbWriter(ELinWKBType aWKBType) {
    this(aWKBType, null);
  }

  /**
   * Creates a wkb writer of the given format.
   * @param aWKBType the actual format of the output
   * @param aGeometryType the geometry type of the objects to be written, specify <code>null</code> to be dynamically determined
   */
  public WkbWriter(ELinWKBType aWKBType, ELinWKBGeometryType aGeometryType) {
    wkbType = aWKBType;
    targetType = aGeometryType;
    postGisFormat = wkbType.equals(ELinWKBType.POSTGIS_EWKB) || wkbType.equals(ELinWKBType.POSTGIS_HEXEWKB);
    spatiaLiteFormat = wkbType.equals(ELinWKBType.SPATIALITE);
    mySqlFormat = ELinWKBType.MYSQL.equals(wkbType);
  }

  /**
   * Indicates that the Z-coordinate should be preserved.
   * @param aKeepZ if true, Z coordinates are preserved
   */
  public void setKeepZ(boolean aKeepZ) {
    keepZ = aKeepZ;
  }


  /**
   * Writes the given geometry object to a byte array (an extended variant when the setting uses format POSTGIS_EWKB), using little-endian byte order.
   *
   * @param aShape a geometry object to encode
   * @param aSRID  an SRID to put in the extended WKB byte array
   * @return a binary representation of the given geometry
   * @throws IOException when encountering an error encoding the geometry
   *
   * @see #encode(com.luciad.shape.ILcdShape,int,ByteOrder)
   */
  public byte[] writeGeometry(ILcdShape aShape, int aSRID) throws IOException {
    return encode(aShape, aSRID, ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * Writes the given geometry object to an output stream (an extended variant when the setting uses format POSTGIS_EWKB), using little-endian byte order.
   *
   * @param aShape        a geometry object to encode
   * @param aSRID         an SRID to put in the extended WKB byte array
   * @param aOutputStream the target to which the {@link ILcdShape}'s representation will be written
   * @throws IOException when encountering an error encoding the geometry
   */
  public void writeGeometry(ILcdShape aShape, int aSRID, OutputStream aOutputStream) throws IOException {
    write(aShape, aSRID, ByteOrder.LITTLE_ENDIAN, aOutputStream);
  }

  /**
   * Writes the given geometry object to a byte array (an extended variant when the setting uses format POSTGIS_EWKB), using given byte order.
   *
   * @param aShape     a geometry object to encode
   * @param aSRID      an SRID to put in the extended WKB byte array
   * @param aByteOrder either ByteOrder.BIG_ENDIAN or ByteOrder.LITTLE_ENDIAN
   * @return a binary representation of the given geometry
   * @throws IOException when encountering an error encoding the geometry
   */
  public byte[] encode(ILcdShape aShape, int aSRID, ByteOrder aByteOrder) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    write(aShape, aSRID, aByteOrder, byteArrayOutputStream);

    return byteArrayOutputStream.toByteArray();
  }

  /**
   * Writes the given geometry object to an output stream (an extended variant when the setting uses format POSTGIS_EWKB), using given byte order.
   *
   * @param aShape        a geometry object to encode
   * @param aSRID         an SRID to put in the extended WKB byte array
   * @param aByteOrder    either ByteOrder.BIG_ENDIAN or ByteOrder.LITTLE_ENDIAN
   * @param aOutputStream the target to which the {@link ILcdShape}'s representation will be written
   * @throws IOException when encountering an error encoding the geometry
   */
  public void write(ILcdShape aShape, int aSRID, ByteOrder aByteOrder, OutputStream aOutputStream) throws IOException {
    if (wkbType.equals(ELinWKBType.POSTGIS_HEXEWKB)) {
      aOutputStream = new HexOutputStream(aOutputStream);
    }

    ByteOrderDataOutput out = new ByteOrderDataOutput(aOutputStream, aByteOrder);
    try {
      int byteOrder = ByteOrder.LITTLE_ENDIAN.equals(aByteOrder) ? 1 : 0;
      writeShape(aShape, aSRID, byteOrder, out);
    } finally {
      out.close();
    }
  }

  /**
   * Encodes one shape with the header required by the configured format, then writes its body. A
   * single-element shape list is unwrapped first, so it encodes as its only member. When a target
   * type is set and differs from the detected one, the shape is wrapped in a one-element list. The
   * Z flag is decided here and passed down unchanged, so nested members never decide it for
   * themselves.
   */
  private void writeShape(ILcdShape aShape, int aSRID, int aByteOrder, ByteOrderDataOutput aOut) throws IOException {
    aShape = unwrapSingleShape(aShape);
    ELinWKBGeometryType type = typeOf(aShape);
    boolean addZ = shouldWriteZ(aShape);
    if (targetType != null && !targetType.equals(type)) {
      aShape = wrapInCollection(aShape, type, targetType);
      type = targetType;
    }

    // SpatiaLite blob layout: a 0 start byte, the byte-order flag, the SRID, the four bounds
    // doubles in min X, min Y, max X, max Y order, a 124 separator, the type code, the body, and a
    // closing 254 byte.
    if (spatiaLiteFormat) {
      // Spatialite header
      aOut.write(0);              // mark
      aOut.write(aByteOrder);          // WKB byte order
      aOut.writeUnsignedInt(aSRID);       // SRID
      // blob bounds
      ILcdBounds bounds = aShape.getBounds();
      double mbrMinX = bounds.getLocation().getX();
      // Bounds only give a corner and extents, so the maxima are derived. For example, location x
      // 10 with width 5 gives a maximum x of 15.
      double mbrMaxX = mbrMinX + bounds.getWidth();
      double mbrMinY = bounds.getLocation().getY();
      double mbrMaxY = mbrMinY + bounds.getHeight();
      aOut.writeDouble(mbrMinX);  // MBR_MIN_X
      aOut.writeDouble(mbrMinY);  // MBR_MIN_Y
      aOut.writeDouble(mbrMaxX);  // MBR_MAX_X
      aOut.writeDouble(mbrMaxY);  // MBR_MAX_Y
      aOut.write(124);          // |
      // continue with ordinary WKB
      // geometry type
      aOut.writeInt(wkbTypeCode(type, addZ));
    } else if (postGisFormat) {
      // When the SRID is -1, the plain byte order and type header is written without an SRID.
      if (aSRID != -1) {
        aOut.write(aByteOrder);          // WKB byte order
        // geometry type + always add SRID information
        int typeValue = wkbTypeCode(type, addZ);
        // Setting bit 0x20000000 on the type code marks an extended header that carries an SRID.
        // The SRID must follow immediately after the type code.
        aOut.writeInt(typeValue | 0x20000000);
        aOut.writeUnsignedInt(aSRID);       // SRID info
      } else {
        writeHeader(type, aByteOrder, aOut, addZ);
      }

    } else {
      // MySQL output puts the SRID as a signed int in front of an otherwise plain OGC header.
      if (mySqlFormat) {
        aOut.writeInt(aSRID);
      }

      // Write the header
      // OGC standard
      writeHeader(type, aByteOrder, aOut, addZ);
    }

    // Write the geometry itself
    writeByType(type, aByteOrder, aOut, aShape, aSRID, addZ);

    if (spatiaLiteFormat) {
      aOut.write(254); // end of geometry mark
    }
  }

  /**
   * Z is written only when keepZ is set and the bounds show a non-zero Z location or depth. A
   * shape lying entirely at Z 0 is therefore written in 2D even when keepZ is true.
   */
  private boolean shouldWriteZ(ILcdShape shape) {
    return keepZ && (shape.getBounds().getLocation().getZ() != 0 || shape.getBounds().getDepth() != 0);
  }

  private ILcdShape unwrapSingleShape(ILcdShape aShape) {
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      if (shapeList.getShapeCount() == 1) {
        return shapeList.getShape(0);
      }
    }
    return aShape;
  }

  /**
   * Only a general collection accepts any type. A MULTI type accepts only its matching single
   * type, and any other pairing throws. The wrapped list always has exactly one element.
   */
  private ILcdShape wrapInCollection(ILcdShape aShape, ELinWKBGeometryType aFrom, ELinWKBGeometryType aTo) {
    if (aTo.equals(ELinWKBGeometryType.GEOMETRYCOLLECTION)) {
      return new TLcdShapeList(new ILcdShape[]{aShape});
    } else if (aTo.equals(ELinWKBGeometryType.MULTIPOLYGON) && aFrom.equals(ELinWKBGeometryType.POLYGON)) {
      return new TLcdShapeList(new ILcdShape[]{aShape});
    } else if (aTo.equals(ELinWKBGeometryType.MULTILINESTRING) && aFrom.equals(ELinWKBGeometryType.LINESTRING)) {
      return new TLcdShapeList(new ILcdShape[]{aShape});
    } else if (aTo.equals(ELinWKBGeometryType.MULTIPOINT) && aFrom.equals(ELinWKBGeometryType.POINT)) {
      return new TLcdShapeList(new ILcdShape[]{aShape});
    } else {
      throw new IllegalArgumentException("Cannot encode " + aFrom + " as " + aTo);
    }
  }

  private void writeHeader(ELinWKBGeometryType aGeometryType, int aByteOrder, ByteOrderDataOutput aDataOutputStream, boolean aAddZ) throws IOException {
    // Write the byte order
    aDataOutputStream.write(aByteOrder);
    // Write the geometry type
    aDataOutputStream.writeInt(wkbTypeCode(aGeometryType, aAddZ));
  }

  /**
   * A Z geometry adds 1000 to the base code. For example, a base code of 1 becomes 1001. The
   * PostGIS curve-polygon override uses the CURVE code as its base code.
   */
  private int wkbTypeCode(ELinWKBGeometryType aGeometryType, boolean aAddZ) {
    if (postGisFormat && ELinWKBGeometryType.CURVEPOLYGON == aGeometryType) {
      // PostGIS encodes curve polygons with the CURVE type code
      return ELinWKBGeometryType.CURVE.getWkbValue() + (aAddZ ? 1000 : 0);
    }
    return aGeometryType.getWkbValue() + (aAddZ ? 1000 : 0);
  }

  /**
   * Used for members nested inside a collection: the member always gets a plain byte-order and
   * type header, never a format-specific prefix.
   */
  private void writeGeometryBody(ILcdShape aShape, int aByteOrder, ByteOrderDataOutput aWKBOutputStream, int aSRID, boolean aAddZ) throws IOException {
    // Write the header without the SRID
    aShape = unwrapSingleShape(aShape);
    ELinWKBGeometryType type = typeOf(aShape);
    writeHeader(type, aByteOrder, aWKBOutputStream, aAddZ);
    // Write the geometry
    writeByType(type, aByteOrder, aWKBOutputStream, aShape, aSRID, aAddZ);
  }

  private void writeByType(ELinWKBGeometryType aType, int aByteOrder, ByteOrderDataOutput aWKBOutputStream, ILcdShape aShape, int aSRID, boolean aAddZ) throws IOException {
    switch (aType) {
    case POINT:
      writePoint((ILcdPoint) aShape, aWKBOutputStream, aAddZ);
      break;
    case LINESTRING:
      writeLineString((ILcdPolyline) aShape, aWKBOutputStream, aAddZ);
      break;
    case POLYGON:
      writePolygon(aShape, aWKBOutputStream, aAddZ);
      break;
    case MULTILINESTRING:
      writeMultiLineString((ILcdShapeList) aShape, aByteOrder, aWKBOutputStream, aSRID, aAddZ);
      break;
    case MULTIPOLYGON:
      writeMultiPolygon((ILcdShapeList) aShape, aByteOrder, aWKBOutputStream, aSRID, aAddZ);
      break;
    case MULTIPOINT:
      writeMultiPoint(aShape, aByteOrder, aWKBOutputStream, aSRID, aAddZ);
      break;
    case GEOMETRYCOLLECTION:
      writeGeometryCollection((ILcdShapeList) aShape, aByteOrder, aWKBOutputStream, aSRID, aAddZ);
      break;
    case CIRCULARSTRING:
      writeCircularString(aShape, aWKBOutputStream, aSRID, aAddZ);
      break;
    // There is no break after this case on purpose. Outside PostGIS, a curve polygon falls through
    // to default and is rejected.
    case CURVEPOLYGON:
      if (postGisFormat) {
        writeCurvePolygon(aShape, aByteOrder, aWKBOutputStream, aSRID, aAddZ);
        break;
      }
    default:
      throw new IOException("Not a supported geometry: " + aShape);
    }
  }

  /**
   * Returns null when no type matches. writeByType then fails when it switches on that null.
   */
  private ELinWKBGeometryType typeOf(ILcdShape aShape) {
    if (aShape instanceof ILcdPoint) {
      return ELinWKBGeometryType.POINT;
    }
    if (aShape instanceof ILcdPolygon || aShape instanceof ILcdComplexPolygon) {
      return ELinWKBGeometryType.POLYGON;
    }
    if (aShape instanceof ILcdPolyline) {
      return ELinWKBGeometryType.LINESTRING;
    }
    if (aShape instanceof ILcdPolypoint) {
      return ELinWKBGeometryType.MULTIPOINT;
    }
    if (aShape instanceof ILcdCircularArc || aShape instanceof ILcdCircle) {
      return ELinWKBGeometryType.CIRCULARSTRING;
    }

    // Members are classified by their MULTI type code. Any mismatch, or any member that is not a
    // polyline, polygon or point, turns the list into a GEOMETRYCOLLECTION. An empty list is also
    // a GEOMETRYCOLLECTION.
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      if (shapeList.getShapeCount() > 0) {
        int commonType = -1;
        for (int shapeIndex = 0; shapeIndex < shapeList.getShapeCount(); shapeIndex++) {
          ILcdShape shape = shapeList.getShape(shapeIndex);
          int type;
          // The polyline test comes before the polygon test here, while typeOf tests polygon
          // first. A shape that implements both interfaces is classified differently in the two
          // places.
          if (shape instanceof ILcdPolyline) {
            type = wkbTypeCode(ELinWKBGeometryType.MULTILINESTRING, false);
          } else if (shape instanceof ILcdPolygon || shape instanceof ILcdComplexPolygon) {
            type = wkbTypeCode(ELinWKBGeometryType.MULTIPOLYGON, false);
          } else if (shape instanceof ILcdPoint){
            type = wkbTypeCode(ELinWKBGeometryType.MULTIPOINT, false);
          } else {
            type = Integer.MAX_VALUE;
          }
          if (commonType == -1) {
            commonType = type;
          } else if (commonType != type) {
            commonType = Integer.MAX_VALUE;
          }
        }
        if (commonType != -1 && commonType != Integer.MAX_VALUE) {
          return ELinWKBGeometryType.getGeometryType(commonType);
        }
      }
      return ELinWKBGeometryType.GEOMETRYCOLLECTION;
    }

    // A ring made only of three-point circular arcs is a curve polygon. An empty ring, or any
    // other kind of curve in it, gives null.
    if (aShape instanceof ILcdCompositeCurve && aShape instanceof ILcdRing) {
      ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aShape;
      List<ILcdCurve> curveList = compositeCurve.getCurves();
      if (curveList.size() > 0) {
        boolean allCircleBy3Points = true;
        for (ILcdCurve curve : curveList) {
          if (!(curve instanceof ILcdCircularArcBy3Points)) {
            allCircleBy3Points = false;
            break;
          }
        }
        if (allCircleBy3Points) {
          return ELinWKBGeometryType.CURVEPOLYGON;
        }
      }
    }

    return null;
  }

  private void writePolygon(ILcdShape aShape, ByteOrderDataOutput aWKBOutputStream, boolean aAddZ) throws IOException {
    // Each polygon of a complex polygon is written as its own ring, in order.
    if (aShape instanceof ILcdComplexPolygon) {
      // Write the number of rings
      aWKBOutputStream.writeUnsignedInt(((ILcdComplexPolygon) aShape).getPolygonCount());
      // And the contents itself
      for (int polygonIndex = 0; polygonIndex < ((ILcdComplexPolygon) aShape).getPolygonCount(); polygonIndex++) {
        ILcdPolygon pol = ((ILcdComplexPolygon) aShape).getPolygon(polygonIndex);
        writeRing(aWKBOutputStream, pol, aAddZ);
      }
    } else {
      // Write the number of rings
      aWKBOutputStream.writeUnsignedInt(1L);
      // Write the ring
      writeRing(aWKBOutputStream, (ILcdPolygon) aShape, aAddZ);
    }
  }

  private void writeMultiPoint(ILcdShape aShape, int aByteOrder, ByteOrderDataOutput aWKBOutputStream, int aSRID, boolean aAddZ) throws IOException {
    if (aShape instanceof ILcdShapeList) {
      writeMultiPointList((ILcdShapeList) aShape, aByteOrder, aWKBOutputStream, aSRID, aAddZ);
    } else {
      writePolypoint((ILcdPolypoint) aShape, aByteOrder, aWKBOutputStream, aSRID, aAddZ);
    }
  }

  private void writeMultiPointList(ILcdShapeList aMultiPoint, int aByteOrder,
                                   ByteOrderDataOutput aDataOutputStream, int aSRID, boolean aAddZ) throws IOException {
    writeGeometryCollection(aMultiPoint, aByteOrder, aDataOutputStream, aSRID, aAddZ);
  }

  private void writePolypoint(ILcdPolypoint aMultiPoint, int aByteOrder,
                              ByteOrderDataOutput aDataOutputStream, int aSRID, boolean aAddZ) throws IOException {
    int shapeCount = aMultiPoint.getPointCount();
    aDataOutputStream.writeUnsignedInt(shapeCount);
    for (int shapeIndex = 0; shapeIndex < shapeCount; shapeIndex++) {
      ILcdPoint point = aMultiPoint.getPoint(shapeIndex);
      // Nested members in SpatiaLite output use 105 in place of the byte-order flag, and this
      // value marks each collection entity. writeGeometryCollection applies the same rule.
      writeGeometryBody(point, spatiaLiteFormat ? 105 : aByteOrder, aDataOutputStream, aSRID, aAddZ);
    }
  }

  private void writeMultiLineString(ILcdShapeList aMultiLineString, int aByteOrder,
                                    ByteOrderDataOutput aDataOutputStream, int aSRID, boolean aAddZ) throws IOException {
    writeGeometryCollection(aMultiLineString, aByteOrder, aDataOutputStream, aSRID, aAddZ);
  }

  private void writeMultiPolygon(ILcdShapeList aMultiPolygon, int aByteOrder,
                                 ByteOrderDataOutput aDataOutputStream, int aSRID, boolean aAddZ) throws IOException {
    writeGeometryCollection(aMultiPolygon, aByteOrder, aDataOutputStream, aSRID, aAddZ);
  }

  private void writeGeometryCollection(ILcdShapeList aGeometryCollection, int aByteOrder,
                                       ByteOrderDataOutput aDataOutputStream, int aSRID, boolean aAddZ) throws IOException {
    int shapeCount = aGeometryCollection.getShapeCount();
    aDataOutputStream.writeUnsignedInt(shapeCount);
    for (int shapeIndex = 0; shapeIndex < shapeCount; shapeIndex++) {
      ILcdShape shape = aGeometryCollection.getShape(shapeIndex);
      // Nested geometries get a plain WKB header, without the format-specific prefix.
      writeGeometryBody(shape, spatiaLiteFormat ? 105 : aByteOrder, aDataOutputStream, aSRID, aAddZ);
    }
  }

  private void writeLineString(ILcdPolyline aPolyline, ByteOrderDataOutput aDataOutputStream, boolean aAddZ) throws IOException {
    writePointSequence(aDataOutputStream, aPolyline, aAddZ);
  }

  private void writeCircularString(ILcdShape aShape, ByteOrderDataOutput aDataOutputStream, int aSRID, boolean aAddZ) throws IOException {
    // A circle has no single arc that can express it, so it is written as start, opposite point,
    // start. The half-way point along the curve serves as the opposite point.
    if (aShape instanceof ILcdCircle) {
      if (aShape instanceof ILcdCurve) {
        // Assuming full circle, write (start, intermediate, start) point sequence
        ILcdCurve curve = (ILcdCurve) aShape;
        ILcdPoint startPoint = curve.getStartPoint();
        // the point halfway along the curve is the intermediate point
        ILcd3DEditablePoint intermediatePoint = startPoint.cloneAs3DEditablePoint();
        curve.computePointSFCT(0.5, intermediatePoint);

        aDataOutputStream.writeInt(3);
        writePointCoords(aDataOutputStream, startPoint, aAddZ);
        writePointCoords(aDataOutputStream, intermediatePoint, aAddZ);
        writePointCoords(aDataOutputStream, startPoint, aAddZ);
      } else {
        ILcdCircle circle = (ILcdCircle) aShape;
        aDataOutputStream.writeInt(3);
        // A circle that is not a curve is written along its east–west diameter. For example,
        // center (0,0) with radius 2 gives the sequence (2,0), (-2,0), (2,0).
        ILcd2DEditablePoint eastPoint = circle.getCenter().cloneAs2DEditablePoint();
        eastPoint.translate2D(circle.getRadius(), 0);
        ILcd2DEditablePoint westPoint = circle.getCenter().cloneAs2DEditablePoint();
        westPoint.translate2D(-circle.getRadius(), 0);
        writePointCoords(aDataOutputStream, eastPoint, aAddZ);
        writePointCoords(aDataOutputStream, westPoint, aAddZ);
        writePointCoords(aDataOutputStream, eastPoint, aAddZ);
      }
    } else if (aShape instanceof ILcdCircularArc) {
      ILcdCircularArc arc = (ILcdCircularArc) aShape;
      aDataOutputStream.writeInt(3);
      ILcdPoint start = arc.getStartPoint();
      writePointCoords(aDataOutputStream, start, aAddZ);
      // The point at parameter 0.5 defines the arc's curvature between its start and end.
      ILcd3DEditablePoint intermediate = start.cloneAs3DEditablePoint();
      arc.computePointSFCT(0.5, intermediate);
      writePointCoords(aDataOutputStream, intermediate, aAddZ);
      writePointCoords(aDataOutputStream, arc.getEndPoint(), aAddZ);
    } else {
      throw new IllegalArgumentException("Cannot encode " + aShape + " as CIRCULARSTRING");
    }
  }

  /**
   * The ring is written as one circular string. Each arc adds two points, plus one start point for
   * the first arc, so n arcs give 2n+1 points.
   */
  private void writeCurvePolygon(ILcdShape aShape, int aByteOrder, ByteOrderDataOutput aDataOutputStream, int aSRID, boolean aAddZ) throws IOException {
    if (aShape instanceof ILcdCompositeCurve && aShape instanceof ILcdRing) {
      ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aShape;
      List<ILcdCurve> curveList = compositeCurve.getCurves();
      List<ILcdPoint> pointList = new ArrayList<>();
      for (int curveIndex = 0; curveIndex < curveList.size(); curveIndex++) {
        ILcdCurve curve = curveList.get(curveIndex);
        ILcdCircularArcBy3Points circularArcBy3Points = (ILcdCircularArcBy3Points) curve;
        if (curveIndex == 0) {
          // Later start points equal the previous end point, so only the first one is added
          pointList.add(circularArcBy3Points.getStartPoint());
        }
        pointList.add(circularArcBy3Points.getIntermediatePoint());
        pointList.add(circularArcBy3Points.getEndPoint());
      }

      aDataOutputStream.writeUnsignedInt(1L);          // number of circular strings
      // Circular strings
      aDataOutputStream.write(aByteOrder);            // WKB byte order
      aDataOutputStream.writeUnsignedInt(wkbTypeCode(ELinWKBGeometryType.CIRCULARSTRING, aAddZ));   // WKB type
      aDataOutputStream.writeInt(pointList.size());   // number of points
      for (ILcdPoint point : pointList) {
        writePointCoords(aDataOutputStream, point, aAddZ);
      }
    } else {
      throw new IllegalArgumentException("Cannot encode " + aShape + " as CURVEPOLYGON(CIRCULARSTRING(...))");
    }
  }

  private void writePoint(ILcdPoint aPoint, ByteOrderDataOutput aDataOutputStream, boolean aAddZ) throws IOException {
    writePointCoords(aDataOutputStream, aPoint, aAddZ);
  }

  private void writePointCoords(ByteOrderDataOutput aDataOutputStream, ILcdPoint aPoint, boolean aAddZ) throws IOException {
    aDataOutputStream.writeDouble(aPoint.getX());
    aDataOutputStream.writeDouble(aPoint.getY());
    if (aAddZ) {
      aDataOutputStream.writeDouble(aPoint.getZ());
    }
  }

  /**
   * The first point is written again at the end to close the ring, and the count includes that
   * extra point. For example, 4 stored points are written as 5. An empty polygon writes a count of
   * 0 and no points.
   */
  private void writeRing(ByteOrderDataOutput aDataOutputStream, ILcdPolygon aPol,
                         boolean aAddZ) throws IOException {
    int pointCount = aPol.getPointCount();
    if (pointCount == 0) {
      aDataOutputStream.writeInt(pointCount);
    } else {
      aDataOutputStream.writeInt(pointCount + 1);
      if (aPol instanceof ILcdPointList2) {
        ILcdPointList2 pointList2 = (ILcdPointList2) aPol;
        // A single reusable point avoids allocating a new point per vertex.
        TLcdXYZPoint tempPoint = new TLcdXYZPoint();
        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
          pointList2.getPointSFCT(pointIndex, tempPoint);
          writePointCoords(aDataOutputStream, tempPoint, aAddZ);
        }
        pointList2.getPointSFCT(0, tempPoint);
        writePointCoords(aDataOutputStream, tempPoint, aAddZ);
      } else {
        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
          ILcdPoint point = aPol.getPoint(pointIndex);
          writePointCoords(aDataOutputStream, point, aAddZ);
        }
        ILcdPoint point = aPol.getPoint(0);
        writePointCoords(aDataOutputStream, point, aAddZ);
      }
    }
  }

  private void writePointSequence(ByteOrderDataOutput aDataOutputStream, ILcdPointList aPolyline, boolean aAddZ) throws IOException {
    int pointCount = aPolyline.getPointCount();
    aDataOutputStream.writeInt(pointCount);
    if (aPolyline instanceof ILcdPointList2) {
      ILcdPointList2 pointList2 = (ILcdPointList2) aPolyline;
      for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
        TLcdXYZPoint tempPoint = new TLcdXYZPoint();
        pointList2.getPointSFCT(pointIndex, tempPoint);
        writePointCoords(aDataOutputStream, tempPoint, aAddZ);
      }
    } else {
      for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
        ILcdPoint point = aPolyline.getPoint(pointIndex);
        writePointCoords(aDataOutputStream, point, aAddZ);
      }
    }
  }

}
