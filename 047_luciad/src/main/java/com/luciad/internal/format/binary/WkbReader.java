/*
 * Parses well-known-binary geometry bytes in several dialects into shapes built by a
 * FileReadingMode factory. A public read call decodes hex input if needed and opens a stream.
 * readGeometry consumes the dialect's header (SRID, envelope, byte order and type code) and builds
 * a MeasureAccess carrying dimension, SRID and measures. readTyped then dispatches to a per-type
 * reader; collections and curves recurse through readNested or readTyped for each member, which
 * re-reads that member's own byte order and type code. The instance holds only final configuration
 * fixed in the constructor, so one reader can serve any number of calls.
 */
package com.luciad.internal.format.binary;

import com.luciad.internal.io.HexUtil;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.CompositeRing;
import com.luciad.shape.CompoundCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.Ellipse;
import com.luciad.shape.EllipticalArc;
import com.luciad.shape.HoledArea;
import com.luciad.shape.LineBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.Ring;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * A WKB reader. Instances of this reader can be reused to read several WKB geometries.
 * <p/>
 * Usage of this reader requires knowledge of the used WkbVariant
 */
public final class WkbReader {

  private final WkbVariant variant;
  /**
   * Dialect flags derived once from the variant; ewkb is true for both the binary and the hex
   * PostGIS forms, so hexEwkb only adds the decoding step in read.
   */
  private final boolean hexEwkb;
  private final boolean ewkb;
  private final boolean spatialite;
  private final boolean geoPackage;
  private final boolean standard;
  private final boolean mysql;
  private final boolean mssql;
  /**
   * Factory that turns decoded coordinate arrays into shapes; every reader method forwards it
   * instead of using this field directly.
   */
  private final FileReadingMode factory;
  /**
   * When true, a multi-point or multi-geometry holding exactly one member is returned as that
   * member instead of as a list.
   */
  private final boolean unwrapSingle;

  public WkbReader(WkbVariant aWkbVariant,
                   FileReadingMode aFactory) {
    // The two-argument form never unwraps single-member collections.
    this(aWkbVariant, aFactory, false);
  }

  public WkbReader(WkbVariant aWkbVariant,
                   FileReadingMode aFactory,
                   boolean aUnwrapSingle) {
    variant = aWkbVariant;
    factory = aFactory;
    hexEwkb = variant == WkbVariant.POSTGIS_HEXEWKB;
    spatialite = variant == WkbVariant.SPATIALITE;
    ewkb = variant == WkbVariant.POSTGIS_EWKB || variant == WkbVariant.POSTGIS_HEXEWKB;
    geoPackage = variant == WkbVariant.GEOPACKAGE;
    standard = variant == WkbVariant.ISO_SQL_MM || variant == WkbVariant.OGC;
    mysql = WkbVariant.MYSQL == variant;
    mssql = WkbVariant.MSSQL == variant;
    unwrapSingle = aUnwrapSingle;
  }

  public ILcdShape read(byte[] aData) throws IOException {
    // The collected types are not observable here, because the set passed in is a fresh set that
    // already contains every type.
    return read(aData, EnumSet.allOf(GeometryType.class));
  }

  public ILcdShape read(byte[] aData,
                    Set<GeometryType> aTypes) throws IOException {
    byte[] workData = aData;
    // Only the hex variant arrives as text bytes; every other variant is parsed from aData as
    // given.
    if (hexEwkb) {
      workData = HexUtil.decodeHex(aData);
    }
    try (OrderedByteArrayInputStream reader = new OrderedByteArrayInputStream(workData)) {
      // An EnumSet is filled in place as types are met, so the caller's set grows even if parsing
      // later fails; any other Set is only updated after a successful read, through a temporary
      // EnumSet.
      if (aTypes instanceof EnumSet) {
        return readGeometry(reader, factory, (EnumSet<GeometryType>) aTypes, ByteOrder.BIG_ENDIAN);
      } else {
        final EnumSet<GeometryType> types = EnumSet.noneOf(GeometryType.class);
        ILcdShape sfs = readGeometry(reader, factory, types, ByteOrder.BIG_ENDIAN);
        aTypes.addAll(types);
        return sfs;
      }
    }
  }

