package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.repository.codec.ImageIOCodec;
import com.luciad.internal.earth.util.TLinEarthImageUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes and decodes images, writing the alpha channel separately from the image content. This codec can be used
 * to support transparent images while using an image format that doesn't have native support for
 * transparency, like JPEG. In order to reduce the size of the alpha channel data, it is RLE-encoded.
 * For mostly opaque images, this allows storing an encoded alpha channel that is very small. Note also
 * that the {@link BufferedImage} data is written as an opaque image.
 * <p>
 * The image content itself is encoded with the configured image format, so it may be lossy (for example
 * when JPEG is used).
 * </p>
 */
public class TLcdEarthSeparateAlphaImageTileDataCodec implements ILcdEarthTileDataCodec {

  /**
   * Format of the decoded tile data: {@link BufferedImage}.
   */
  private static final TLcdEarthTileFormat FORMAT = new TLcdEarthTileFormat(BufferedImage.class);

  /**
   * This is the name of the image format to use for encoding the tile data.
   */
  private final String formatName;

  /**
   * ImageIO codec used.
   */
  private final ImageIOCodec imageCodec;

  /**
   * Format of the encoded data.
   */
  private final TLcdEarthTileFormat encodedDataFormat;

  /**
   * The marker that will be written to the stream, to indicate that no alpha channel information
   * is available.
   */
  private static final int NO_ALPHA_MARKER = 0;

  /**
   * The marker that will be written to the stream, to indicate that alpha channel information
   * is available.
   */
  private static final int ALPHA_MARKER = 1;

  /**
   * Size in bytes of the RLE chunk buffer on both sides. It is even, so it always fills with whole
   * (alpha, count) pairs: at most 512 runs per chunk.
   */
  private static final int DEFAULT_BUFFER_SIZE = 1024;

  /**
   * Creates a new codec. <code>JPEG</code> will be used for encoding the
   * image data.
   */
  public TLcdEarthSeparateAlphaImageTileDataCodec() {
    // Lower-case name, so this takes the JPEG branch of the one-argument constructor and gets
    // quality 0.9.
    this( "jpeg" );
  }

  /**
   * Creates a new codec with the given image format.
   *
   * @param aFormat One of the supported image I/O formats, such as <code>"JPEG"</code>.
   */
  public TLcdEarthSeparateAlphaImageTileDataCodec( String aFormat ) {
    // The lower-cased name is the one passed to ImageIO and reported by the encoded format and
    // toString.
    this.formatName = aFormat.toLowerCase();

    if ("jpeg".equalsIgnoreCase( aFormat ) ) {
      //make sure there is good quality on jpegs
      imageCodec = new ImageIOCodec( formatName, 0.9f, true );
    } else {
      imageCodec = new ImageIOCodec( formatName, true );
    }

    // The suffix keeps this encoded format distinct from plain image data of the same image
    // format.
    this.encodedDataFormat = new TLcdEarthTileFormat( formatName + " with separate alpha" );
  }

