/*
 * Encodes shapes as WKB bytes in the dialect picked at construction: plain OGC, POSTGIS_EWKB or
 * POSTGIS_HEXEWKB, SPATIALITE, GEOPACKAGE or MYSQL. Every public writeGeometry call goes through
 * writeTo into writeGeometryBody, which flattens complex polygons, classifies the shape, wraps it
 * when a forced geometry type calls for it, and writes the dialect-specific header.
 * writeGeometryPayload then writes the body, recursing through writeGeometryWithHeader so each
 * child of a collection carries its own order byte and type. Every geometry type written at any
 * depth is added to a caller-supplied set, and only X and Y of each point are ever written.
 */
package com.luciad.internal.format.database.wkb;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.geometry2.TLinFlattenComplexPolygonUtil;
import com.luciad.internal.geometry2.util.topology.ALinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.util.EnumSet;
import java.util.Set;

public class TLinWKBGeometryWriter {

  private final ELinWKBType wkbType;
  /**
   * Optional forced output type; when null, each shape is written as the type getGeometryType
   * detects for it.
   */
  private final ELinWKBGeometryType geometryType;
  /**
   * The four dialect flags are derived once from wkbType; each compares against different
   * constants, so at most one is true, and OGC leaves all four false.
   */
  private final boolean postGisFlavor;
  private final boolean spatiaLiteFlavor;
  private final boolean mySqlFlavor;
  private final boolean geoPackageFlavor;
  /**
   * Used only when flattening complex polygons: cartesian when no datum is given, otherwise
   * ellipsoidal on that datum's ellipsoid.
   */
  private final ALinAdvancedBinaryTopologyUtil topologyUtil;

  public TLinWKBGeometryWriter() {
    this(ELinWKBType.OGC);
  }

  public TLinWKBGeometryWriter(ELinWKBType aWKBType) {
    this(aWKBType, null);
  }

  public TLinWKBGeometryWriter(ELinWKBType aWKBType, ELinWKBGeometryType aGeometryType) {
    this(aWKBType, aGeometryType, null);
  }

  /**
   * Runs for every construction path. The shorter constructors pass null for the geometry type and
   * datum, so the default writer uses OGC, forces no type and flattens with the cartesian
   * topology.
   */
  public TLinWKBGeometryWriter(ELinWKBType aWKBType, ELinWKBGeometryType aGeometryType, ILcdGeodeticDatum aDatum) {
    wkbType = aWKBType;
    geometryType = aGeometryType;

    postGisFlavor = wkbType.equals(ELinWKBType.POSTGIS_EWKB) ||
                    wkbType.equals(ELinWKBType.POSTGIS_HEXEWKB);

    spatiaLiteFlavor = wkbType.equals(ELinWKBType.SPATIALITE);

    geoPackageFlavor = wkbType.equals(ELinWKBType.GEOPACKAGE);

    mySqlFlavor = ELinWKBType.MYSQL.equals(wkbType);

    if (aDatum == null) {
      topologyUtil = new TLinCartesianAdvancedBinaryTopologyUtil(0d);
    } else {
      topologyUtil = new TLinEllipsoidalAdvancedBinaryTopologyUtil(aDatum.getEllipsoid(), 0d);
    }
  }