  private ILcdShape readGeometry(OrderedByteArrayInputStream aInput, FileReadingMode aFactory, EnumSet<GeometryType> aTypes, ByteOrder aDefaultOrder) throws IOException {
    // srid is only passed on when sridChecked is set; otherwise the access is built with -1. The
    // bounds are only used when measureChecked is set.
    int srid = 0;
    boolean sridChecked = false;
    boolean measureChecked = false;
    double minx = 0, miny = 0, maxx = 0, maxy = 0;

    if (spatialite) {
      // The SpatiaLite blob must begin with a zero start byte before its normal header.
      byte start = aInput.readSignedByte();
      if (start != (byte) 0x00)
        throw new IOException("Incorrect START value [expected: 0x00, actual: " + HexUtil.toHexString(start) + "]");
    } else if (geoPackage) {
      //read first four bytes
      final byte[] headerBytes = new byte[4];
      aInput.readFully(headerBytes);
      // The first two header bytes must match fixed magic values; the third carries the version in
      // its low four bits and the fourth holds the flags.
      if (headerBytes[0] != 71 || headerBytes[1] != 80) {
        throw new IOException("Incorrect GPB header");
      }
      byte flags = headerBytes[3];

      int version = headerBytes[2] & 0xF;
      //flags
      int envelope = (flags >> 1) & 0x7;
      int littleEndian = flags & 0x1;
      int extended = (flags >> 5) & 0x1;

      if (version != 0)
        throw new IOException("Incorrect GPB version [expected: " + 0 + ", actual: " + version + "]");
      if (envelope > 4)
        throw new IOException("Incorrect GPB envelope contents [expected: [0-4], actual: " + envelope + "]");
      ByteOrder order = (littleEndian == 0 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

      srid = (int) aInput.readUnsignedInt(order);
      sridChecked = true;

      // The envelope is stored as minx, maxx, miny, maxy, unlike SpatiaLite's minx, miny, maxx,
      // maxy. Code 1 reads four doubles, codes 2 and 3 skip two more, code 4 skips four more.
      if (envelope > 0) {
        measureChecked = true;
        minx = aInput.readDouble(order);
        maxx = aInput.readDouble(order);
        miny = aInput.readDouble(order);
        maxy = aInput.readDouble(order);
        if (envelope > 1) {
          // skip z min and max
          aInput.readDouble(order);
          aInput.readDouble(order);
          if (envelope > 3) {
            // skip m min and max
            aInput.readDouble(order);
            aInput.readDouble(order);
          }
        }
      }
      // special case of a geometry extension
      if (extended == 1) {
        // The four-byte buffer is reused to read the extension signature that follows the
        // envelope.
        aInput.readFully(headerBytes);
        if (!Arrays.equals(headerBytes, FormatConstants.SIGNATURE_BYTES)) {
          throw new IOException("Unsupported GeoPackage geometry extension: " + new String(headerBytes));
        }
      }
    } else if (mysql) {
      //there is an extra 4 bytes prefix for the srid
      srid = aInput.readPositiveInt(ByteOrder.LITTLE_ENDIAN);
    }

    //Reads the ByteOrder
    final ByteOrder order;
    byte byte_order = aInput.readSignedByte(); // byteOrder
    // A zero byte selects big-endian; any other value is taken as little-endian. This order then
    // governs the rest of the top-level geometry.
    if (byte_order == 0x0) {
      order = ByteOrder.BIG_ENDIAN;
    } else {
      order = ByteOrder.LITTLE_ENDIAN;
    }

    //read geometry type
    final int dim;
    final GeometryType type;
    if (ewkb) {
      int typeInt = aInput.readInt(order); //first bytes is geometry type
      dim = toDimension(typeInt);
      type = toGeometryType(typeInt);
      // In EWKB the top three bits of the type word are flags: 0x20000000 means a four-byte SRID
      // follows the type, while the Z and M bits are handled in toDimension.
      boolean hasSRID = (typeInt & 0x20000000) != 0;
      if (hasSRID) {
        srid = aInput.readPositiveInt(order);
        sridChecked = true;
      }
    } else if (standard || mysql || mssql || geoPackage) {
      int typeInt = aInput.readInt(order); //first bytes is geometry type
      dim = toDimension(typeInt);
      type = toGeometryType(typeInt);
    } else if (spatialite) {
      // SpatiaLite places the SRID and an xy bounding box before the type code, closed by a fixed
      // marker byte that must match.
      srid = aInput.readPositiveInt(order);

      //for spatialite, we need to read check mbr:
      minx = aInput.readDouble(order);
      miny = aInput.readDouble(order);
      maxx = aInput.readDouble(order);
      maxy = aInput.readDouble(order);
      measureChecked = true;

      byte mbrEnd = aInput.readSignedByte();
      if (mbrEnd != (byte) 0x7C) {
        throw new IOException("Incorrect MBR_END value [expected: 0x7C, actual: " + HexUtil.toHexString(mbrEnd) + "]");
      }

      int geometryTypeInt = aInput.readInt(order);
      dim = toDimension(geometryTypeInt);
      type = toGeometryType(geometryTypeInt);
    } else {
      // A variant matching none of the flags reads the type code as is and assumes a dimension
      // value of 1.
      type = toGeometryType(aInput.readInt(order));
      dim = 1;
    }

    // Only the top-level type and types reached through readNested are checked against the
    // variant; rings and compound-curve parts are limited by their own type lists instead.
    checkTypeAllowed(type);
    MeasureAccess access = new MeasureAccess(dim, sridChecked ? srid : -1, null);
    if (measureChecked) {
      // Bounds are attached only when the header supplied them, and they are derived from the
      // access just built.
      access = access.withMeasures(aFactory.createMeasures(access, minx, miny, maxx, maxy));
    }
    return readTyped(aInput, access, aFactory, type, aTypes, order);
  }

  /**
   * Returns a bit set where 1 is always present, 2 marks Z and 4 marks M. For example, EWKB
   * 0x80000001 gives 1|2 = 3, and ISO code 3002 has thousands digit 3 and gives 7.
   */
  private int toDimension(int aGeometryTypeInt) throws IOException {
    if (ewkb) {
      int dim = 1;
      if ((aGeometryTypeInt & 0x40000000) != 0) {
        dim |= 4; // M flag
      }
      if ((aGeometryTypeInt & 0x80000000) != 0) {
        dim |= 2; // Z flag
      }
      return dim;
    } else if (standard || mysql || mssql || geoPackage || spatialite) {
      // The thousands digit selects the dimension, so codes 4000 and above, as well as below -999,
      // raise an IOException.
      int base = aGeometryTypeInt / 1000;
      if (base == 0) {
        return 1;
      } else if (base == 1) {
        return 3;
      } else if (base == 2) {
        return 5;
      } else if (base == 3) {
        return 7;
      } else {
        throw new IOException("Unsupported geometry code base value: " + base * 1000);
      }
    } else {
      return 1;
    }
  }

  private GeometryType toGeometryType(int aGeometryTypeInt) {
    final GeometryType tempType;
    if (ewkb) {
      //there can be M or Z flags set; M and Z & first flag removed.
      tempType = GeometryType.fromCode(aGeometryTypeInt & 0x0FFFFFFF);
    } else {
      // Strips the thousands digit, so 1003, 2003 and 3003 all map to code 3.
      tempType = GeometryType.fromCode(aGeometryTypeInt - ((aGeometryTypeInt / 1000) * 1000));
    }
    return tempType;
  }

  private ILcdShape readTyped(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, GeometryType aGeometryType, EnumSet<GeometryType> aTypes, ByteOrder aOrder) throws IOException {
    final ILcdShape geom;
    switch (aGeometryType) {
      case POINT:
        geom = readPoint(aInput, aMeasureAccess, aFactory, aOrder);
        break;
      case LINESTRING:
        geom = readLineString(aInput, aMeasureAccess, aFactory, aOrder);
        break;
      case POLYGON:
        geom = readPolygon(aInput, aMeasureAccess, aFactory, aOrder);
        break;
      case MULTIPOINT:
        geom = readMultiPoint(aInput, aMeasureAccess, aFactory, aOrder);
        break;
      case MULTISURFACE:
      case MULTIPOLYGON:
      case MULTILINESTRING:
      case MULTICURVE:
      case GEOMETRYCOLLECTION:
        geom = readMultiGeometry(aInput, aMeasureAccess, aFactory, aTypes, aOrder);
        break;
      case COMPOUNDCURVE:
        geom = readCompoundCurve(aInput, aMeasureAccess, aFactory, aTypes, aOrder);
        break;
      case CIRCULARSTRING:
        geom = readCircularString(aInput, aMeasureAccess, aFactory, aOrder);
        break;
      case CURVEPOLYGON:
        geom = readCurvePolygon(aInput, aMeasureAccess, aFactory, aTypes, aOrder);
        break;
      case LCDCIRCLE:
        geom = readCircle(aInput, aMeasureAccess, aFactory, aOrder);
        break;
      case LCDELLIPSE:
        geom = readEllipse(aInput, aMeasureAccess, aFactory, aOrder);
        break;
      case LCDELLIPTICALARC:
        geom = readEllipticalArc(aInput, aMeasureAccess, aFactory, aOrder);
        break;
      case LCDBUFFER:
        geom = readBuffer(aInput, aMeasureAccess, aFactory, aOrder);
        break;
      default:
        throw new IllegalArgumentException("Cannot read geometry. Unsupported type " + aGeometryType);
    }
    // Types are recorded only after a successful read, so members of a collection are added before
    // the collection itself.
    aTypes.add(aGeometryType);
    return geom;
  }

  private ILcdShape readCurvePolygon(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, EnumSet<GeometryType> aTypes, ByteOrder aOrder) throws IOException {
    // The ring count is read as a signed int, so a zero or negative count yields a curve polygon
    // with no outline.
    int numRings = aInput.readInt(aOrder);
    HoledArea curvePolygon = new HoledArea();
    for (int i = 0; i < numRings; i++) {
      ByteOrder order = null;
      byte byteOrder = aInput.readSignedByte();
      // Each ring carries its own byte order byte, honoured except in SpatiaLite, where the parent
      // order is reused.
      if (!spatialite) {
        order = byteOrder == 1 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
      }
      int typeInt = aInput.readInt(order != null ? order : aOrder);
      GeometryType type = toGeometryType(typeInt);
      if (!(Set.of(GeometryType.CIRCULARSTRING, GeometryType.LINESTRING, GeometryType.COMPOUNDCURVE).contains(type))) {
        throw new IOException("Geometry type " + type + " is not allowed as interior or exterior ring of " + GeometryType.CURVEPOLYGON);
      }
      final MeasureAccess access = aMeasureAccess.withDimension(toDimension(typeInt));
      ILcdShape sfs = readTyped(aInput, access, aFactory, type, aTypes, order != null ? order : aOrder);
      // A plain line string becomes a one-curve composite ring, and a compound curve's parts are
      // moved into a new composite ring. A circular string is cast to Ring as returned by the
      // factory. Both composite rings use the polygon's access, not the ring's.
      if (type.equals(GeometryType.LINESTRING)) {
        CompositeRing curves = aFactory.createCompositeRing(aMeasureAccess);
        curves.getCurves().add((ILcdCurve) sfs);
        sfs = curves;
      }
      if (type.equals(GeometryType.COMPOUNDCURVE)) {
        CompositeRing curves = aFactory.createCompositeRing(aMeasureAccess);
        curves.getCurves().addAll(((CompoundCurve) sfs).getCurves());
        sfs = curves;
      }
      // The first ring read is the outline and each later one is added as a hole.
      if (i == 0) {
        curvePolygon.setOutline((Ring) sfs);
      } else {
        curvePolygon.getHoles().add((Ring) sfs);
      }
    }
    return curvePolygon;
  }

  private ILcdCircle readCircle(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    //skip the leading int
    aInput.readInt(aOrder);
    // Java evaluates arguments left to right, so the argument order here fixes the field order in
    // the stream: center coordinates first, then the radius.
    return aFactory.createCircle(aMeasureAccess, readPointCoordinates(aInput, aMeasureAccess, aOrder), aInput.readDouble(aOrder));
  }

  private Ellipse readEllipse(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    //skip the leading int
    aInput.readInt(aOrder);
    return aFactory.createEllipse(aMeasureAccess, readPointCoordinates(aInput, aMeasureAccess, aOrder), aInput.readDouble(aOrder), aInput.readDouble(aOrder), aInput.readDouble(aOrder));
  }

  private LineBuffer readBuffer(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    //skip the leading int
    aInput.readInt(aOrder);
    // The buffer payload is a full line string (point count plus coordinates) followed by one
    // double.
    return aFactory.createLineBuffer(aMeasureAccess, readLineString(aInput, aMeasureAccess, aFactory, aOrder), aInput.readDouble(aOrder));
  }

  private EllipticalArc readEllipticalArc(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    //skip the leading int
    aInput.readInt(aOrder);
    // The center is followed by five doubles, passed to the factory in stream order.
    return aFactory.createEllipticalArc(aMeasureAccess, readPointCoordinates(aInput, aMeasureAccess, aOrder), aInput.readDouble(aOrder), aInput.readDouble(aOrder), aInput.readDouble(aOrder), aInput.readDouble(aOrder), aInput.readDouble(aOrder));
  }

  private ILcdPoint readPoint(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    return aFactory.createPoint(aMeasureAccess, readPointCoordinates(aInput, aMeasureAccess, aOrder));
  }

  private ILcdPolyline readLineString(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    // The point count precedes the coordinates; readCoordinates checks the count against the
    // remaining bytes before reading.
    final int numPoints = aInput.readPositiveInt(aOrder);
    return aFactory.createPolyline(aMeasureAccess, numPoints, readCoordinates(aInput, aMeasureAccess, numPoints, aOrder));
  }

  private ILcdCurve readCircularString(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    final int numPoints = aInput.readPositiveInt(aOrder);
    return aFactory.createCircularString(aMeasureAccess, numPoints, readCoordinates(aInput, aMeasureAccess, numPoints, aOrder));
  }

  private ILcdShape readPolygon(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    final int ringCount = aInput.readPositiveInt(aOrder);
    // Each ring needs at least its four-byte point count, so an implausibly large ring count is
    // rejected before any allocation.
    checkAvailable(aInput, ringCount, 4);
    // A single ring gives a simple polygon. Any other count, zero included, gives a complex
    // polygon made of one polygon per ring.
    if (ringCount == 1) {
      int pointCount = aInput.readPositiveInt(aOrder);
      return aFactory.createPolygon(aMeasureAccess, pointCount, readPartCoordinates(aInput, aMeasureAccess, aFactory, pointCount, aOrder));
    } else {
      ILcdPolygon[] rings = new ILcdPolygon[ringCount];
      for (int i = 0; i < ringCount; i++) {
        final int pointCount = aInput.readPositiveInt(aOrder);
        rings[i] = aFactory.createPolygon(aMeasureAccess, pointCount, readPartCoordinates(aInput, aMeasureAccess, aFactory, pointCount, aOrder));
      }
      return aFactory.createComplexPolygon(aMeasureAccess, rings);
    }
  }

  private ILcdShape readMultiPoint(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    final int numGeometries = aInput.readPositiveInt(aOrder);
    // With unwrapping and a single member, the point is returned with the parent's measures kept.
    if (unwrapSingle && numGeometries == 1) {
      return readSinglePoint(aInput, aMeasureAccess, aFactory, aOrder);
    } else {
      // Members are read without the collection's bounds. Their headers are skipped and their
      // coordinates are packed into one flat array in the parent's order and dimension.
      MeasureAccess readPointAccess = aMeasureAccess.withMeasures(null);
      final double[] coordinates = readCoordinateArray(aInput, readPointAccess, numGeometries, aOrder);
      // For MSSQL the flat array becomes one multi-point shape; otherwise each point is created at
      // an offset that advances by the access stride.
      if (mssql) {
        return aFactory.createMultiPoint(aMeasureAccess, numGeometries, coordinates);
      } else {
        ILcdPoint[] points = new ILcdPoint[numGeometries];
        int p = 0;
        for (int i = 0; i < numGeometries; i++) {
          points[i] = aFactory.createPointAt(aMeasureAccess, coordinates, p);
          p += aMeasureAccess.getStride();
        }
        return aFactory.createPointList(aMeasureAccess, points);
      }
    }
  }

  private ILcdShape readMultiGeometry(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, EnumSet<GeometryType> aTypes, ByteOrder aOrder) throws IOException {
    final int numGeoms = aInput.readPositiveInt(aOrder);
    // Each member needs at least a byte order byte and a four-byte type, hence 5 bytes per element
    // in this check.
    checkAvailable(aInput, numGeoms, 5);
    if (unwrapSingle && numGeoms == 1) {
      return readNested(aInput, aMeasureAccess, aFactory, aTypes, aOrder);
    } else {
      final ILcdShape[] sfs = new ILcdShape[numGeoms];
      // Members drop the bounds of the enclosing collection, which stay only on the list itself.
      MeasureAccess withoutMeasures = aMeasureAccess.withMeasures(null);
      for (int i = 0; i < numGeoms; i++) {
        sfs[i] = readNested(aInput, withoutMeasures, aFactory, aTypes, aOrder);
      }
      return aFactory.createShapeList(aMeasureAccess, sfs);
    }
  }

  private ILcdShape readCompoundCurve(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, EnumSet<GeometryType> aTypes, ByteOrder aOrder) throws IOException {
    // Unlike readCurvePolygon, the count here goes through readPositiveInt.
    int numGeoms = aInput.readPositiveInt(aOrder);
    CompoundCurve compoundCurve = new CompoundCurve();
    for (int i = 0; i < numGeoms; i++) {
      ByteOrder order = null;
      byte byteOrder = aInput.readSignedByte();
      if (!spatialite) {
        order = byteOrder == 1 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
      }

      int typeInt = aInput.readInt(order != null ? order : aOrder);

      GeometryType type = toGeometryType(typeInt);
      // A compound curve may only contain circular strings and line strings; nested compound
      // curves are rejected.
      if (!(Set.of(GeometryType.CIRCULARSTRING, GeometryType.LINESTRING).contains(type))) {
        throw new IOException("Geometry type " + type + " is not allowed as interior or exterior ring of " + GeometryType.COMPOUNDCURVE);
      }
      final MeasureAccess access = aMeasureAccess.withDimension(toDimension(typeInt));
      final ILcdShape sfs = readTyped(aInput, access, aFactory, type, aTypes, order != null ? order : aOrder);
      compoundCurve.getCurves().add((ILcdCurve) sfs);
    }
    return compoundCurve;
  }

  private ILcdShape readNested(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, EnumSet<GeometryType> aTypes, ByteOrder aOrder) throws IOException {
    // Each nested geometry restates its byte order: 1 means little-endian, any other value
    // big-endian. SpatiaLite keeps the parent order.
    ByteOrder order = null;
    byte byteOrder = aInput.readSignedByte();
    if (!spatialite) {
      //for spatialite the byte order value is ignored
      order = byteOrder == 1 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    int typeInt = aInput.readInt(order != null ? order : aOrder);
    GeometryType type = toGeometryType(typeInt);

    checkTypeAllowed(type);
    // The member's own type code sets its dimension, replacing the parent's while keeping its SRID
    // and measures.
    final MeasureAccess access = aMeasureAccess.withDimension(toDimension(typeInt));
    return readTyped(aInput, access, aFactory, type, aTypes, order != null ? order : aOrder);
  }

  private static void checkAvailable(OrderedByteArrayInputStream aInput, long aCount, long aBytesPerElement) throws IOException {
    // The product is computed in long, so a huge count such as 1,000,000,000 elements of 5 bytes
    // gives 5,000,000,000 and throws instead of overflowing int.
    if (aCount * aBytesPerElement > aInput.available()) {
      throw new IOException("Element count " + aCount + " exceeds the remaining input length");
    }
  }

  private void checkTypeAllowed(GeometryType aType) throws IOException {
    if (!aType.isAllowedIn(variant)) {
      throw new IOException("Geometry type " + aType + " is not allowed in WKB variant " + variant);
    }
  }

  /**
   * The factory argument is not used; reading is delegated unchanged to readCoordinates.
   */
  private double[] readPartCoordinates(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, int aPointCount ,ByteOrder aOrder) throws IOException {
    return readCoordinates(aInput, aMeasureAccess, aPointCount, aOrder);
  }

  private ILcdPoint readSinglePoint(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, FileReadingMode aFactory, ByteOrder aOrder) throws IOException {
    ByteOrder order = null;
    byte byteOrder = aInput.readSignedByte();
    if (!spatialite) {
      //for spatialite the byte order value is ignored
      order = byteOrder == 1 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }
    int typeInt = aInput.readInt(order != null ? order : aOrder);
    // Coordinates are read with the member's dimension, while the point is created with the parent
    // access.
    final MeasureAccess access = aMeasureAccess.withDimension(toDimension(typeInt));
    return aFactory.createPoint(aMeasureAccess, readPointCoordinates(aInput, access, order != null ? order : aOrder));
  }

  private double[] readCoordinateArray(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, int aGeometryCount, ByteOrder aOrder) throws IOException {
    int dim = aMeasureAccess.dimension;
    // Each point costs 1 byte order byte, 4 type bytes and 8 bytes per coordinate, so with a
    // dimension value of 2 that is 21 bytes per point.
    checkAvailable(aInput, aGeometryCount, 5L + 8L * dim);
    final double[] coords = aMeasureAccess.coordinateBuffer(dim * aGeometryCount);
    int i = 0;
    for (int g = 0; g < aGeometryCount; g++) {
      // Each point's byte order byte and type are discarded; every coordinate is read in the
      // collection's order.
      aInput.readSignedByte();//byte order
      aInput.readInt(aOrder); //skip type
      for (int c = 0; c < dim; c++) {
        coords[i++] = aInput.readDouble(aOrder);
      }
    }
    return coords;
  }

  private double[] readCoordinates(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, int aPointCount, ByteOrder aOrder) throws IOException {
    // The count is widened to long before multiplying so that this check cannot overflow, and it
    // runs before the buffer is requested.
    checkAvailable(aInput, (long) aPointCount * aMeasureAccess.dimension, 8);
    final int length = aPointCount * aMeasureAccess.dimension;
    final double[] coordinates = aMeasureAccess.coordinateBuffer(length);
    // Coordinates are read in stream order, so each point's values stay together and follow the
    // previous point's.
    for (int v = 0; v < length; v++) {
      coordinates[v] = aInput.readDouble(aOrder);
    }
    return coordinates;
  }

  private double[] readPointCoordinates(OrderedByteArrayInputStream aInput, MeasureAccess aMeasureAccess, ByteOrder aOrder) throws IOException {
    // Reads exactly one point's worth of doubles, without an availability check; a short stream
    // fails inside readDouble.
    final int dim = aMeasureAccess.dimension;
    final double[] coordinates = aMeasureAccess.coordinateBuffer(dim);
    for (int p = 0; p < dim; p++) {
      coordinates[p] = aInput.readDouble(aOrder);
    }
    return coordinates;
  }

}
