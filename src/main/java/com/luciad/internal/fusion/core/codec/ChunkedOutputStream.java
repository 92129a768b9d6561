package com.luciad.internal.fusion.core.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds back the last bytes of the output data, so that the {@link #finish()} call can output
 * the chunks before them.
 * <p/>
 * To write the held back bytes you should call {@link #finish()} when you've finished
 * writing data.
 */
public class ChunkedOutputStream extends FinishableOutputStream {
  private final Chunk[] chunks;
  /**
   * Ring of the last buffer.length bytes. While it fills, start is the fill index. Once it is
   * full, start points at the oldest byte.
   */
  private byte[] buffer;
  private int start;
  private int bufferCount;

  ChunkedOutputStream( OutputStream aOutputStream, Chunk[] aChunks, int aBufferSize ) {
    super( aOutputStream );
    chunks = aChunks;
    buffer = new byte[aBufferSize];
  }

  @Override
  public void write( int aByte ) throws IOException {
    // Once full, each new byte pushes the oldest held byte to out, so exactly buffer.length bytes
    // stay back.
    if ( bufferCount == buffer.length ) {
      // start reaches buffer.length right after the ring fills, so it wraps to 0 here.
      if ( start == buffer.length ) {
        start = 0;
      }
      out.write( buffer[start] & 255 );
      buffer[start++] = (byte) aByte;
    } else {
      buffer[start++] = (byte) aByte;
      ++bufferCount;
    }
  }

  @Override
  public void write( byte[] aBuffer, int aOffset, int aLength ) throws IOException {
    // The ring is filled first, so held bytes are never overtaken by the bulk write below.
    while ( bufferCount < buffer.length && aLength > 0 ) {
      write( aBuffer[aOffset++] & 0xff );
      --aLength;
    }
    // Example: with 2 held bytes, a 10-byte write flushes the 2 held bytes, sends 8 directly and
    // holds the last 2, keeping byte order.
    if ( aLength > buffer.length ) {
      flushBuffer();
      out.write( aBuffer, aOffset, aLength - buffer.length );
      aOffset += aLength - buffer.length;
      aLength = buffer.length;
    }
    while ( aLength > 0 ) {
      write( aBuffer[aOffset++] & 0xff );
      --aLength;
    }
  }

  /**
   * When this method is called the input data source has finished providing the data.
   */
  @Override
  public void finish() throws IOException {
    // The chunks go between the data already sent and the held-back tail.
    if ( bufferCount == buffer.length ) {
      //Write the chunks, followed by the held back bytes.
      for ( Chunk chunk : chunks ) {
        out.write( chunk.header );
        out.write( chunk.data, chunk.dataOffset, chunk.dataLength );
      }
      flushBuffer();
    }
  }

  private void flushBuffer() throws IOException {
    // Oldest first: from start to the end, then the wrapped part before start.
    out.write( buffer, start, buffer.length - start );
    out.write( buffer, 0, start );
    start = 0;
    bufferCount = 0;
  }

  /**
   * Wraps the output stream so that the additional data is written in segments just before the last two bytes.
   * If {@code aAdditionalChunk} is null, a {@code PassThroughOutputStream} is returned.
   *
   * @param aOutputStream     The output stream.
   * @param aAdditionalChunk  The additional data which will be added on output.
   * @param aAdditionalLength The amount of bytes from the additional chunk which should be used.
   * @return The outputstream.
   */
  public static FinishableOutputStream wrap( OutputStream aOutputStream, byte[] aAdditionalChunk, int aAdditionalLength ) {
    if ( aAdditionalChunk == null ) {
      return new PassThroughOutputStream( aOutputStream );
    }
    // Each segment carries at most 65519 data bytes, so 16 plus that fits the two-byte segment
    // length of 65535. Example: 70000 bytes give 69999 / 65519 + 1 = 2 chunks, of 65519 and 4481
    // bytes. A length of 0 still gives one empty chunk.
    int chunkCount = ( aAdditionalLength - 1 ) / 65519 + 1;
    Chunk[] chunks = new Chunk[chunkCount];
    int offset = 0;
    for ( int i = 0; i != chunkCount; i++ ) {
      //Segment header: marker, segment length, identifier, total data length and offset of this part.
      byte[] header = {-1, -27, 0, 0, 76, 117, 99, 105, 97, 100, 0, 0, 0, 0, 0, 0, 0, 0};
      // Each chunk gets its own header array, because its length and offset bytes differ.
      int length = Math.min( 65519, aAdditionalLength - offset );
      int segmentLength = 16 + length;
      // Big-endian fields: segment length at 2 to 3, total length at 10 to 13, and this part's
      // offset at 14 to 17.
      header[2] = (byte) ( segmentLength >>> 8 & 0xff );
      header[3] = (byte) ( segmentLength & 0xff );
      header[10] = (byte) ( aAdditionalLength >>> 24 & 0xff );
      header[11] = (byte) ( aAdditionalLength >>> 16 & 0xff );
      header[12] = (byte) ( aAdditionalLength >>> 8 & 0xff );
      header[13] = (byte) ( aAdditionalLength & 0xff );
      header[14] = (byte) ( offset >>> 24 & 0xff );
      header[15] = (byte) ( offset >>> 16 & 0xff );
      header[16] = (byte) ( offset >>> 8 & 0xff );
      header[17] = (byte) ( offset & 0xff );
      chunks[i] = new Chunk( header, aAdditionalChunk, offset, length );
      offset += length;
    }
    // The last two bytes are held back, so the segments land just before them.
    return new ChunkedOutputStream( aOutputStream, chunks, 2 );
  }

  /**
   * Wraps the output stream so that the additional data is written, without a header, before the last
   * twelve bytes.
   *
   * @param aOutputStream     The output stream.
   * @param aAdditionalChunk  The additional data which will be added on output.
   * @param aAdditionalSize   The amount of bytes from the additional chunk which should be used.
   * @return The outputstream to use for writing.
   */
  public static ChunkedOutputStream wrapSingleChunk( OutputStream aOutputStream, byte[] aAdditionalChunk, int aAdditionalSize ) {
    // With an empty header the data is written raw. The last twelve bytes are held back.
    Chunk chunk = new Chunk( new byte[0], aAdditionalChunk, 0, aAdditionalSize );
    Chunk[] chunks = {chunk};
    return new ChunkedOutputStream( aOutputStream, chunks, 12 );
  }
}
