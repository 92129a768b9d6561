/*
 * Decodes a geometry held as Well-Known Binary bytes, in one of several dialects (PostGIS EWKB and
 * its hex form, SpatiaLite, GeoPackage, MySQL, ISO/OGC or plain), into shapes made by an
 * ILinWKBGeometryBuilder. The readGeometry methods hex-decode if needed and store the input length
 * per thread so checkCount can reject element counts that cannot fit in the data. readShape then
 * parses the dialect header (SRID, envelope, byte order, type code with dimension), packs it into
 * a TLinWKBContext and hands off to readByType. readByType dispatches to one reader per geometry
 * type; collection readers recurse into it or into member readers. Every type that passes through
 * readByType is recorded in the caller's set.
 */
package com.luciad.internal.format.database.wkb;

import com.luciad.internal.io.TLinHexCodec;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class TLinWKBGeometryReader {

  /**
   * Chosen dialect; the boolean flags below are derived from it once in the constructor and steer
   * all header parsing.
   */
  private final ELinWKBType variant;
  private final boolean hexEncoded;
  private final boolean spatiaLite;
  private final boolean postGisExtended;
  private final boolean isoOrOgc;
  private final boolean mySql;
  private final boolean geoPackage;

  /**
   * Factory for every shape, bounds object and list the reader returns.
   */
  private ILinWKBGeometryBuilder builder;

  /**
   * When true, a MULTILINESTRING, MULTIPOLYGON, MULTIPOINT or GEOMETRYCOLLECTION with exactly one
   * member is returned as that member alone.
   */
  private boolean simplifyGeometry;

  /**
   * Byte length of the WKB being decoded on the current thread, read by checkCount; it is per
   * thread so one reader can decode on several threads at once.
   */
  private final ThreadLocal<Integer> inputLength = new ThreadLocal<Integer>();

  /**
   * Simplification of one-member collections is off with this constructor.
   */
  public TLinWKBGeometryReader(ELinWKBType aWKBType, ILinWKBGeometryBuilder aBuilder) {
    this(aWKBType, aBuilder, false);
  }

  /**
   * Reader which can be used to read WKB data.
   *
   * @param aWKBType        the type of WKB.
   * @param aBuilder        the builder that will be used to construct the shapes.
   * @param aSimplifyGeometry shapes are simplified based on the following rules:
   *                        MULTILINESTRING, MULTIPOLYGON, GEOMETRYCOLLECTION with one member
   *                        simplified to the inner type
   *                        MULTIPOINT with one member will be simplified to a POINT
   */
  public TLinWKBGeometryReader(ELinWKBType aWKBType, ILinWKBGeometryBuilder aBuilder, boolean aSimplifyGeometry) {
    variant = aWKBType;
    builder = aBuilder;
    // POSTGIS_HEXEWKB sets both hexEncoded and postGisExtended: after hex decoding it is parsed
    // exactly like POSTGIS_EWKB.
    hexEncoded = variant.equals(ELinWKBType.POSTGIS_HEXEWKB);
    spatiaLite = variant.equals(ELinWKBType.SPATIALITE);
    postGisExtended = variant.equals(ELinWKBType.POSTGIS_EWKB) || variant.equals(ELinWKBType.POSTGIS_HEXEWKB);
    geoPackage = variant.equals(ELinWKBType.GEOPACKAGE);
    isoOrOgc = variant.equals(ELinWKBType.ISO_SQL_MM) || variant.equals(ELinWKBType.OGC);
    mySql = ELinWKBType.MYSQL.equals(variant);
    simplifyGeometry = aSimplifyGeometry;
  }

  /**
   * Reads a ILcdShape geometry from WKB data.
   *
   * @param aInput input data
   * @return a ILcdShape
   * @throws java.io.IOException if the stream doesn't contain valid WKB data.
   */
  public ILcdShape readGeometry(byte[] aInput) throws IOException {
    // The recorded types go into a set that already holds every type, so nothing is reported back
    // to the caller.
    return readGeometry(aInput, EnumSet.allOf(ELinWKBGeometryType.class));
  }

  /**
   * Reads a ILcdShape geometry from WKB data.
   *
   * @param aInput                       input data
   * @param aGeometryTypesSFCT           records the WKB shape types encountered while decoding.
   *                                     Note: The set implementation should be efficient.
   * @return a ILcdShape
   * @throws java.io.IOException if the stream doesn't contain valid WKB data.
   */
  public ILcdShape readGeometry(byte[] aInput, Set<ELinWKBGeometryType> aGeometryTypesSFCT) throws IOException {
    byte[] wkb;
    // Hex input is turned into raw bytes first, so all later lengths and offsets refer to the
    // decoded array.
    if (hexEncoded) {
      // Postgres hex coded
      wkb = TLinHexCodec.fromHex(aInput);
    } else {
      wkb = aInput;
    }
    ByteArrayDataInput dataInputStream = new ByteArrayDataInput(wkb);
    // The outer value is saved so a nested call on the same thread can restore it in the finally
    // block.
    Integer previousLength = inputLength.get();
    inputLength.set(wkb.length);
    try {
      // short circuit if an EnumSet is provided.
      if (aGeometryTypesSFCT instanceof EnumSet) {
        // An EnumSet from the caller is written to directly, so if decoding fails part way it may
        // already hold the types read before the failure.
        EnumSet<ELinWKBGeometryType> enumSet = (EnumSet<ELinWKBGeometryType>) aGeometryTypesSFCT;
        return readShape(dataInputStream, builder, enumSet, ByteOrder.BIG_ENDIAN);
      } else {
        // Other set types get types collected in a private EnumSet and copied only after a
        // successful read, so a failed read leaves the caller's set unchanged.
        EnumSet<ELinWKBGeometryType> types = EnumSet.noneOf(ELinWKBGeometryType.class);
        ILcdShape shape = readShape(dataInputStream, builder, types, ByteOrder.BIG_ENDIAN);
        aGeometryTypesSFCT.addAll(types);
        return shape;
      }
    } finally {
      dataInputStream.close();
      // A thread with no earlier value has its entry removed rather than set to null.
      if (previousLength == null) {
        inputLength.remove();
      } else {
        inputLength.set(previousLength);
      }
    }
  }

  /**
   * Rejects counts that are negative or whose smallest possible encoding is larger than the whole
   * input, before any array is sized from them; for example 1,000,000 points at 16 bytes each need
   * 16,000,000 bytes, so a 100-byte input fails here.
   */
  private void checkCount(int aCount, int aMinimumBytesPerElement) throws IOException {
    Integer length = inputLength.get();
    // The product is computed as a long so a huge count cannot overflow to a small or negative int
    // and slip past the check; with no stored length only the negative test applies.
    if (aCount < 0 || (length != null && (long) aCount * aMinimumBytesPerElement > length)) {
      throw new IOException("Element count " + aCount + " exceeds the size of the WKB data");
    }
  }

  /**
   * Parses one top-level header, whose layout depends on the dialect, then reads the body; the
   * byte order passed in is only a default that every dialect overwrites.
   */
  private ILcdShape readShape(ByteArrayDataInput aDataInputStream,
                              ILinWKBGeometryBuilder aBuilder,
                              EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT,
                              ByteOrder aByteOrder) throws IOException {
    boolean sridSet = false;
    int srid = 0;

    boolean mbrSet = false;
    double mbrMinX = 0, mbrMaxX = 0;
    double mbrMinY = 0, mbrMaxY = 0;

    // SpatiaLite blobs must start with a zero byte before the byte order byte.
    if (spatiaLite) {
      byte firstByte = aDataInputStream.readByte();
      if (firstByte != 0) {
        throw new IOException("Incorrect START value [expected: 0x00, actual: " + TLinHexCodec.toHexString(firstByte) + "]");
      }
    } else if (geoPackage) {
      // GeoPackage header: two magic bytes, a version byte and a flags byte, then SRID and an
      // optional envelope.
      byte[] magic = new byte[4];
      aDataInputStream.readFully(magic);
      if (magic[0] != 0x47 || magic[1] != 0x50) {
        throw new IOException("Incorrect GPB header");
      }
      // In the flags byte, bit 0 is the header byte order, bits 1 to 3 are the envelope code and
      // bit 5 marks an extension geometry.
      int flags = magic[3];
      int version = magic[2] & 0x0F;
      int envelope = (flags >> 1) & 0x7;
      int endianness = flags & 1;
      int extension = (flags >> 5) & 0x1;

      if (version != 0) {
        throw new IOException("Incorrect GPB version [expected: 0, actual: " + version + "]");
      }
      if (envelope > 4) {
        throw new IOException("Incorrect GPB envelope contents [expected: [0-4], actual: " + envelope +"]");
      }
      // This byte order only covers the GeoPackage header; the WKB byte order read after the
      // header replaces it for the body.
      aByteOrder = (endianness == 0) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
      srid = (int) aDataInputStream.readUnsignedInt(aByteOrder);
      sridSet = true;

      // Envelope code 1 gives 4 doubles (x and y ranges), codes 2 and 3 give 6 and code 4 gives 8;
      // for code 3 the check below is false, so 6 doubles are read, and only the x and y ranges
      // are kept.
      if (envelope > 0) {
        // read envelope
        mbrMinX = aDataInputStream.readDouble(aByteOrder);
        mbrMaxX = aDataInputStream.readDouble(aByteOrder);
        mbrMinY = aDataInputStream.readDouble(aByteOrder);
        mbrMaxY = aDataInputStream.readDouble(aByteOrder);
        mbrSet = true;
        if (envelope > 1) {
          // skip the third envelope range
          aDataInputStream.readDouble(aByteOrder);
          aDataInputStream.readDouble(aByteOrder);
          if (envelope > 3) {
            // skip the fourth envelope range
            aDataInputStream.readDouble(aByteOrder);
            aDataInputStream.readDouble(aByteOrder);
          }
        }
      }
      // The magic array is reused to read the four-byte extension marker, which must equal
      // WKBConstants.LCD_MARKER.
      if (extension == 1) {
        // check the geometry extension marker
        aDataInputStream.readFully(magic);
        if (!Arrays.equals(magic, WKBConstants.LCD_MARKER)) {
          throw new IOException("Unsupported GeoPackage geometry extension: " + new String(magic));
        }
      }
    } else if (mySql) {
      // MySQL prefixes the WKB with a four-byte little-endian SRID regardless of the WKB byte
      // order.
      srid = aDataInputStream.readPositiveInt(ByteOrder.LITTLE_ENDIAN);
      sridSet = true;
    }

    // A zero byte means big-endian and any other value little-endian; from here on the body uses
    // this order.
    byte byteOrder = aDataInputStream.readByte();
    aByteOrder = (byteOrder == 0) ?
                 ByteOrder.BIG_ENDIAN :
                 ByteOrder.LITTLE_ENDIAN;

    //get the geometry type
    int coordType;
    ELinWKBGeometryType geomType;
    // coordType is a bit set: 1 for X and Y, 2 for Z, 4 for M, so XYZM is 7.
    if (postGisExtended) {
      int wkbType = aDataInputStream.readPositiveInt(aByteOrder);
      coordType = 1;
      // PostGIS keeps dimension and SRID flags in the top bits of the type code; 0x40000000 marks
      // M.
      if ((wkbType & 0x40000000) != 0) {
        coordType |= 4; //measure coord
      }
      if ((wkbType & 0x80000000) != 0) {
        coordType |= 2; //z coord
      }
      geomType = getGeometryType(wkbType);
      // With this flag the SRID follows the type code directly, before the geometry body.
      if ((wkbType & 0x20000000) != 0) { //there is an SRID set in this geometry
        srid = aDataInputStream.readPositiveInt(aByteOrder);
        sridSet = true;
      }
    } else if (isoOrOgc || mySql || geoPackage) {
      // ISO codes put the dimension in the thousands: 1002 has base 1, so XYZ (coordType 3), and
      // geometry code 2.
      int wkbType = aDataInputStream.readPositiveInt(aByteOrder);
      int base = wkbType / 1000;
      if (base == 0) {
        coordType = 1; //XY
      } else if (base == 1) {
        coordType = 3; //XYZ
      } else if (base == 2) {
        coordType = 5; //XYM
      } else if (base == 3) {
        coordType = 7; //XYZM
      } else {
        // Bases above 3 have no coordinate layout and are rejected.
        throw new IOException("Unsupported geometry code base value: " + base * 1000);
      }
      geomType = getGeometryType(wkbType);
    } else if (spatiaLite) {
      // SpatiaLite puts SRID and a bounding rectangle between the byte order byte and the type
      // code.
      srid = aDataInputStream.readPositiveInt(aByteOrder);
      sridSet = true;
      // The rectangle is stored as minX, minY, maxX, maxY, an order different from the GeoPackage
      // envelope.
      mbrMinX = aDataInputStream.readDouble(aByteOrder);
      mbrMinY = aDataInputStream.readDouble(aByteOrder);
      mbrMaxX = aDataInputStream.readDouble(aByteOrder);
      mbrMaxY = aDataInputStream.readDouble(aByteOrder);
      mbrSet = true;
      // A fixed marker byte must close the rectangle before the type code.
      byte mbrEnd = aDataInputStream.readByte();
      if (mbrEnd != 0x7C) {
        throw new IOException("Incorrect MBR_END value [expected: 0x7C, actual: " + TLinHexCodec.toHexString(mbrEnd) + "]");
      }

      // SpatiaLite type codes use the same thousands-based dimension scheme as ISO.
      int wkbType = aDataInputStream.readPositiveInt(aByteOrder);
      int base = wkbType / 1000;
      if (base == 0) {
        coordType = 1; //XY
      } else if (base == 1) {
        coordType = 3; //XYZ
      } else if (base == 2) {
        coordType = 5; //XYM
      } else if (base == 3) {
        coordType = 7; //XYZM
      } else {
        throw new IOException("Unsupported geometry code base value: " + base * 1000);
      }
      geomType = getGeometryType(wkbType);
    } else {
      // Plain WKB has no dimension information, so only X and Y are read.
      coordType = 1;
      geomType = getGeometryType(aDataInputStream.readPositiveInt(aByteOrder));
    }


    //make sure this geometry type is allowed by this WKBVariant
    checkSupported(geomType);

    // -1 stands for no SRID in the context.
    TLinWKBContext context = new TLinWKBContext(coordType, sridSet ? srid : -1, null);
    if (mbrSet) {
      // Bounds from the header are attached to the top-level context only; collection readers
      // clear them for their members.
      context = context.withBounds(aBuilder.createBounds(context, mbrMinX, mbrMaxX, mbrMinY, mbrMaxY));
    }
    return readByType(aDataInputStream, context, aBuilder, geomType, aGeometryTypesSFCT, aByteOrder);
  }

  /**
   * Separates the geometry code from the dimension part of a type code; the split depends on the
   * dialect.
   */
  private ELinWKBGeometryType getGeometryType(int wkbType) {
    if (postGisExtended) {
      //lower 28 bits contain the geometry code.
      return ELinWKBGeometryType.getGeometryType(wkbType & 0x0FFFFFFF);
    } else {
      // Drops the thousands part: 3006 has base 3 and gives 3006 - 3000 = 6.
      int base = wkbType / 1000;
      return ELinWKBGeometryType.getGeometryType(wkbType - base * 1000);
    }
  }

  private ILcdShape readByType(ByteArrayDataInput aDataInputStream,
                               TLinWKBContext aContext,
                               ILinWKBGeometryBuilder aBuilder,
                               ELinWKBGeometryType aGeomType,
                               EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT,
                               ByteOrder aByteOrder
  ) throws IOException {
    ILcdShape shape;
    // Single dispatch point used for the top level and for geometry collection members; the member
    // readers of the MULTI types bypass it.
    switch (aGeomType) {
      case POINT:
        shape = readPoint(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      case LINESTRING:
        shape = readPolyline(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      case POLYGON:
        shape = readPolygon(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      case MULTILINESTRING:
        shape = readMultiLineString(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      case MULTIPOLYGON:
        shape = readMultiPolygon(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      case MULTIPOINT:
        shape = readMultiPoint(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      case GEOMETRYCOLLECTION:
        shape = readGeometryCollection(aDataInputStream, aContext, aBuilder, aGeometryTypesSFCT, aByteOrder);
        break;
      case CIRCULARSTRING:
        shape = readCircularString(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      case LCDELLIPTICALARC:
        shape = readEllipticalArc(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      case LCDCIRCLE:
        shape = readCircle(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      case LCDELLIPSE:
        shape = readEllipse(aDataInputStream, aContext, aBuilder, aByteOrder);
        break;
      default:
        // An unknown type is reported as IllegalArgumentException, not IOException.
        throw new IllegalArgumentException("Cannot read geometry. Unsupported type " + aGeomType);
    }
    // Added only after the shape was built, so a type that fails while reading is not recorded.
    aGeometryTypesSFCT.add(aGeomType);
    return shape;
  }

  private ILcdCircle readCircle(ByteArrayDataInput aDataInputStream,
                                TLinWKBContext aContext,
                                ILinWKBGeometryBuilder aBuilder,
                                ByteOrder aByteOrder) throws IOException {
    // leading count, not used
    aDataInputStream.readInt(aByteOrder);
    // Circle, ellipse and arc bodies are a skipped int, a centre with the context's coordinate
    // count, then fixed double parameters.
    double[] coords = readCoordinate(aDataInputStream, aContext, aByteOrder);
    double radius = aDataInputStream.readDouble(aByteOrder);

    return aBuilder.createCircle(aContext, coords, radius);
  }

  private ILcdEllipse readEllipse(ByteArrayDataInput aDataInputStream,
                                  TLinWKBContext aContext,
                                  ILinWKBGeometryBuilder aBuilder,
                                  ByteOrder aByteOrder) throws IOException {
    // leading count, not used
    aDataInputStream.readInt(aByteOrder);
    // The three doubles after the centre are semi-major axis, semi-minor axis and rotation, in
    // that order.
    double[] center = readCoordinate(aDataInputStream, aContext, aByteOrder);
    double semiMajor = aDataInputStream.readDouble(aByteOrder);
    double semiMinor = aDataInputStream.readDouble(aByteOrder);
    double rotAngle = aDataInputStream.readDouble(aByteOrder);

    return aBuilder.createEllipse(aContext, center, semiMajor, semiMinor, rotAngle);
  }


  private ILcdArc readEllipticalArc(ByteArrayDataInput aDataInputStream,
                                    TLinWKBContext aContext,
                                    ILinWKBGeometryBuilder aBuilder,
                                    ByteOrder aByteOrder) throws IOException {
    // leading count, not used
    aDataInputStream.readInt(aByteOrder);
    double[] center = readCoordinate(aDataInputStream, aContext, aByteOrder);
    double semiMajor = aDataInputStream.readDouble(aByteOrder);
    double semiMinor = aDataInputStream.readDouble(aByteOrder);
    double rotAngle = aDataInputStream.readDouble(aByteOrder);
    // Same layout as the ellipse, followed by start and arc angles.
    double startAngle = aDataInputStream.readDouble(aByteOrder);
    double arcAngle = aDataInputStream.readDouble(aByteOrder);

    return aBuilder.createArc(aContext, center, semiMajor, semiMinor, rotAngle, startAngle, arcAngle);
  }

  private ILcdPoint readPoint(ByteArrayDataInput aDataInputStream,
                              TLinWKBContext aContext,
                              ILinWKBGeometryBuilder aBuilder,
                              ByteOrder aByteOrder) throws IOException {
    // A point body is just one coordinate tuple, with no count.
    double[] coord = readCoordinate(aDataInputStream, aContext, aByteOrder);
    return aBuilder.createPoint(aContext, coord);
  }

  private ILcdPolyline readPolyline(ByteArrayDataInput aDataInputStream,
                                    TLinWKBContext aContext,
                                    ILinWKBGeometryBuilder aBuilder,
                                    ByteOrder aByteOrder) throws IOException {
    // The point count is checked against the input size inside readCoordinates.
    int pointCount = aDataInputStream.readPositiveInt(aByteOrder);
    double[] coords = readCoordinates(aDataInputStream, aContext, pointCount, aByteOrder);
    return aBuilder.createPolyline(aContext, pointCount, coords);
  }

  private ILcdCurve readCircularString(ByteArrayDataInput aDataInputStream,
                                       TLinWKBContext aContext,
                                       ILinWKBGeometryBuilder aBuilder,
                                       ByteOrder aByteOrder) throws IOException {
    // Circular strings share the line string layout and differ only in the builder call.
    int pointCount = aDataInputStream.readPositiveInt(aByteOrder);
    double[] coords = readCoordinates(aDataInputStream, aContext, pointCount, aByteOrder);
    return aBuilder.createCircularString(aContext, coords);
  }

  private ILcdShape readPolygon(ByteArrayDataInput aDataInputStream,
                                TLinWKBContext aContext,
                                ILinWKBGeometryBuilder aBuilder,
                                ByteOrder aByteOrder) throws IOException {
    // Number of rings; each needs at least its own 4-byte point count, hence the minimum of 4
    // bytes.
    int number = aDataInputStream.readPositiveInt(aByteOrder);
    checkCount(number, 4);

    // A one-ring polygon becomes a simple polygon whatever simplifyGeometry says.
    if (number == 1) {
      int pointCount = aDataInputStream.readPositiveInt(aByteOrder);
      double[] coords = readPolygonRing(aDataInputStream, aContext, aBuilder, pointCount, aByteOrder);
      return aBuilder.createPolygon(aContext, pointCount, coords);
    } else {
      // With several rings each ring becomes its own polygon and all are combined into one complex
      // polygon; zero rings give a complex polygon of an empty array.
      ILcdPolygon[] polygons = new ILcdPolygon[number];
      for (int i = 0; i < number; i++) {
        int pointCount = aDataInputStream.readPositiveInt(aByteOrder);
        double[] coords = readPolygonRing(aDataInputStream, aContext, aBuilder, pointCount, aByteOrder);
        polygons[i] = aBuilder.createPolygon(aContext, pointCount, coords);
      }
      return aBuilder.createComplexPolygon(aContext, polygons);
    }
  }

  private ILcdShape readMultiLineString(ByteArrayDataInput aDataInputStream,
                                        TLinWKBContext aContext,
                                        ILinWKBGeometryBuilder aBuilder,
                                        ByteOrder aByteOrder) throws IOException {
    int number = aDataInputStream.readPositiveInt(aByteOrder);
    // Each member needs at least a byte order byte and a 4-byte type code, hence 5 bytes.
    checkCount(number, 5);

    // The single member keeps the parent context, including any header bounds.
    if (simplifyGeometry && number == 1) {
      return readLineStringMember(aDataInputStream, aContext, aBuilder, aByteOrder);
    } else {
      // Members get a context without bounds, since the header envelope describes the whole
      // geometry; the list itself keeps the parent context.
      TLinWKBContext subContext = aContext.withBounds(null);
      ILcdShape[] shapes = new ILcdShape[number];
      for (int i = 0; i < number; i++) {
        shapes[i] = readLineStringMember(aDataInputStream, subContext, aBuilder, aByteOrder);
      }
      return aBuilder.createShapeList(aContext, shapes);
    }

  }

  private ILcdShape readMultiPolygon(ByteArrayDataInput aDataInputStream,
                                     TLinWKBContext aContext,
                                     ILinWKBGeometryBuilder aBuilder,
                                     ByteOrder aByteOrder) throws IOException {
    int number = aDataInputStream.readPositiveInt(aByteOrder);
    checkCount(number, 5);

    if (simplifyGeometry && number == 1) {
      return readPolygonMember(aDataInputStream, aContext, aBuilder, aByteOrder);
    } else {
      TLinWKBContext subContext = aContext.withBounds(null);
      ILcdShape[] shapes = new ILcdShape[number];
      for (int i = 0; i < number; i++) {
        shapes[i] = readPolygonMember(aDataInputStream, subContext, aBuilder, aByteOrder);
      }

      return aBuilder.createShapeList(aContext, shapes);
    }
  }

  private ILcdShape readMultiPoint(ByteArrayDataInput aDataInputStream,
                                   TLinWKBContext aContext,
                                   ILinWKBGeometryBuilder aBuilder,
                                   ByteOrder aByteOrder) throws IOException {
    // No checkCount here; readTaggedCoordinates checks the count against the full per-point size.
    int number = aDataInputStream.readPositiveInt(aByteOrder);

    // The simplified point honours its own byte order byte, unlike the points in the loop below.
    if (simplifyGeometry && number == 1) {
      return readPointMember(aDataInputStream, aContext, aBuilder, aByteOrder);
    } else {
      // All points are read into one flat array, coordinateCount values per point.
      double[] coords = readTaggedCoordinates(aDataInputStream, aContext.withBounds(null), number, aByteOrder);
      ILcdPoint[] points = new ILcdPoint[number];
      // Each point is built from the shared array at its offset: for XYZ, point 2 starts at index
      // 6.
      for (int i = 0, offset = 0; i < number; i++, offset += aContext.getCoordinateCount()) {
        points[i] = aBuilder.createPoint(aContext, coords, offset);
      }

      return aBuilder.createShapeList(aContext, points);
    }
  }

  private ILcdShape readGeometryCollection(ByteArrayDataInput aDataInputStream,
                                           TLinWKBContext aContext,
                                           ILinWKBGeometryBuilder aBuilder,
                                           EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT,
                                           ByteOrder aByteOrder) throws IOException {
    int number = aDataInputStream.readPositiveInt(aByteOrder);
    // Each member has at least a byte order byte and a type code, 5 bytes.
    checkCount(number, 5);
    // When simplifying, a collection with only one member is returned as that member.
    // The bounds of that member are not checked against those of the collection.
    if (simplifyGeometry && number == 1) {
      return readNestedGeometry(aDataInputStream, aContext, aBuilder, aGeometryTypesSFCT, aByteOrder);
    } else {
      ILcdShape[] shapes = new ILcdShape[number];
      TLinWKBContext subContext = aContext.withBounds(null);
      for (int i = 0; i < number; i++) {
        shapes[i] = readNestedGeometry(aDataInputStream, subContext, aBuilder, aGeometryTypesSFCT, aByteOrder);
      }
      return aBuilder.createShapeList(aContext, shapes);
    }
  }

  /**
   * Reads a complete member geometry with its own byte order and type code and dispatches it
   * through readByType, so its type is recorded and it may itself be a collection.
   */
  private ILcdShape readNestedGeometry(ByteArrayDataInput aDataInputStream,
                                       TLinWKBContext aContext,
                                       ILinWKBGeometryBuilder aBuilder,
                                       EnumSet<ELinWKBGeometryType> aGeometryTypesSFCT,
                                       ByteOrder aByteOrder) throws IOException {
    // The byte order byte is read in every dialect so the stream stays aligned.
    byte byteOrder = aDataInputStream.readByte();

    //nestedByteOrder complies to specification: order can change in nested geometries.
    if (!(spatiaLite)) {
      // Nested members treat 1 as little-endian and any other value as big-endian, the reverse
      // default of the top-level check; SpatiaLite keeps the outer order.
      aByteOrder = byteOrder == 1 ?
                   ByteOrder.LITTLE_ENDIAN :
                   ByteOrder.BIG_ENDIAN;
    }

    // The dimension part of the member's type code is dropped; the member is read with the
    // parent's coordinate count.
    ELinWKBGeometryType wkbType = getGeometryType(aDataInputStream.readPositiveInt(aByteOrder));

    //make sure this geometry type is allowed by this WKBVariant
    checkSupported(wkbType);

    return readByType(aDataInputStream, aContext, aBuilder, wkbType, aGeometryTypesSFCT, aByteOrder);
  }

  private void checkSupported(ELinWKBGeometryType aWkbType) throws IOException {
    // Each geometry type declares which dialects allow it; both top-level and nested types go
    // through this check.
    if (!aWkbType.isSupported(variant)) {
      throw new IOException("Geometry type " + aWkbType + " is not allowed in WKB variant " + variant);
    }
  }

  private ILcdShape readPolygonMember(ByteArrayDataInput aDataInputStream,
                                      TLinWKBContext aCoordType,
                                      ILinWKBGeometryBuilder aBuilder,
                                      ByteOrder aByteOrder) throws IOException {
    // Reads one MULTIPOLYGON member: byte order byte, type code, then a polygon body.
    byte byteOrder = aDataInputStream.readByte();

    //nestedByteOrder complies to specification: order can change in nested geometries.
    if (!(spatiaLite)) {
      aByteOrder = byteOrder == 1 ?
                   ByteOrder.LITTLE_ENDIAN :
                   ByteOrder.BIG_ENDIAN;
    }

    // The member's type code is skipped and assumed to be a polygon.
    aDataInputStream.readPositiveInt(aByteOrder);
    return readPolygon(aDataInputStream, aCoordType, aBuilder, aByteOrder);
  }

  private ILcdPolyline readLineStringMember(ByteArrayDataInput aDataInputStream,
                                            TLinWKBContext aCoordType,
                                            ILinWKBGeometryBuilder aBuilder,
                                            ByteOrder aByteOrder) throws IOException {
    // Reads one MULTILINESTRING member, whose body is assumed to be a line string.
    byte byteOrder = aDataInputStream.readByte();

    //nestedByteOrder complies to specification: order can change in nested geometries.
    if (!(spatiaLite)) {
      aByteOrder = byteOrder == 1 ?
                   ByteOrder.LITTLE_ENDIAN :
                   ByteOrder.BIG_ENDIAN;
    }

    // member type, not used
    aDataInputStream.readPositiveInt(aByteOrder);

    return readPolyline(aDataInputStream, aCoordType, aBuilder, aByteOrder);
  }

  private double[] readPolygonRing(ByteArrayDataInput aDataInputStream,
                                   TLinWKBContext aContext,
                                   ILinWKBGeometryBuilder aBuilder,
                                   int aNumPoints,
                                   ByteOrder aByteOrder
  ) throws IOException {
    // A ring has the same layout as a line string: the point count is read by the caller, then the
    // coordinates.
    return readCoordinates(aDataInputStream, aContext, aNumPoints, aByteOrder);
  }


  private ILcdPoint readPointMember(ByteArrayDataInput aDataInputStream,
                                    TLinWKBContext aContext,
                                    ILinWKBGeometryBuilder aBuilder,
                                    ByteOrder aByteOrder) throws IOException {
    // Reads one MULTIPOINT member when simplification returns it alone; its type code is skipped.
    byte byteOrder = aDataInputStream.readByte();

    if (!(spatiaLite)) {
      //nestedByteOrder complies to specification: order can change in nested geometries.
      aByteOrder = byteOrder == 1 ?
                   ByteOrder.LITTLE_ENDIAN :
                   ByteOrder.BIG_ENDIAN;
    }

    aDataInputStream.readPositiveInt(aByteOrder);

    double[] coord = readCoordinate(aDataInputStream, aContext, aByteOrder);
    return aBuilder.createPoint(aContext, coord);
  }

  private double[] readTaggedCoordinates(ByteArrayDataInput aDataInputStream,
                                         TLinWKBContext aContext,
                                         int aNumPoints,
                                         ByteOrder aByteOrder
  ) throws IOException {
    // Each tagged point is a byte order byte, a 4-byte type code and the coordinates.
    int coords = aContext.coordinateCount;
    // Per-point minimum is 5 + 8 per coordinate, e.g. 21 bytes for XY and 37 for XYZM.
    checkCount(aNumPoints, 5 + coords * 8);
    // The array comes from the context and holds aNumPoints * coords values.
    double[] buffer = aContext.getCoordinateBuffer(aNumPoints * coords);
    for (int i = 0, index = 0; i < aNumPoints; i++) {
      // the byte order and type of each point are skipped; the given byte order is used
      aDataInputStream.readByte();
      aDataInputStream.readPositiveInt(aByteOrder);
      for (int j = 0; j < coords; j++) {
        buffer[index++] = aDataInputStream.readDouble(aByteOrder);
      }
    }
    return buffer;
  }

  /**
   * Reads aNumPoints untagged tuples into one flat array, X then Y then any Z and M per point.
   */
  private double[] readCoordinates(ByteArrayDataInput aDataInputStream, TLinWKBContext aContext, int aNumPoints, ByteOrder aByteOrder) throws IOException {
    int coords = aContext.coordinateCount;
    // Each point needs 8 bytes per coordinate; the check runs before the multiplication below,
    // which keeps numCoords within the input size.
    checkCount(aNumPoints, coords * 8);
    // For example 3 XY points give 6 doubles, 48 bytes of input.
    int numCoords = aNumPoints * coords;
    double[] buffer = aContext.getCoordinateBuffer(numCoords);
    for (int i = 0; i < numCoords; i++) {
      buffer[i] = aDataInputStream.readDouble(aByteOrder);
    }
    return buffer;
  }

  /**
   * Reads one tuple of coordinateCount doubles; the size is fixed, so no count check is needed.
   */
  private double[] readCoordinate(ByteArrayDataInput aDataInputStream, TLinWKBContext aContext, ByteOrder aByteOrder) throws IOException {
    int coords = aContext.coordinateCount;
    double[] buffer = aContext.getCoordinateBuffer(coords);
    for (int i = 0; i < coords; i++) {
      buffer[i] = aDataInputStream.readDouble(aByteOrder);
    }
    return buffer;
  }

}
