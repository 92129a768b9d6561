package com.luciad.internal.format.sqlite.tiledb;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that buffers a given number of
 * bytes available at the end of the stream, so that a custom PNG chunk can be inserted
 * just before the image's end, without the need to read-to-end and save the entire image
 * first.
 */
public class ChunkTailOutputStream extends FilterOutputStream {

  private final ByteSegment[] tailSegments;
  private byte[] buffer;
  private int bufferIndex;
  private int bufferedCount;

  public static ChunkTailOutputStream forChunk(OutputStream aOutputStream, byte[] aData) {
    ByteSegment[] tailSegments = new ByteSegment[] {
            // When writing a PNG, we write a segment in front of the trailer.
            new ByteSegment(new byte[0], aData, 0, aData.length)
    };
    return new ChunkTailOutputStream(aOutputStream, tailSegments, PngImageCodec.TAIL_BUFFER_SIZE);
  }

  ChunkTailOutputStream(OutputStream aOutputStream, ByteSegment[] aTailSegments, int aBufferSize) {
    super(aOutputStream);
    tailSegments = aTailSegments;
    buffer = new byte[aBufferSize];
  }

  /*--- Overridden Methods ----------------------------------------------------------------------*/

  /**
   * Write an integer to the stream, buffering it if we have not yet
   * received enough bytes to write immediately.
   *
   * We assume that <code>aValue</code> is really just a byte, and we throw out the upper 3 bytes
   * of the int.
   */
  @Override
  public void write(int aValue) throws IOException {
    // Once full, the oldest byte is written out and replaced, keeping exactly the last
    // buffer.length bytes.
    if (bufferedCount == buffer.length) {
      if (bufferIndex == buffer.length) {
        bufferIndex = 0;
      }
      out.write(buffer[bufferIndex] & 0xFF);
      buffer[bufferIndex++] = (byte)aValue;
    } else {
      buffer[bufferIndex++] = (byte)aValue;
      bufferedCount++;
    }
  }

  @Override
  public void write(byte[] aBuffer, int aOffset, int aNumberOfBytes) throws IOException {
    // fill the buffer
    for (; bufferedCount<buffer.length && aNumberOfBytes>0; --aNumberOfBytes) {
      write(aBuffer[aOffset++] & 0xFF);
    }

    // Bytes that cannot be among the last buffer.length are written directly, after the old buffer
    // content to keep order.
    if (aNumberOfBytes > buffer.length) {
      flushBuffer();
      out.write(aBuffer, aOffset, aNumberOfBytes - buffer.length);
      aOffset += (aNumberOfBytes - buffer.length);
      aNumberOfBytes = buffer.length;
    }

    // write the rest directly into the buffer
    for (int ii=aOffset; aNumberOfBytes>0; --aNumberOfBytes) {
      write(aBuffer[ii++] & 0xFF);
    }
  }

  /**
   * Inserts the chunk data before the trailer, and flushes the trailer.
   */
  public void finish() throws IOException {
    // With fewer bytes than the buffer written, no segment is inserted and the buffered bytes are
    // never written.
    if (bufferedCount == buffer.length) {
      for (ByteSegment segment : tailSegments) {
        out.write(segment.prefix);
        out.write(segment.data, segment.offset, segment.length);
      }

      // and flush the trailer 
      flushBuffer();
    }
  }

  /**
   * Writes all of the buffered data regardless of how full it is.
   */
  private void flushBuffer() throws IOException {
    // write the ring buffer in order: first from the current index to the end, then the start
    out.write(buffer, bufferIndex, buffer.length - bufferIndex);
    out.write(buffer, 0, bufferIndex);
    bufferIndex = 0;
    bufferedCount = 0;
  }

}
