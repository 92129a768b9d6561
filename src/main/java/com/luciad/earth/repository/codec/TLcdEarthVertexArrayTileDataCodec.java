/*
 * Reads and writes a vertex array tile as a binary record through DataInputStream and
 * DataOutputStream, so every value is big-endian. Encoding writes the two-character tag "va", the
 * vertex format and primitive type, the float count and the floats, then the coordinate origin and
 * the bounds as doubles. Decoding reads the same fields in the same order into a new or supplied
 * vertex array and rejects a wrong tag or an impossible count with IOException. The two format
 * getters tie the "VertexArray" data format to the vertex array class.
 */
package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthVertexArray;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Codec for vertex array tile data.<br>
 * <br>
 * The vertex array is written out like this:<br>
 * {@code
 *   char magicV;
 *   char magicA;
 *   int vertexFormat;
 *   int primitiveType;
 *   int floatCount;
 *   float[] vertices;
 *   double coordinateOriginX;
 *   double coordinateOriginY;
 *   double coordinateOriginZ;
 *   double boundsX;
 *   double boundsY;
 *   double boundsZ;
 *   double boundsWidth;
 *   double boundsHeight;
 *   double boundsDepth;}
 */
public class TLcdEarthVertexArrayTileDataCodec implements ILcdEarthTileDataCodec {

  /**
   * Used when decoding finds a wrong tag or a bad float count.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEarthVertexArrayTileDataCodec.class.getName() );

  @Override
  public Object decodeTileData( InputStream aSource ) throws IOException {
    // A fresh vertex array is filled for each call.
    return decodeVertices( new DataInputStream( aSource ), new TLcdEarthVertexArray() );
  }

  @Override
  public void encodeTileData( Object aTile, OutputStream aOutputStream ) throws IOException {
    if ( !( aTile instanceof TLcdEarthVertexArray ) ) {
      // A null tile fails here with NullPointerException from getClass, because instanceof is
      // false for null.
      throw new IllegalArgumentException( "Can only encode TLcdEarthVertexArray instances, not " + aTile.getClass() );
    }
    encodeVertices( (TLcdEarthVertexArray) aTile, aOutputStream );
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return new TLcdEarthTileFormat( TLcdEarthVertexArray.class );
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return new TLcdEarthTileFormat( "VertexArray" );
  }

  /**
   * The passed array is filled in place and also returned, so subclasses can decode into an
   * instance they supply.
   */
  protected TLcdEarthVertexArray decodeVertices( final DataInputStream aDataInputStream, TLcdEarthVertexArray aVertexArraySFCT ) throws IOException {
    // check the magic number
    char charV = aDataInputStream.readChar();
    // readChar consumes two bytes, so the tag takes four bytes; the second character is read only
    // if the first one matches.
    if ( 'v' != charV || 'a' != aDataInputStream.readChar() ) {
      sLogger.error( "Tile data in wrong format." );
      throw new IOException( "Tile data in wrong format." );
    }
    aVertexArraySFCT.setVertexFormat( aDataInputStream.readInt() );
    aVertexArraySFCT.setPrimitiveType( aDataInputStream.readInt() );
    // read the vertices
    int count = aDataInputStream.readInt();
    // The upper bound keeps count * 4 within int range: 536870911 * 4 = 2147483644.
    if ( count < 0 || count > Integer.MAX_VALUE / 4 ) {
      sLogger.error( "Tile data in wrong format." );
      throw new IOException( "Tile data in wrong format." );
    }
    // Reads exactly count * 4 bytes or throws EOFException.
    byte[] l_vertexData = readBytes( aDataInputStream, count * 4 );

    float[] l_verts = new float[ count ];
    // ByteBuffer.wrap is big-endian by default, matching the byte order DataOutputStream used when
    // the floats were written.
    FloatBuffer floatBuffer = ByteBuffer.wrap( l_vertexData ).asFloatBuffer();
    floatBuffer.rewind();
    floatBuffer.get( l_verts );
    aVertexArraySFCT.setVertices( FloatBuffer.wrap( l_verts ) );
    // Java evaluates arguments left to right, so x, y and z are read in the order they were
    // written.
    TLcdXYZPoint coordinateOrigin = new TLcdXYZPoint(
            aDataInputStream.readDouble(),
            aDataInputStream.readDouble(),
            aDataInputStream.readDouble() );
    aVertexArraySFCT.setCoordinateOrigin( coordinateOrigin );
    // Reads location x, y, z and then width, height, depth, the order encodeVertices writes them.
    TLcdXYZBounds bounds = new TLcdXYZBounds(
            aDataInputStream.readDouble(),
            aDataInputStream.readDouble(),
            aDataInputStream.readDouble(),
            aDataInputStream.readDouble(),
            aDataInputStream.readDouble(),
            aDataInputStream.readDouble() );
    aVertexArraySFCT.setBounds( bounds );
    return aVertexArraySFCT;
  }

  private static byte[] readBytes( DataInputStream aDataInputStream, int aLength ) throws IOException {
    // The initial capacity is capped at 64 KiB, so a large declared count allocates memory only as
    // bytes actually arrive.
    ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( aLength, 65536 ) );
    byte[] buffer = new byte[ 8192 ];
    int remaining = aLength;
    while ( remaining > 0 ) {
      // A read may return fewer bytes than requested, so the loop continues until all of aLength
      // is consumed.
      int read = aDataInputStream.read( buffer, 0, Math.min( buffer.length, remaining ) );
      if ( read < 0 ) {
        throw new EOFException();
      }
      out.write( buffer, 0, read );
      remaining -= read;
    }
    return out.toByteArray();
  }

  private void encodeVertices( TLcdEarthVertexArray aVertexArray, OutputStream aOutputStream ) throws IOException {
    DataOutputStream dataStream = new DataOutputStream( aOutputStream );
    // write the magic number
    dataStream.writeChars( "va" );
    dataStream.writeInt( aVertexArray.getVertexFormat() );
    dataStream.writeInt( aVertexArray.getPrimitiveType() );
    FloatBuffer vertices = aVertexArray.getVertices();
    // write the number of floats
    dataStream.writeInt( vertices.capacity() );
    // write the vertices
    byte[] bytes = new byte[ vertices.capacity() * 4 ];
    vertices.rewind();
    // put advances the source buffer's position, so the next rewind leaves the caller's buffer
    // back at position 0.
    ByteBuffer.wrap( bytes ).asFloatBuffer().put( vertices );
    vertices.rewind();
    dataStream.write( bytes );
    ILcdPoint coordinateOrigin = aVertexArray.getCoordinateOrigin();

    dataStream.writeDouble( coordinateOrigin.getX() );
    dataStream.writeDouble( coordinateOrigin.getY() );
    dataStream.writeDouble( coordinateOrigin.getZ() );
    ILcdBounds bounds = aVertexArray.getBounds();
    // The bounds are written as location x, y, z followed by width, height and depth.
    dataStream.writeDouble( bounds.getLocation().getX() );
    dataStream.writeDouble( bounds.getLocation().getY() );
    dataStream.writeDouble( bounds.getLocation().getZ() );
    dataStream.writeDouble( bounds.getWidth() );
    dataStream.writeDouble( bounds.getHeight() );
    dataStream.writeDouble( bounds.getDepth() );
  }
}
