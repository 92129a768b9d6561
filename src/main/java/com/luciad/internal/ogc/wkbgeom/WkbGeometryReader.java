/*
 * Decodes WKB geometry bytes into shapes, following the dialect given by the ELinWKBType passed to
 * the constructor. readGeometry optionally turns hex text into bytes, then readShape parses the
 * dialect's header into a GeometryContext (coordinate type, SRID, optional bounds) and a geometry
 * type, and readShapeOfType dispatches to one reader per type. Those readers pull counts and
 * doubles from one shared WkbDataInput in stream order and hand them to the ShapeBuilder, which
 * creates the actual shapes. Multi-geometries recurse through member readers that skip each
 * member's own header; the dialect flags are fixed at construction.
 */
package com.luciad.internal.ogc.wkbgeom;

import com.luciad.internal.format.database.wkb.ByteOrderDataOutput;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WkbGeometryReader {
  /**
   * Caps any preallocation driven by a count read from the input: lists and coordinate buffers
   * start at most this large and grow only as values are actually read.
   */
  private static final int INITIAL_CAPACITY = 1024;

  private final ELinWKBType wkbType;

  /**
   * readShape picks one header layout from these flags in if-else order; hasSridFlags is set for
   * both binary and hex EWKB, and isHexEwkb additionally makes readGeometry decode hex first.
   */
  private final boolean isHexEwkb;
  private final boolean isSpatialite;
  private final boolean hasSridFlags;
  private final boolean isIsoOrOgc;
  private final boolean isMysql;

  private ShapeBuilder builder;

  public WkbGeometryReader( ELinWKBType aWKBType, ShapeBuilder aBuilder ) {
    wkbType = aWKBType;
    builder = aBuilder;

    isHexEwkb = wkbType.equals( ELinWKBType.POSTGIS_HEXEWKB );
    isSpatialite = wkbType.equals( ELinWKBType.SPATIALITE );
    hasSridFlags = wkbType.equals( ELinWKBType.POSTGIS_EWKB ) || wkbType.equals( ELinWKBType.POSTGIS_HEXEWKB );
    isIsoOrOgc = wkbType.equals( ELinWKBType.ISO_SQL_MM ) || wkbType.equals( ELinWKBType.OGC );
    isMysql = ELinWKBType.MYSQL.equals( wkbType );
  }

  private double[] createCoordinateBuffer( int aNumCoords ) {
    return new double[aNumCoords];
  }

  private static int checkCount( int aCount ) throws IOException {
    // Counts are read as signed 32-bit values, so a negative one is rejected as an IOException
    // before it can size an array or drive a loop.
    if ( aCount < 0 ) {
      throw new IOException( "Invalid element count: " + aCount );
    }
    return aCount;
  }

  private static int initialCapacity( int aCount ) throws IOException {
    return Math.min( checkCount( aCount ), INITIAL_CAPACITY );
  }

  private static int toCoordinateCount( int aNumPoints, int aCoordsPerPoint ) throws IOException {
    // The multiplication is done in long so it cannot overflow: 600,000,000 points at 4 values
    // each is 2,400,000,000, above Integer.MAX_VALUE, and is refused instead of wrapping to a
    // negative size.
    long numCoords = (long) checkCount( aNumPoints ) * aCoordsPerPoint;
    if ( numCoords > Integer.MAX_VALUE ) {
      throw new IOException( "Invalid point count: " + aNumPoints );
    }
    return (int) numCoords;
  }

  private static double[] grow( double[] aBuffer, int aMaxLength ) {
    // Doubles the length, at least to 1 so an empty buffer can still grow, and never past
    // aMaxLength: growing toward 3000 goes 1024, 2048, 3000.
    int newLength = (int) Math.min( (long) aMaxLength, Math.max( 1L, 2L * aBuffer.length ) );
    return Arrays.copyOf( aBuffer, newLength );
  }

  public ILcdShape readGeometry( byte[] aInput ) throws IOException {
    byte[] wkb;
    if ( isHexEwkb ) {
      wkb = HexCodec.fromHex( aInput );
    }
    else {
      wkb = aInput;
    }
    // The stream starts big-endian, but before any multi-byte value every header path sets the
    // order, either from the byte-order byte or, for MySQL, to little-endian for the SRID. Closing
    // in finally releases the stream even when parsing throws.
    WkbDataInput dataInputStream = new WkbDataInput( new ByteArrayInputStream( wkb ), ByteOrder.BIG_ENDIAN );
    try {
      return readShape( dataInputStream, builder );
    }
    finally {
      dataInputStream.close();
    }
  }

  private ILcdShape readShape( WkbDataInput aDataInputStream, ShapeBuilder aBuilder ) throws IOException {

    // START byte check for Spatialite
    if ( isSpatialite ) {
      // Spatialite blobs must begin with a 0x00 byte, which comes before the byte-order byte.
      byte firstByte = aDataInputStream.readByte();
      if ( firstByte != 0x00 ) {
        throw new IOException( "Incorrect START value [expected: 0x00, actual: " + HexCodec.toHexString( firstByte ) + "]" );
      }
    }

    int srid = -1;
    if ( isMysql ) {
      // Mysql swaps SRID and byte order
      // If MySQL, we read as little endian to get the SRID value.
      aDataInputStream.setByteOrder( ByteOrder.LITTLE_ENDIAN );
      // MySQL prefixes the WKB with a 4-byte SRID, which is kept for the context; the byte-order
      // byte read next then replaces the little-endian setting.
      srid = aDataInputStream.readInt32();
    }

    byte byteOrder = aDataInputStream.readByte();
    // Only the value 1 selects little-endian; 0 and every other value fall back to big-endian.
    boolean littleEndian = ( byteOrder == 1 );
    aDataInputStream.setByteOrder( littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN );
    ELinWKBGeometryType geomType;

    GeometryContext context;
    if ( hasSridFlags ) {
      int wkbType = aDataInputStream.readInt32();
      // The dimension flags in the top bits are folded into the coordinate type as bits: Z adds 2
      // and M adds 4 to the base 1, giving 3 for XYZ, 5 for XYM and 7 for XYZM.
      int coordType = 1; // XY

      // M flag
      if ( ( wkbType & 0x40000000 ) != 0 ) {
        coordType |= 4;
      }

      // Z flag
      if ( ( wkbType & 0x80000000 ) != 0 ) {
        coordType |= 2;
      }

      // Masking with 0xfffffff keeps the low 28 bits and strips the Z, M and SRID flags:
      // 0xA0000001 has Z and SRID set and yields type 1 with coordinate type 3.
      geomType = toGeometryType( wkbType & 0xfffffff );

      // SRID flag
      if ( ( wkbType & 0x20000000 ) != 0 ) {
        // The SRID is present in the stream only when its flag is set, and it comes before any
        // coordinates.
        srid = aDataInputStream.readInt32();
      }
      else {
        srid = -1;
      }
      context = new GeometryContext( coordType, srid, null );
    }
    else if ( isIsoOrOgc || isMysql ) {
      int wkbType = aDataInputStream.readInt32();
      // ISO codes carry the dimension in the thousands: 1002 gives base 1 (XYZ) and type 2, 3001
      // gives base 3 (XYZM) and type 1. A MySQL SRID read earlier is kept, while ISO/OGC leaves it
      // at -1.
      int base = wkbType / 1000;
      int coordType;
      if ( base == 0 ) {
        coordType = 1; // XY
      }
      else if ( base == 1 ) {
        coordType = 3; // XYZ
      }
      else if ( base == 2 ) {
        coordType = 5; // XYM
      }
      else if ( base == 3 ) {
        coordType = 7; // XYZM
      }
      else {
        throw new IOException( "Unsupported geometry code base value: " + base * 1000 );
      }
      geomType = toGeometryType( wkbType - ( base * 1000 ) );
      context = new GeometryContext( coordType, srid, null );
    }
    else if ( isSpatialite ) {
      // Spatialite stores the SRID, then its MBR as minX, minY, maxX, maxY, then a 0x7C marker
      // before the type code; the coordinate type on this path is always XY.
      srid = aDataInputStream.readInt32();

      double mbrMinX = aDataInputStream.readDouble();
      double mbrMinY = aDataInputStream.readDouble();
      double mbrMaxX = aDataInputStream.readDouble();
      double mbrMaxY = aDataInputStream.readDouble();
      byte mbrEnd = aDataInputStream.readByte();
      if ( mbrEnd != 0x7c ) {
        throw new IOException( "Incorrect MBR_END value [expected: 0x7C, actual: " + HexCodec.toHexString( mbrEnd ) + "]" );
      }
      int wkbType = aDataInputStream.readInt32();
      int coordType = 1; // XY
      geomType = toGeometryType( wkbType );
      context = new GeometryContext( coordType, srid, null );
      // createBounds takes minX, maxX, minY, maxY, so the MBR values are reordered; the bounds
      // ride in the context the whole shape is read with.
      ILcdBounds bounds = aBuilder.createBounds( context, mbrMinX, mbrMaxX, mbrMinY, mbrMaxY );
      context = context.withBounds( bounds );
    }
    else {
      // Other dialects have no SRID or dimension data in the header, so the type code is used as
      // is and coordinates are read as XY.
      geomType = toGeometryType( aDataInputStream.readInt32() );
      context = new GeometryContext( 1, srid, null );
    }

    return readShapeOfType( aDataInputStream, context, aBuilder, geomType );
  }

  private ELinWKBGeometryType toGeometryType( int aWkbType ) {
    ELinWKBGeometryType wkbGeometryType = ELinWKBGeometryType.getGeometryType( aWkbType );
    if ( hasSridFlags && ELinWKBGeometryType.CURVE == wkbGeometryType ) {
      //For PostGIS, the CURVE type code is read as a curve polygon.
      wkbGeometryType = ELinWKBGeometryType.CURVEPOLYGON;
    }
    return wkbGeometryType;
  }

  private ILcdShape readShapeOfType( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder, ELinWKBGeometryType aGeomType ) throws IOException {
    // Types not listed raise IllegalArgumentException rather than the IOException used for
    // malformed input.
    switch ( aGeomType ) {
    case POINT:
      return readPoint( aDataInputStream, aContext, aBuilder );
    case LINESTRING:
      return readLineString( aDataInputStream, aContext, aBuilder );
    case POLYGON:
      return readPolygon( aDataInputStream, aContext, aBuilder );
    case MULTILINESTRING:
      return readMultiLineString( aDataInputStream, aContext, aBuilder );
    case MULTIPOLYGON:
      return readMultiPolygon( aDataInputStream, aContext, aBuilder );
    case MULTIPOINT:
      return readMultiPoint( aDataInputStream, aContext, aBuilder );
    case GEOMETRYCOLLECTION:
      return readGeometryCollection( aDataInputStream, aContext, aBuilder );
    case CIRCULARSTRING:
      return readCircularString( aDataInputStream, aContext, aBuilder );
    case CURVEPOLYGON:
      return readCurvePolygon( aDataInputStream, aContext, aBuilder );
    default:
      throw new IllegalArgumentException( "Can not read geometry. Unsupported type " + aGeomType );
    }
  }

  private ILcdPoint readPoint( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    double[] coord = readCoordinate( aDataInputStream, aContext );
    return aBuilder.createPoint( aContext, coord );
  }

  private ILcdPolyline readLineString( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    int pointCount = aDataInputStream.readInt32();
    double[] coords = readRawCoordinates( aDataInputStream, aContext, pointCount );
    return aBuilder.createPolyline( aContext, pointCount, coords );
  }

  private ILcdCurve readCircularString( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    int pointCount = aDataInputStream.readInt32();
    double[] coords = readRawCoordinates( aDataInputStream, aContext, pointCount );
    return aBuilder.createCurve( aContext, pointCount, coords );
  }

  private ILcdShape readPolygon( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    // number is the ring count. A single ring becomes one polygon; otherwise every ring becomes
    // its own polygon and all of them are wrapped in a complex polygon, so 0 rings gives an empty
    // one. Rings carry no header, only a point count and coordinates.
    int number = aDataInputStream.readInt32();
    if ( number == 1 ) {
      int pointCount = aDataInputStream.readInt32();
      double[] coords = readCoordinates( aDataInputStream, aContext, aBuilder, pointCount );
      return aBuilder.createPolygon( aContext, pointCount, coords );
    }
    else {
      List<ILcdPolygon> polygons = new ArrayList<ILcdPolygon>( initialCapacity( number ) );
      for ( int i = 0; i < number; i++ ) {
        int pointCount = aDataInputStream.readInt32();
        double[] coords = readCoordinates( aDataInputStream, aContext, aBuilder, pointCount );
        polygons.add( aBuilder.createPolygon( aContext, pointCount, coords ) );
      }
      return aBuilder.createComplexPolygon( aContext, polygons.toArray( new ILcdPolygon[0] ) );
    }
  }

  private ILcdShape readCurvePolygon( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    int number = aDataInputStream.readInt32();
    if ( number == 1 ) {
      // Only a curve polygon with exactly one ring that is a circular string is accepted; the
      // ring's byte-order byte is consumed but not applied, so its values are read in the outer
      // order. Any other ring count or ring type ends in IOException.
      aDataInputStream.readByte();//geometry byte order
      int wkbType = aDataInputStream.readInt32();

      ELinWKBGeometryType geometryType = toGeometryType( wkbType );
      if ( geometryType == ELinWKBGeometryType.CIRCULARSTRING ) {
        int pointCount = aDataInputStream.readInt32();
        double[] coords = readCoordinates( aDataInputStream, aContext, aBuilder, pointCount );
        return aBuilder.createCompositeCurve( aContext, pointCount, coords );
      }
    }
    throw new IOException( "Unsupported geometry." );
  }

  private ILcdShape readMultiLineString( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    int number = aDataInputStream.readInt32();
    // A single member is returned unwrapped and keeps the outer context, bounds included; with
    // several members each is read with the bounds cleared, while the resulting list keeps them.
    // readMultiPolygon and readGeometryCollection follow the same pattern.
    if ( number == 1 ) {
      return readLineStringMember( aDataInputStream, aContext, aBuilder );
    }
    GeometryContext subContext = aContext.withBounds( null );
    List<ILcdShape> shapes = new ArrayList<ILcdShape>( initialCapacity( number ) );
    for ( int i = 0; i < number; i++ ) {
      shapes.add( readLineStringMember( aDataInputStream, subContext, aBuilder ) );
    }
    return aBuilder.createShapeList( aContext, shapes.toArray( new ILcdShape[0] ) );
  }

  private ILcdShape readMultiPolygon( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    int number = aDataInputStream.readInt32();
    if ( number == 1 ) {
      return readPolygonMember( aDataInputStream, aContext, aBuilder );
    }
    GeometryContext subContext = aContext.withBounds( null );
    List<ILcdShape> shapes = new ArrayList<ILcdShape>( initialCapacity( number ) );
    for ( int i = 0; i < number; i++ ) {
      shapes.add( readPolygonMember( aDataInputStream, subContext, aBuilder ) );
    }
    return aBuilder.createShapeList( aContext, shapes.toArray( new ILcdShape[0] ) );
  }


  private ILcdShape readMultiPoint( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    int number = aDataInputStream.readInt32();
    if ( number == 1 ) {
      return readPointMember( aDataInputStream, aContext, aBuilder );
    }
    // Several points are flattened into one coordinate array and returned as a single polypoint
    // rather than a shape list; a count of 0 reads nothing and passes an empty array.
    double[] coords = readCoordinatesWithHeaders( aDataInputStream, aContext.withBounds( null ), number );
    return aBuilder.createPolypoint( aContext, number, coords );
  }

  private ILcdShape readGeometryCollection( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    int number = aDataInputStream.readInt32();
    if ( number == 1 ) {
      return readGeometryMember( aDataInputStream, aContext, aBuilder );
    }
    else {
      List<ILcdShape> shapes = new ArrayList<ILcdShape>( initialCapacity( number ) );
      GeometryContext subContext = aContext.withBounds( null );
      for ( int i = 0; i < number; i++ ) {
        shapes.add( readGeometryMember( aDataInputStream, subContext, aBuilder ) );
      }
      return aBuilder.createShapeList( aContext, shapes.toArray( new ILcdShape[0] ) );
    }
  }

  private ILcdShape readGeometryMember( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    aDataInputStream.readByte();//geometry byte order
    // Unlike the other member readers, this one uses the member's type code; % 1000 drops the ISO
    // dimension offset, so 1003 becomes 3, while the coordinate type still comes from the outer
    // context.
    ELinWKBGeometryType wkbType = toGeometryType( aDataInputStream.readInt32() % 1000 );
    return readShapeOfType( aDataInputStream, aContext, aBuilder, wkbType );
  }

  private ILcdShape readPolygonMember( WkbDataInput aDataInputStream, GeometryContext aCoordType, ShapeBuilder aBuilder ) throws IOException {
    // The member's 1-byte order and 4-byte type code are skipped unchecked and the body is parsed
    // as a polygon regardless; readLineStringMember and readPointMember do the same for their own
    // types.
    aDataInputStream.readByte();//geometry byte order
    aDataInputStream.readInt32();//geometry code
    return readPolygon( aDataInputStream, aCoordType, aBuilder );
  }

  private ILcdPolyline readLineStringMember( WkbDataInput aDataInputStream, GeometryContext aCoordType, ShapeBuilder aBuilder ) throws IOException {
    aDataInputStream.readByte();//geometry byte order
    aDataInputStream.readInt32();//geometry code
    return readLineString( aDataInputStream, aCoordType, aBuilder );
  }

  private double[] readCoordinates( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder, int aNumPoints ) throws IOException {
    return readRawCoordinates( aDataInputStream, aContext, aNumPoints );
  }

  private ILcdPoint readPointMember( WkbDataInput aDataInputStream, GeometryContext aContext, ShapeBuilder aBuilder ) throws IOException {
    aDataInputStream.readByte();//geometry byte order
    aDataInputStream.readInt32();//geometry code
    double[] coord = readCoordinate( aDataInputStream, aContext );
    return aBuilder.createPoint( aContext, coord );
  }

  private double[] readCoordinatesWithHeaders( WkbDataInput aDataInputStream, GeometryContext aContext, int aNumPoints ) throws IOException {
    // Each point has its own 1-byte order and 4-byte type code in front, which are skipped; 3
    // points of 2 values give 6 doubles taken from between 3 headers.
    int coords = aContext.coordinateCount;
    int numCoords = toCoordinateCount( aNumPoints, coords );
    double[] buffer = createCoordinateBuffer( Math.min( numCoords, INITIAL_CAPACITY ) );
    int c = 0;
    for ( int i = 0; i < aNumPoints; i++ ) {
      aDataInputStream.readByte();//geometry byte order
      aDataInputStream.readInt32();//geometry code
      for ( int j = 0; j < coords; j++ ) {
        if ( c == buffer.length ) {
          buffer = grow( buffer, numCoords );
        }
        buffer[c++] = aDataInputStream.readDouble();
      }
    }

    return buffer;
  }

  private double[] readRawCoordinates( WkbDataInput aDataInputStream, GeometryContext aContext, int aNumPoints ) throws IOException {
    int coords = aContext.coordinateCount;
    int numCoords = toCoordinateCount( aNumPoints, coords );
    double[] buffer = createCoordinateBuffer( Math.min( numCoords, INITIAL_CAPACITY ) );

    // All numCoords doubles are read back to back; the buffer grows on demand and ends exactly
    // numCoords long, so 2000 points of 3 values need 6000 slots, grown 1024, 2048, 4096, 6000.
    for ( int i = 0; i < numCoords; i++ ) {
      if ( i == buffer.length ) {
        buffer = grow( buffer, numCoords );
      }
      buffer[i] = aDataInputStream.readDouble();
    }

    return buffer;
  }

  private double[] readCoordinate( WkbDataInput aDataInputStream, GeometryContext aContext ) throws IOException {
    int coords = aContext.coordinateCount;
    // A single point needs no growth logic, because the buffer is sized to exactly one point's
    // coordinate count.
    double[] buffer = createCoordinateBuffer( coords );

    for ( int i = 0; i < coords; i++ ) {
      buffer[i] = aDataInputStream.readDouble();
    }

    return buffer;
  }
}