  /**
   * Creates a new codec with the given quality.
   *
   * @param aFormat    One of the supported image I/O formats, such as <code>"JPEG"</code>.
   * @param aQuality   quality value in [0,1]:<br/>
   *                   1.0 for the best quality and highest disk consumption,<br/>
   *                   0.0 for the worst quality and lowest disk consumption.
   */
  public TLcdEarthSeparateAlphaImageTileDataCodec( String aFormat, float aQuality ) {
    // Unlike the one-argument constructor, the name is kept as given and the encoded format has no
    // suffix, so the two constructors report different encoded formats for the same image format.
    this.formatName = aFormat;
    imageCodec = new ImageIOCodec( formatName, aQuality, true );
    this.encodedDataFormat = new TLcdEarthTileFormat( formatName );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object decodeTileData( InputStream aSource ) throws IOException {
    // Stream layout: one marker byte; only after ALPHA_MARKER come length-prefixed RLE chunks
    // ending in a zero length; then the image. Alpha must be read first so the image reader starts
    // at the image bytes.
    Object alphaChannel = readAlphaChannel( aSource );
    BufferedImage img = imageCodec.read( aSource );
    return applyAlphaChannel( img, alphaChannel );
  }

  /**
   * Reads/decodes the alpha channel from the stream.
   *
   * @param aInputStream The stream to read the data from.
   * @return A structure holding the alpha channel data.
   * @throws IOException If an I/O error occurs.
   */
  private Object readAlphaChannel( InputStream aInputStream ) throws IOException {
    // An empty stream yields -1 here, which matches neither marker and ends in
    // IllegalArgumentException rather than IOException.
    int firstByte = aInputStream.read();
    if ( firstByte == NO_ALPHA_MARKER ) {
      return null;
    }

    if ( firstByte != ALPHA_MARKER ) {
      throw new IllegalArgumentException( "Invalid format" );
    }

    // DataInputStream does not read ahead, so after the terminating zero length the image reader
    // starts exactly at the image bytes.
    DataInputStream dataInputStream = new DataInputStream( aInputStream );
    // Each chunk starts with a big-endian int byte count; a count of 0 ends the alpha data.
    int num = readChunkLength( dataInputStream, 0 );

    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    int bufferOffset = 0;

    while ( num > 0 ) {
      if ( bufferOffset == buffer.length ) {
        // Doubles, capped at the bytes announced so far, so a corrupt huge length is not allocated
        // at once. Example: 1024 read and 600 pending gives 1624, not 2048.
        byte[] newBuffer = new byte[ (int) Math.min( (long) bufferOffset + num, 2L * buffer.length ) ];
        System.arraycopy( buffer, 0, newBuffer, 0, bufferOffset );
        buffer = newBuffer;
      }

      int numRead = dataInputStream.read( buffer, bufferOffset, Math.min( num, buffer.length - bufferOffset ) );

      if ( numRead == -1 ) {
        throw new EOFException();
      } else {
        num -= numRead;
        bufferOffset += numRead;

        // A chunk is complete; the next length is checked against the running total.
        if ( num == 0 ) {
          num = readChunkLength( dataInputStream, bufferOffset );
        }
      }
    }

    // Chunks are concatenated; only the first bufferOffset bytes are valid, and the rest is spare
    // capacity.
    return new EncodedAlpha( buffer, 0, bufferOffset );
  }

  /**
   * Rejects negative lengths and any length that would push the running total past
   * Integer.MAX_VALUE.
   */
  private static int readChunkLength( DataInputStream aInputStream, int aBytesRead ) throws IOException {
    int length = aInputStream.readInt();
    if ( length < 0 || (long) aBytesRead + length > Integer.MAX_VALUE ) {
      throw new IOException( "Invalid format" );
    }
    return length;
  }

  /**
   * Applies the given alpha channel to the image, after optimizing the image with
   * {@link TLinEarthImageUtil}.
   *
   * @param aImg          The decoded image.
   * @param aAlphaChannel The alpha channel object.
   * @return The image to be used. This may or may not be the given image.
   * @throws IOException if an errror occurs.
   */
  @SuppressWarnings( "CastCanBeRemovedNarrowingVariableType" )
  private BufferedImage applyAlphaChannel( BufferedImage aImg, Object aAlphaChannel ) throws IOException {
    // Alpha goes onto the optimized image, not the decoded one, and only its four ARGB/ABGR
    // layouts are accepted.
    BufferedImage optimizedImage = TLinEarthImageUtil.optimizeImage( aImg, true );

    if ( aAlphaChannel == null ) {
      return optimizedImage;
    }

    int imgType = optimizedImage.getType();
    EncodedAlpha encodedAlpha = (EncodedAlpha) aAlphaChannel;
    byte[] encodedAlphaBytes = encodedAlpha.getBytes();
    int numEncodedAlphaBytes = encodedAlpha.getLength();

    DataBuffer dataBuffer = optimizedImage.getRaster().getDataBuffer();
    // Runs are (alpha, count) byte pairs applied in pixel order, with count unsigned 0..255. A
    // trailing odd byte is ignored, a run longer than the remaining pixels is rejected, and pixels
    // after the last run keep their alpha.
    if ( imgType == BufferedImage.TYPE_INT_ARGB ||
         imgType == BufferedImage.TYPE_INT_ARGB_PRE ) {
      int dataBufferOffset = 0;
      int[] ints = ( (DataBufferInt) dataBuffer ).getData();

      for ( int i = 0; i + 1 < numEncodedAlphaBytes; i += 2 ) {
        byte currByte = encodedAlphaBytes[ i ];
        int currByteCount = encodedAlphaBytes[ i + 1 ] & 0xff;
        if ( currByteCount > ints.length - dataBufferOffset ) {
          throw new IOException( "Invalid alpha channel data" );
        }

        // Replaces the top 8 bits and keeps RGB; e.g. alpha 0x80 on 0xFF123456 gives 0x80123456.
        int alphaBits = ( currByte & 0xff ) << 24;
        for ( int j = 0; j < currByteCount; j++ ) {
          ints[ dataBufferOffset + j ] = ( alphaBits | ( ints[ dataBufferOffset + j ] & 0x00ffffff ) );
        }

        dataBufferOffset += currByteCount;
      }
    } else if ( imgType == BufferedImage.TYPE_4BYTE_ABGR || imgType == BufferedImage.TYPE_4BYTE_ABGR_PRE ) {
      int dataBufferOffset = 0;
      // ABGR keeps alpha in the first byte of each 4-byte pixel, hence the stride of 4.
      byte[] bytes = ( (DataBufferByte) dataBuffer ).getData();

      for ( int i = 0; i + 1 < numEncodedAlphaBytes; i += 2 ) {
        byte currByte = encodedAlphaBytes[ i ];
        int currByteCount = encodedAlphaBytes[ i + 1 ] & 0xff;
        // Divides by 4 to count whole pixels left, since each run step consumes 4 bytes.
        if ( currByteCount > ( bytes.length - dataBufferOffset ) / 4 ) {
          throw new IOException( "Invalid alpha channel data" );
        }

        for ( int j = 0; j < currByteCount; j++ ) {
          bytes[ dataBufferOffset + j * 4 ] = currByte;
        }

        dataBufferOffset += currByteCount * 4;
      }
    } else {
      // Only the four layouts above can take the alpha; any other type fails after the image has
      // been fully decoded.
      throw new IllegalStateException( "Unsupported image type: " + imgType );
    }

    return optimizedImage;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void encodeTileData( Object aTileData, OutputStream aDestination ) throws IOException {
    BufferedImage img = (BufferedImage) aTileData;
    // The alpha block is written before the image so it precedes it in the stream, as
    // decodeTileData expects.
    BufferedImage opaqueImg = writeAlphaChannel( img, aDestination );
    imageCodec.write( opaqueImg, aDestination );
  }

  /**
   * Encodes and creates the alpha channel, as well as a new, opaque tile.
   *
   * @param aImg         The image to be encoded.
   * @param aDestination The stream to be used to write the alpha channel data to.
   * @return An image that has the same image data contents, but no alpha channel.
   * @throws IOException If an I/O error occurs.
   */
  @SuppressWarnings( "CastCanBeRemovedNarrowingVariableType" )
  private BufferedImage writeAlphaChannel( BufferedImage aImg, OutputStream aDestination ) throws IOException {
    // An image declaring OPAQUE gets only the marker and is handed to the image writer unchanged.
    if ( aImg.getTransparency() == BufferedImage.OPAQUE ) {
      aDestination.write( NO_ALPHA_MARKER );
      return aImg;
    }

    int imgType = aImg.getType();
    int newImgType = imgType;

    //except for those, which already have separate alpha supported, only support INT_ARGB.
    switch ( imgType ) {
      case BufferedImage.TYPE_INT_ARGB:
      case BufferedImage.TYPE_4BYTE_ABGR:
        break;

      // Redrawn as non-premultiplied so the colour bytes copied to the opaque image are not scaled
      // by alpha.
      case BufferedImage.TYPE_4BYTE_ABGR_PRE:
        newImgType = BufferedImage.TYPE_4BYTE_ABGR;
        break;

      // Every other type, including TYPE_INT_ARGB_PRE, is redrawn into TYPE_INT_ARGB so the loop
      // below sees non-premultiplied ARGB ints.
      default:
        newImgType = BufferedImage.TYPE_INT_ARGB;
        break;
    }

    BufferedImage newImg = aImg;
    if ( newImgType != imgType ) {
      newImg = new BufferedImage( aImg.getWidth(),
                                  aImg.getHeight(),
                                  newImgType );
      Graphics2D g2d = newImg.createGraphics();
      g2d.drawImage( aImg, 0, 0, aImg.getWidth(), aImg.getHeight(), null );
      g2d.dispose();
    }

    int imgWidth = newImg.getWidth();
    int imgHeight = newImg.getHeight();

    if ( newImgType == BufferedImage.TYPE_INT_ARGB ) {
      int[] ints = ( (DataBufferInt) newImg.getRaster().getDataBuffer() ).getData();

      boolean fullyOpaque = true;
      // The opaque copy keeps the RGB bits; the image writer gets this copy whether or not alpha
      // is written.
      BufferedImage opaqueImg = new BufferedImage( imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB );
      int[] opaqueInts = ( (DataBufferInt) opaqueImg.getRaster().getDataBuffer() ).getData();

      for ( int i = 0; i < ints.length; i++ ) {
        opaqueInts[ i ] = ( ints[ i ] & 0x00ffffff );
        // An image whose type allows transparency but whose pixels all have alpha 255 still writes
        // only NO_ALPHA_MARKER.
        fullyOpaque &= ( ( ( ints[ i ] >> 24 ) & 0xff ) == 0xff );
      }

      if ( fullyOpaque ) { //no alpha channel written.
        aDestination.write( NO_ALPHA_MARKER );
        return opaqueImg;
      } else {

        DataOutputStream dataOutputStream = new DataOutputStream( aDestination );
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int bufferIndex = 0;
        int intIndex = 0;

        aDestination.write( ALPHA_MARKER );

        // Each pass emits one run of equal alpha, capped at 255 so the count fits in one unsigned
        // byte. Example: 65,536 pixels of alpha 0 give 257 runs of 255 plus one of 1, i.e. 516
        // bytes in one chunk.
        while ( intIndex < ints.length ) {
          int currByte = ( ints[ intIndex ] >> 24 ) & 0xff;
          int nextByte;
          int currByteCount = 0;

          while ( intIndex < ints.length && currByteCount < 255 ) {
            nextByte = ( ints[ intIndex ] >> 24 ) & 0xff;

            if ( nextByte != currByte ) {
              break;
            }
            intIndex++;
            currByteCount++;
          }

          buffer[ bufferIndex++ ] = (byte) currByte;
          buffer[ bufferIndex++ ] = (byte) currByteCount;

          // Flushes when the buffer is full or the last pixel is consumed, so the final partial
          // chunk is not dropped.
          if ( bufferIndex == buffer.length || intIndex == ints.length ) {
            dataOutputStream.writeInt( bufferIndex );
            dataOutputStream.write( buffer, 0, bufferIndex );
            bufferIndex = 0;
          }
        }

        // The zero length ends the chunk list for readChunkLength.
        dataOutputStream.writeInt( 0 ); //no more data
        return opaqueImg;
      }
    } else {
      byte[] bytes = ( (DataBufferByte) newImg.getRaster().getDataBuffer() ).getData();

      boolean fullyOpaque = true;
      BufferedImage opaqueImg =
          new BufferedImage( imgWidth, imgHeight,
                             BufferedImage.TYPE_3BYTE_BGR );
      byte[] opaqueBytes = ( (DataBufferByte) opaqueImg.getRaster().getDataBuffer() ).getData();

      // Copies B, G, R from bytes 1..3 of each ABGR pixel and tests alpha byte 0.
      for ( int i = 0; i < imgWidth * imgHeight; i++ ) {
        fullyOpaque &= ( bytes[ i * 4 ] == (byte) 0xff );//buffer type: ABGR.
        opaqueBytes[ i * 3 ] = bytes[ i * 4 + 1 ];//opaque buffer type: BGR
        opaqueBytes[ i * 3 + 1 ] = bytes[ i * 4 + 2 ];
        opaqueBytes[ i * 3 + 2 ] = bytes[ i * 4 + 3 ];
      }

      if ( fullyOpaque ) { //no alpha channel written.
        aDestination.write( NO_ALPHA_MARKER );
        return opaqueImg;
      } else {
        //RLE encoder of the alpha bytes.

        DataOutputStream dataOutputStream = new DataOutputStream( aDestination );
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int bufferIndex = 0;
        int byteIndex = 0;

        // The wrapper is unbuffered, so the marker still reaches the stream ahead of the chunks.
        dataOutputStream.write( ALPHA_MARKER );

        while ( byteIndex < bytes.length ) {
          byte currByte = bytes[ byteIndex ];
          byte nextByte;
          int currByteCount = 0;

          while ( byteIndex < bytes.length && currByteCount < 255 ) {
            nextByte = bytes[ byteIndex ];

            if ( nextByte != currByte ) {
              break;
            }
            // Jumps to the next pixel's alpha byte. Since bytes.length is a multiple of 4, the
            // index lands exactly on it.
            byteIndex += 4;
            currByteCount++;
          }

          buffer[ bufferIndex++ ] = currByte;
          buffer[ bufferIndex++ ] = (byte) currByteCount;

          if ( bufferIndex == buffer.length || byteIndex == bytes.length ) {
            dataOutputStream.writeInt( bufferIndex );
            dataOutputStream.write( buffer, 0, bufferIndex );
            bufferIndex = 0;
          }
        }

        dataOutputStream.writeInt( 0 ); //no more data
        return opaqueImg;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return FORMAT;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return encodedDataFormat;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append( "TLcdEarthSeparateAlphaImageTileDataCodec" )
        .append( "{format='" ).append( formatName ).append( '\'' )
        .append( '}' );
    return sb.toString();
  }

  /**
   * Class that defines a simple structure to encode alpha channel data in memory.
   */
  private static class EncodedAlpha {
    private final byte[] bytes;
    private final int fOffset;
    private final int fLength;

    public EncodedAlpha( byte[] aBytes, int aOffset, int aLength ) {
      this.bytes = aBytes;
      this.fOffset = aOffset;
      this.fLength = aLength;
    }

    public byte[] getBytes() {
      return bytes;
    }

    public int getOffset() {
      return fOffset;
    }

    public int getLength() {
      return fLength;
    }
  }
}