  /**
   * Returns a fresh array holding one complete geometry, always little-endian. The set of written
   * types is collected internally and discarded.
   */
  public byte[] writeGeometry(ILcdShape aShape, int aSRID) throws IOException {
    return encodeToBytes(aShape, aSRID, ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * Like the two-argument form, but each geometry type written, including those of nested
   * children, is added to the given set.
   */
  public byte[] writeGeometry(ILcdShape aShape, int aSRID, Set<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    return encodeToBytes(aShape, aSRID, ByteOrder.LITTLE_ENDIAN, aGeometryTypesSFCT);
  }

  /**
   * Streams the encoding to the caller's stream and collects the written types into an empty set
   * that is then dropped.
   */
  public void writeGeometry(ILcdShape aShape, int aSRID, OutputStream aOutputStream) throws IOException {
    writeGeometry(aShape, aSRID, aOutputStream, EnumSet.noneOf(ELinWKBGeometryType.class));
  }

  public void writeGeometry(ILcdShape aShape, int aSRID, OutputStream aOutputStream, Set<ELinWKBGeometryType> aGeometryTypes) throws IOException {
    writeTo(aShape, aSRID, ByteOrder.LITTLE_ENDIAN, aOutputStream, aGeometryTypes);
  }

  private byte[] encodeToBytes(ILcdShape aShape, int aSRID, ByteOrder aByteOrder) throws IOException {
    return encodeToBytes(aShape, aSRID, aByteOrder, EnumSet.noneOf(ELinWKBGeometryType.class));
  }

  private byte[] encodeToBytes(ILcdShape aShape, int aSRID, ByteOrder aByteOrder, Set<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // toByteArray runs only after writeTo has returned, and so only after writeTo has closed its
    // ByteOrderDataOutput.
    writeTo(aShape, aSRID, aByteOrder, byteArrayOutputStream, aGeometryTypesSFCT);
    return byteArrayOutputStream.toByteArray();
  }

  private void writeTo(ILcdShape aShape, int aSRID, ByteOrder aByteOrder, OutputStream aOutputStream, Set<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    // An EnumSet is filled directly. Any other Set gets a temporary EnumSet that is copied in only
    // if encoding finishes without throwing, so a failed write leaves such a set untouched.
    if (aGeometryTypesSFCT instanceof EnumSet) {
      EnumSet enumSet = (EnumSet) aGeometryTypesSFCT;
      writeTo(aShape, aSRID, aByteOrder, aOutputStream, enumSet);
    } else {
      EnumSet<ELinWKBGeometryType> types = EnumSet.noneOf(ELinWKBGeometryType.class);
      writeTo(aShape, aSRID, aByteOrder, aOutputStream, types);
      aGeometryTypesSFCT.addAll(types);
    }
  }

  private void writeTo(ILcdShape aShape, int aSRID, ByteOrder aByteOrder, OutputStream aOutputStream, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    if (wkbType.equals(ELinWKBType.POSTGIS_HEXEWKB)) {
      // For POSTGIS_HEXEWKB, every byte below, header included, passes through a HexOutputStream
      // wrapped around the caller's stream.
      aOutputStream = new HexOutputStream(aOutputStream);
    }
    ByteOrderDataOutput out = new ByteOrderDataOutput(aOutputStream, aByteOrder);

    try {
      // Maps the java.nio order to the marker byte: LITTLE_ENDIAN gives BYTE_ORDER_LITTLE (1),
      // anything else BYTE_ORDER_BIG (0). The public methods always pass LITTLE_ENDIAN, so through
      // them the marker is 1.
      int byteOrder = ByteOrder.LITTLE_ENDIAN.equals(aByteOrder) ? WKBConstants.BYTE_ORDER_LITTLE : WKBConstants.BYTE_ORDER_BIG;

      //write the header, type and the geometry body
      writeGeometryBody(aShape, aSRID, byteOrder, out, aGeometryTypesSFCT);
    } finally {
      // The data output is closed whether or not the body write throws.
      out.close();
    }
  }

  private void writeGeometryBody(ILcdShape aShape, int aSRID, int aByteOrder, ByteOrderDataOutput aOut, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    // Flattening comes first so that classification, bounds and payload all see the converted
    // shape; shapes without complex polygons pass through as the same instance.
    ILcdShape shape = flattenComplexPolygons(aShape);

    ELinWKBGeometryType type = getGeometryType(shape);

    if (geometryType != null && !isCompatibleType(geometryType, type)) {
      //the actual geometry type does not match the required one, so wrap it
      //E.g. required type is multipolygon while the input is a single polygon
      shape = wrapInCollection(shape, type, geometryType);
      // From here on the forced type drives the header and payload. For example, a required
      // MULTIPOLYGON with a single polygon input becomes a one-element shape list, and
      // writeMultiPolygon then writes a count of 1 followed by that polygon with its own header.
      type = geometryType;
    }

    if (spatiaLiteFlavor) {
      // Geometry
      aOut.write(WKBConstants.ZERO_VALUE); //start byte
      // This header has no separate order byte before the type: start byte, order, SRID, MBR,
      // end-of-MBR byte, then the bare type integer.
      aOut.write(aByteOrder);
      aOut.writeUnsignedInt(aSRID);
      ILcdBounds bounds = shape.getBounds();
      double mbrMinX = bounds.getLocation().getX();
      // The MBR is rebuilt from the bounds' location plus width and height. Bounds at (2,3) with
      // width 4 and height 1 give minX 2, maxX 6, minY 3, maxY 4, written here in the order minX,
      // minY, maxX, maxY.
      double mbrMaxX = mbrMinX + bounds.getWidth();
      double mbrMinY = bounds.getLocation().getY();
      double mbrMaxY = mbrMinY + bounds.getHeight();
      aOut.writeDouble(mbrMinX);
      aOut.writeDouble(mbrMinY);
      aOut.writeDouble(mbrMaxX);
      aOut.writeDouble(mbrMaxY);
      aOut.write(WKBConstants.SPATIALITE_MBR_END); //end of mbr
      aOut.writeInt(type.getWkbValue());
    } else if (postGisFlavor) { // the SRID is only included when one is given
      // An SRID of -1 means no SRID. A type value t is then written as t OR SRID_FLAG
      // (0x20000000), followed by the SRID; without an SRID only the plain header is written.
      if (aSRID != -1) {
        // want the simple encoding (no 3D)
        aOut.write(aByteOrder);
        // OR the type with the SRID
        aOut.writeInt(type.getWkbValue() | WKBConstants.SRID_FLAG);
        // now add the SRID to the body
        aOut.writeUnsignedInt(aSRID);
      } else {
        writeTypeHeader(type, aByteOrder, aOut);
      }
    } else if (geoPackageFlavor) {
      // Geometry

      // magic and version
      aOut.write(new byte[]{'G', 'P'});
      // Writes the single byte 0 directly after the two magic bytes.
      aOut.writeUnsignedByte(0);
      // Checks both the possibly wrapped top-level type and every leaf of the shape as passed in.
      // The || skips the recursive walk when the top-level type already needs the extension.
      boolean extensionRequired = type.isNonStandardType(wkbType) || requiresExtension(aShape); // also some specific geometries are represented by this extension
      // Flags byte: bit 5 (32) marks the extension, bit 1 (2) marks the four-value envelope, and
      // the low bit holds the byte order. A little-endian write needing the extension gives 32|2|1
      // = 35; one without it gives 3.
      int flags = (extensionRequired                                                                                        ? 1 << 5 : 0) |
                  1 << 1 | //envelope of minX, maxX, minY, maxY
                  (aByteOrder == WKBConstants.BYTE_ORDER_LITTLE ? WKBConstants.BYTE_ORDER_LITTLE : WKBConstants.BYTE_ORDER_BIG);

      aOut.writeUnsignedByte(flags);
      aOut.writeUnsignedInt(aSRID);
      ILcdBounds bounds = shape.getBounds();
      double mbrMinX = bounds.getLocation().getX();
      double mbrMaxX = mbrMinX + bounds.getWidth();
      double mbrMinY = bounds.getLocation().getY();
      double mbrMaxY = mbrMinY + bounds.getHeight();
      aOut.writeDouble(mbrMinX);
      // Unlike the SPATIALITE MBR, this envelope is written as minX, maxX, minY, maxY.
      aOut.writeDouble(mbrMaxX);
      aOut.writeDouble(mbrMinY);
      aOut.writeDouble(mbrMaxY);

      // extension markers:
      if (extensionRequired) {
        // The four marker bytes sit between the envelope and the standard type header, so a reader
        // finds them right after the envelope.
        aOut.write(WKBConstants.LCD_MARKER);
      }

      writeTypeHeader(type, aByteOrder, aOut);
    } else {
      // For MYSQL the SRID goes first as a signed int in the stream's byte order, before the
      // ordinary order byte and type.
      if (mySqlFlavor) {
        // This is a 4 octet integer giving the spatial reference ID.
        aOut.writeInt(aSRID);
      }

      //write the geometry header
      writeTypeHeader(type, aByteOrder, aOut);
    }

    //write all coordinates
    writeGeometryPayload(type, aByteOrder, aOut, shape, aGeometryTypesSFCT);

    if (spatiaLiteFlavor) {
      // The SPATIALITE trailer byte comes after the whole payload, including all nested children.
      aOut.write(WKBConstants.SPATIALITE_END); // end of geometry
    }
  }

  /**
   * Compatible means equal, or reachable by walking the actual type's parent chain; the walk ends
   * with false at a type that has no parent.
   */
  private boolean isCompatibleType(ELinWKBGeometryType aRequiredType,
                                   ELinWKBGeometryType aActualType) {
    if (aRequiredType.equals(aActualType)) {
      return true;
    }
    if (aActualType.getParentType() != null) {
      // For SPATIALITE, climbing the parent chain is allowed only when the required type is
      // GEOMETRY. Any other unequal pair is then incompatible and gets wrapped instead.
      if (spatiaLiteFlavor && !aRequiredType.equals(ELinWKBGeometryType.GEOMETRY)) {
        return false;
      }
      return isCompatibleType(aRequiredType, aActualType.getParentType());
    }
    return false;
  }

  private ILcdShape flattenComplexPolygons(ILcdShape aShape) {
    // This pre-check keeps lists without complex polygons as the same instance rather than copying
    // them.
    if (!containsComplexPolygon(aShape)) {
      return aShape;
    }

    if (aShape instanceof ILcdComplexPolygon) {
      return TLinFlattenComplexPolygonUtil.convertComplexPolygon((ILcdComplexPolygon) aShape, topologyUtil);
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      // Builds a new list in the same order; children without complex polygons are reused as is,
      // and nested lists are rebuilt recursively.
      ILcdShape[] preprocessedShapes = new ILcdShape[shapeList.getShapeCount()];
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        preprocessedShapes[i] = flattenComplexPolygons(shapeList.getShape(i));
      }
      return new TLcdShapeList(preprocessedShapes);
    }

    return aShape;
  }

  private boolean containsComplexPolygon(ILcdShape aShape) {
    if (aShape instanceof ILcdComplexPolygon) {
      return true;
    }
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        if (containsComplexPolygon(shapeList.getShape(i))) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  private ILcdShape wrapInCollection(ILcdShape aShape,
                                     ELinWKBGeometryType aFrom,
                                     ELinWKBGeometryType aTo) {
    // GEOMETRYCOLLECTION accepts any single shape. The multi types accept only their matching
    // single type, so for example a LINESTRING forced to MULTIPOLYGON throws the unchecked
    // IllegalArgumentException rather than an IOException.
    if (aTo.equals(ELinWKBGeometryType.GEOMETRYCOLLECTION)) {
      return new TLcdShapeList(new ILcdShape[]{aShape});
    }
    if (aTo.equals(ELinWKBGeometryType.MULTIPOLYGON) && aFrom.equals(ELinWKBGeometryType.POLYGON)) {
      return new TLcdShapeList(new ILcdShape[]{aShape});
    }
    if (aTo.equals(ELinWKBGeometryType.MULTILINESTRING) && aFrom.equals(ELinWKBGeometryType.LINESTRING)) {
      return new TLcdShapeList(new ILcdShape[]{aShape});
    }
    if (aTo.equals(ELinWKBGeometryType.MULTIPOINT) && aFrom.equals(ELinWKBGeometryType.POINT)) {
      return new TLcdShapeList(new ILcdShape[]{aShape});
    }
    throw new IllegalArgumentException("Cannot encode " + aFrom + " as " + aTo);
  }

  private void writeTypeHeader(ELinWKBGeometryType aGeometryType, int aByteOrder, ByteOrderDataOutput aDataOutputStream) throws IOException {
    // Header is the order byte followed by the type integer, in the stream's byte order.
    aDataOutputStream.write(aByteOrder);
    aDataOutputStream.writeInt(aGeometryType.getWkbValue());
  }

  private void writeGeometryWithHeader(ILcdShape aShape, int aByteOrder, ByteOrderDataOutput aWKBOutputStream, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    // Each child is classified on its own, independent of any forced type on the parent. A nested
    // shape list therefore becomes a nested multi-geometry or collection with its own count.
    ELinWKBGeometryType type = getGeometryType(aShape);
    writeTypeHeader(type, aByteOrder, aWKBOutputStream);
    writeGeometryPayload(type, aByteOrder, aWKBOutputStream, aShape, aGeometryTypesSFCT);
  }

  private void writeGeometryPayload(ELinWKBGeometryType aType, int aByteOrder, ByteOrderDataOutput aWKBOutputStream, ILcdShape aShape, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    // The dialect check runs per geometry, so a nested child of a type the variant rejects fails
    // even when its parent type is allowed. Any header bytes for this geometry are already in the
    // stream by then.
    if (!aType.isSupported(wkbType)) {
      throw new IOException("Geometry type " + aType + " is not allowed in WKB variant " + wkbType);
    }

    switch (aType) {
      case POINT:
        writePoint((ILcdPoint) aShape, aWKBOutputStream);
        break;

      case LINESTRING:
        writeLineString((ILcdPolyline) aShape, aWKBOutputStream);
        break;

      case POLYGON:
        writePolygonShape(aShape, aWKBOutputStream);
        break;

      case MULTILINESTRING:
        writeMultiLineString((ILcdShapeList) aShape, aByteOrder, aWKBOutputStream, aGeometryTypesSFCT);
        break;

      case MULTIPOLYGON:
        writeMultiPolygon((ILcdShapeList) aShape, aByteOrder, aWKBOutputStream, aGeometryTypesSFCT);
        break;

      case MULTIPOINT:
        // MULTIPOINT may come from a shape list of points or from an ILcdPolypoint, so the shape
        // is dispatched without a cast.
        writeMultiPoint(aShape, aByteOrder, aWKBOutputStream, aGeometryTypesSFCT);
        break;

      case GEOMETRYCOLLECTION:
        writeGeometryCollection((ILcdShapeList) aShape, aByteOrder, aWKBOutputStream, aGeometryTypesSFCT);
        break;

      case CIRCULARSTRING:
        writeCircularString((ILcdCircularArc) aShape, aWKBOutputStream);
        break;

      case LCDELLIPTICALARC:
        writeArc((ILcdArc) aShape, aWKBOutputStream);
        break;
      case LCDCIRCLE:
        writeCircle((ILcdCircle) aShape, aWKBOutputStream);
        break;
      case LCDELLIPSE:
        writeEllipse((ILcdEllipse) aShape, aWKBOutputStream);
        break;

      default:
        throw new IOException("Unsupported geometry type: " + aShape);
    }
    // The type is recorded only after its payload has been written. For collections this means the
    // children's types are added before the parent's.
    aGeometryTypesSFCT.add(aType);
  }

  private ELinWKBGeometryType getGeometryType(ILcdShape aShape) throws IOException {
    // The order of these checks decides ties: a shape implementing several interfaces gets the
    // first match, so for example point beats polygon.
    if (aShape instanceof ILcdPoint) {
      return ELinWKBGeometryType.POINT;
    } else if (aShape instanceof ILcdPolygon || aShape instanceof ILcdComplexPolygon) {
      return ELinWKBGeometryType.POLYGON;
    } else if (aShape instanceof ILcdPolyline) {
      return ELinWKBGeometryType.LINESTRING;
    } else if (aShape instanceof ILcdPolypoint) {
      return ELinWKBGeometryType.MULTIPOINT;
    } else if (aShape instanceof ILcdCircularArc) {
      return ELinWKBGeometryType.CIRCULARSTRING;
    } else if (aShape instanceof ILcdCircle) {
      return ELinWKBGeometryType.LCDCIRCLE;
    } else if (aShape instanceof ILcdEllipse) {
      return ELinWKBGeometryType.LCDELLIPSE;
    } else if (aShape instanceof ILcdArc) {
      return ELinWKBGeometryType.LCDELLIPTICALARC;
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;

      if (shapeList.getShapeCount() > 0) {
        // -1 means no child seen yet and Integer.MAX_VALUE means mixed or other children. For
        // example, [polygon, complex polygon] gives MULTIPOLYGON, while [polyline, point] or any
        // list holding a nested list gives GEOMETRYCOLLECTION.
        int commonType = -1;
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          int type;
          ILcdShape shape = shapeList.getShape(i);
          if (shape instanceof ILcdPolyline) {
            type = ELinWKBGeometryType.MULTILINESTRING.getWkbValue();
          } else if (shape instanceof ILcdPolygon || shape instanceof ILcdComplexPolygon) {
            type = ELinWKBGeometryType.MULTIPOLYGON.getWkbValue();
          } else if (shape instanceof ILcdPoint) {
            type = ELinWKBGeometryType.MULTIPOINT.getWkbValue();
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
          // The shared child tag is converted back into its enum constant through its WKB value.
          return ELinWKBGeometryType.getGeometryType(commonType);
        }
      }
      // An empty list also ends up here, and is written as a collection with count 0.
      return ELinWKBGeometryType.GEOMETRYCOLLECTION;
    } else {
      throw new IOException("Unsupported geometry type: " + aShape);
    }
  }

  /**
   * Checks whether the shape (or any shape in a shape list) has a geometry type that is non-standard for the WKB variant,
   * in which case the LCD marker extension is needed.
   *
   * @param aShape the input shape to write as WKB
   * @return true if a LCD_MARKER needs to be output
   * @throws IOException when the geometry type of a shape is not supported
   */
  private boolean requiresExtension(ILcdShape aShape) throws IOException {
    // An empty list needs no extension; any leaf type that getGeometryType rejects throws
    // IOException from here.
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList sl = (ILcdShapeList) aShape;
      for (int i = 0; i < sl.getShapeCount(); i++) {
        if (requiresExtension(sl.getShape(i))) {
          return true;
        }
      }
      return false;
    }
    return getGeometryType(aShape).isNonStandardType(wkbType);
  }

  private void writeCircle(ILcdCircle aCircle, ByteOrderDataOutput aDataOutputStream) throws IOException {
    // Layout: the integer 1, then center X and Y, then the radius.
    aDataOutputStream.writeInt(1);
    writePointCoordinates(aDataOutputStream, aCircle.getCenter());
    aDataOutputStream.writeDouble(aCircle.getRadius());
  }

  private void writeEllipse(ILcdEllipse aEllipse, ByteOrderDataOutput aDataOutputStream) throws IOException {
    // Layout: the integer 1, center X and Y, then A, B and the rotation angle as doubles.
    aDataOutputStream.writeInt(1);
    writePointCoordinates(aDataOutputStream, aEllipse.getCenter());
    aDataOutputStream.writeDouble(aEllipse.getA());
    aDataOutputStream.writeDouble(aEllipse.getB());
    aDataOutputStream.writeDouble(aEllipse.getRotAngle());
  }

  private void writeArc(ILcdArc aArc, ByteOrderDataOutput aDataOutputStream) throws IOException {
    // Same leading fields as the ellipse, followed by the start angle and the arc angle.
    aDataOutputStream.writeInt(1);
    writePointCoordinates(aDataOutputStream, aArc.getCenter());
    aDataOutputStream.writeDouble(aArc.getA());
    aDataOutputStream.writeDouble(aArc.getB());
    aDataOutputStream.writeDouble(aArc.getRotAngle());
    aDataOutputStream.writeDouble(aArc.getStartAngle());
    aDataOutputStream.writeDouble(aArc.getArcAngle());
  }

  private void writePolygonShape(ILcdShape aShape, ByteOrderDataOutput aWKBOutputStream) throws IOException {
    if (aShape instanceof ILcdComplexPolygon) {
      // Each polygon of the complex polygon becomes one ring, and their count is written first.
      aWKBOutputStream.writeUnsignedInt(((ILcdComplexPolygon) aShape).getPolygonCount());
      for (int pi = 0; pi < ((ILcdComplexPolygon) aShape).getPolygonCount(); pi++) {
        ILcdPolygon pol = ((ILcdComplexPolygon) aShape).getPolygon(pi);
        writeRing(aWKBOutputStream, pol);
      }
    } else { // assume aShape is an ILcdPolygon
      // A plain polygon is a single ring, so its ring count is always 1.
      aWKBOutputStream.writeUnsignedInt(1L);
      writeRing(aWKBOutputStream, (ILcdPolygon) aShape);
    }
  }

  private void writeMultiPoint(ILcdShape aShape, int aByteOrder, ByteOrderDataOutput aWKBOutputStream, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    if (aShape instanceof ILcdShapeList) {
      // Both paths write a point count followed by each point with its own header.
      writeShapeListAsMultiPoint((ILcdShapeList) aShape, aByteOrder, aWKBOutputStream, aGeometryTypesSFCT);
    } else {
      // assume aShape is itself an ILcdPolypoint, just add all (child) points.
      writePolypoint((ILcdPolypoint) aShape, aByteOrder, aWKBOutputStream, aGeometryTypesSFCT);
    }
  }

  private void writeShapeListAsMultiPoint(ILcdShapeList aMultiPoint, int aByteOrder, ByteOrderDataOutput aDataOutputStream, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    writeGeometryCollection(aMultiPoint, aByteOrder, aDataOutputStream, aGeometryTypesSFCT);
  }

  private void writePolypoint(ILcdPolypoint aMultiPoint, int aByteOrder, ByteOrderDataOutput aDataOutputStream, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    // The count written here is the number of points, so an empty polypoint writes 0 and nothing
    // else.
    int shapeCount = aMultiPoint.getPointCount();
    aDataOutputStream.writeUnsignedInt(shapeCount);

    for (int si = 0; si < shapeCount; si++) {
      ILcdPoint point = aMultiPoint.getPoint(si);

      // For SPATIALITE, children carry SPATIALITE_SUB_ENDIAN as their order byte instead of the
      // real marker. The stream's actual byte order does not change.
      writeGeometryWithHeader(point,
                              spatiaLiteFlavor ? WKBConstants.SPATIALITE_SUB_ENDIAN : aByteOrder,
                              aDataOutputStream,
                              aGeometryTypesSFCT);
    }

  }

  private void writeMultiLineString(ILcdShapeList aMultiLineString, int aByteOrder, ByteOrderDataOutput aDataOutputStream, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    writeGeometryCollection(aMultiLineString, aByteOrder, aDataOutputStream, aGeometryTypesSFCT);
  }

  private void writeMultiPolygon(ILcdShapeList aMultiPolygon, int aByteOrder, ByteOrderDataOutput aDataOutputStream, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    // Each child polygon is written with its own header through writeGeometryWithHeader.
    aDataOutputStream.writeUnsignedInt(aMultiPolygon.getShapeCount());
    for (int si = 0; si < aMultiPolygon.getShapeCount(); si++) {
      writeGeometryWithHeader(aMultiPolygon.getShape(si),
                              spatiaLiteFlavor ? WKBConstants.SPATIALITE_SUB_ENDIAN : aByteOrder,
                              aDataOutputStream,
                              aGeometryTypesSFCT);
    }
  }

  private void writeGeometryCollection(ILcdShapeList aGeometryCollection, int aByteOrder, ByteOrderDataOutput aDataOutputStream, EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    int shapeCount = aGeometryCollection.getShapeCount();
    // The count comes first, and every child is then encoded recursively with a full header,
    // whatever its type.
    aDataOutputStream.writeUnsignedInt(shapeCount);

    for (int si = 0; si < shapeCount; si++) {
      ILcdShape shape = aGeometryCollection.getShape(si);
      writeGeometryWithHeader(shape,
                              spatiaLiteFlavor ? WKBConstants.SPATIALITE_SUB_ENDIAN : aByteOrder,
                              aDataOutputStream,
                              aGeometryTypesSFCT);
    }
  }

  private void writeLineString(ILcdPolyline aPolyline, ByteOrderDataOutput aDataOutputStream) throws IOException {
    writePointList(aDataOutputStream, aPolyline);
  }

  private void writeCircularString(ILcdCircularArc aArc, ByteOrderDataOutput aDataOutputStream) throws IOException {
    //the circular string is written as 3 control points
    aDataOutputStream.writeInt(3);

    //First control point
    writePointCoordinates(aDataOutputStream, aArc.getStartPoint());

    ILcdPoint intermediate;
    // An arc defined by three points supplies its stored intermediate point. Any other arc is
    // sampled at parameter 0.5 into an editable clone of its start point.
    if (aArc instanceof ILcdCircularArcBy3Points) {
      //Second, intermediary control point
      intermediate = ((ILcdCircularArcBy3Points) aArc).getIntermediatePoint();
    } else {
      //Other circular arcs: compute the point halfway along the arc
      ILcd3DEditablePoint mid = aArc.getStartPoint().cloneAs3DEditablePoint();
      aArc.computePointSFCT(0.5, mid);
      intermediate = mid;
    }
    writePointCoordinates(aDataOutputStream, intermediate);

    //Third control point
    writePointCoordinates(aDataOutputStream, aArc.getEndPoint());
  }

  private void writePoint(ILcdPoint aPoint, ByteOrderDataOutput aDataOutputStream) throws IOException {
    writePointCoordinates(aDataOutputStream, aPoint);
  }

  private void writePointCoordinates(ByteOrderDataOutput aDataOutputStream, ILcdPoint aPoint) throws IOException {
    // Only X and Y are written, so any Z value of the point is dropped here for every geometry
    // type.
    aDataOutputStream.writeDouble(aPoint.getX());
    aDataOutputStream.writeDouble(aPoint.getY());
  }

  private void writeRing(ByteOrderDataOutput aDataOutputStream, ILcdPolygon aPol) throws IOException {
    int pointCount = aPol.getPointCount();
    if (pointCount == 0) {
      // An empty polygon writes a count of 0 and no coordinates, with no closing point.
      aDataOutputStream.writeInt(pointCount);
    } else {
      // The ring is closed by repeating the first point. For example, 4 stored points write a
      // count of 5 followed by p0, p1, p2, p3, p0.
      aDataOutputStream.writeInt(pointCount + 1); // number of points first, including the closing point

      for (int i = 0; i < pointCount; i++) {
        ILcdPoint point = aPol.getPoint(i);
        writePointCoordinates(aDataOutputStream, point);
      }

      // close ring
      ILcdPoint point = aPol.getPoint(0);
      writePointCoordinates(aDataOutputStream, point);
    }
  }

  private void writePointList(ByteOrderDataOutput aDataOutputStream, ILcdPointList aPolyline) throws IOException {
    int pointCount = aPolyline.getPointCount();
    // Unlike writeRing, the points are written as stored, with no closing point added.
    aDataOutputStream.writeInt(pointCount);// number of points first
    for (int i = 0; i < pointCount; i++) {
      ILcdPoint point = aPolyline.getPoint(i);
      writePointCoordinates(aDataOutputStream, point);
    }
  }

}
