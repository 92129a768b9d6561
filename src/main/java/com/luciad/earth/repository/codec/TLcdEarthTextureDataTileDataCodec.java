/*
 * Serializes TLcdEarthTextureData in a fixed binary layout: the chars 't' and 'x', an int byte
 * count, the raw pixel bytes, six ints (internal format, width, height, border, pixel format,
 * pixel type) and three booleans, the first always false. writeTextureData and readTextureData
 * mirror that order field by field, so a change to one must be made in the other as well. Only
 * texture data backed by a ByteBuffer can be encoded.
 */
package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * <p>
 * Codec that can be used to read and write data for a texture tile. The tile
 * data is described as a {@link com.luciad.earth.tileset.datatype.TLcdEarthTextureData} object containing a number of pixels.
 * </p>
 */
public class TLcdEarthTextureDataTileDataCodec implements ILcdEarthTileDataCodec {

  @Override
  public Object decodeTileData( InputStream aSource ) throws IOException {
    return readTextureData( aSource );
  }

  @Override
  public void encodeTileData( Object aTile, OutputStream aDestination ) throws IOException {
    if ( !( aTile instanceof TLcdEarthTextureData ) ) {
      throw new IllegalArgumentException( "Can only encode TLcdEarthTextureData instances, not " + aTile.getClass() );
    }
    writeTextureData( ( TLcdEarthTextureData ) aTile, aDestination );
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return new TLcdEarthTileFormat( TLcdEarthTextureData.class );
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return new TLcdEarthTileFormat( "TextureData" );
  }

  private TLcdEarthTextureData readTextureData( InputStream aSource ) throws IOException {
    DataInputStream dataStream = new DataInputStream( aSource );

    // writeChars wrote 't' and 'x' as two-byte chars, so they are read back with one readChar
    // each; any other value ends decoding with an IOException.
    if ( 't' != dataStream.readChar() ) {
      throw new IOException( "File in wrong format." );
    }
    if ( 'x' != dataStream.readChar() ) {
      throw new IOException( "File in wrong format." );
    }

    // capacity is the exact number of pixel bytes that follow; readBytes rejects a negative count
    // before allocating anything.
    int capacity = dataStream.readInt();
    byte[] bytes = readBytes( dataStream, capacity );
    ByteBuffer buffer = ByteBuffer.wrap( bytes );
    buffer.rewind();

    int internalFormat = dataStream.readInt();
    int width = dataStream.readInt();
    int height = dataStream.readInt();
    int border = dataStream.readInt();
    int pixelFormat = dataStream.readInt();
    int pixelType = dataStream.readInt();
    // unused flag, always written as false
    dataStream.readBoolean();
    boolean compressed = dataStream.readBoolean();
    boolean flipVertically = dataStream.readBoolean();

    return new TLcdEarthTextureData(
        internalFormat,
        width, height,
        border,
        pixelFormat,
        pixelType,
        compressed,
        flipVertically,
        buffer
    );
  }

  /**
   * Grows the array by doubling from at most 8192 bytes, so memory grows only as bytes actually
   * arrive, and an oversized length fails with EOFException once the stream runs out. For aLength
   * 20000 the array goes 8192, 16384, then 20000. A length of 0 returns an empty array without
   * reading.
   */
  private static byte[] readBytes( DataInputStream aInputStream, int aLength ) throws IOException {
    if ( aLength < 0 ) {
      throw new IOException( "File in wrong format." );
    }
    byte[] bytes = new byte[ Math.min( aLength, 8192 ) ];
    int offset = 0;
    while ( offset < aLength ) {
      if ( offset == bytes.length ) {
        bytes = Arrays.copyOf( bytes, (int) Math.min( (long) aLength, 2L * bytes.length ) );
      }
      // read may return fewer bytes than requested, so the loop continues until offset reaches
      // aLength.
      int numRead = aInputStream.read( bytes, offset, bytes.length - offset );
      if ( numRead < 0 ) {
        throw new EOFException();
      }
      offset += numRead;
    }
    return bytes;
  }

  private void writeTextureData( TLcdEarthTextureData aTextureData, OutputStream aOutputStream ) throws IOException {
    if ( !( aTextureData.getBuffer() instanceof ByteBuffer ) ) {
      throw new IllegalArgumentException( "Only supports bytebuffers." );
    }

    DataOutputStream dataStream = new DataOutputStream( aOutputStream );

    dataStream.writeChars( "tx" );

    ByteBuffer textureBuffer = (ByteBuffer) aTextureData.getBuffer();
    // Copying through a duplicate cleared to full capacity takes every byte from 0 to capacity,
    // whatever the original buffer's limit is, and leaves that limit untouched. The length written
    // next is the same capacity.
    byte[] bytes = new byte[ textureBuffer.capacity() ];
    textureBuffer.rewind();
    textureBuffer.duplicate().clear().get( bytes );

    dataStream.writeInt( textureBuffer.capacity() );
    dataStream.write( bytes );
    // Leaves the caller's buffer positioned at 0 after encoding.
    textureBuffer.rewind();

    dataStream.writeInt( aTextureData.getInternalFormat() );
    dataStream.writeInt( aTextureData.getWidth() );
    dataStream.writeInt( aTextureData.getHeight() );
    dataStream.writeInt( aTextureData.getBorder() );
    dataStream.writeInt( aTextureData.getPixelFormat() );
    dataStream.writeInt( aTextureData.getPixelType() );
    // Placeholder for the flag that readTextureData skips; it must stay so the two booleans after
    // it line up.
    dataStream.writeBoolean( false );
    dataStream.writeBoolean( aTextureData.isDataCompressed() );
    dataStream.writeBoolean( aTextureData.isMustFlipVertically() );
  }
}
