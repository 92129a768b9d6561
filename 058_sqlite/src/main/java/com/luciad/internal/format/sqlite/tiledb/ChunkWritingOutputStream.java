/*
 * Passes bytes on through a ring buffer, so the most recent bufferSize bytes are always held back
 * until finish writes the segments and then releases them. forChunk sizes the buffer to
 * chunkOverhead, the size of an empty end chunk, so the added chunk lands just before it.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//holds back the last bytes written so that the segments can be inserted before them
public class ChunkWritingOutputStream extends FilterOutputStream {

  private final ChunkSegment[] segments;
  private byte[] buffer;
  /**
   * Next slot to fill. Once the buffer is full it also marks the oldest held byte, which the next
   * write emits first.
   */
  private int fIndex;
  private int bufferedCount;

  public static ChunkWritingOutputStream forChunk(OutputStream out, byte[] suffix) {
    ChunkSegment segment = new ChunkSegment(new byte[]{}, suffix, 0, suffix.length);
    return new ChunkWritingOutputStream(out, new ChunkSegment[]{segment}, TilePngCodec.chunkOverhead);
  }

  ChunkWritingOutputStream(OutputStream out, ChunkSegment[] segments, int bufferSize) {
    super(out);
    this.segments = segments;
    buffer = new byte[bufferSize];
  }

  @Override
  public void write(int b) throws IOException {
    // Buffer full: emit the oldest byte and reuse its slot, wrapping fIndex to 0 first if it
    // reached the end.
    if (bufferedCount == buffer.length) {
      if (fIndex == buffer.length) {
        fIndex = 0;
      }
      out.write(buffer[fIndex] & 0xff);
      buffer[fIndex++] = (byte) b;
    } else {
      buffer[fIndex++] = (byte) b;
      bufferedCount++;
    }
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    // After this loop the buffer is full or the input is used up.
    while (bufferedCount < buffer.length && len > 0) {
      write(b[off++] & 0xff);
      len--;
    }
    // more data than fits in the buffer
    if (len > buffer.length) {
      // write out the buffered bytes first
      flushBuffer();
      // write the non-buffered part
      out.write(b, off, len - buffer.length);
      off += len - buffer.length;
      len = buffer.length;
    }
    while (len > 0) {
      write(b[off++] & 0xff);
      len--;
    }
  }

  /**
   * Segments are emitted only when a full buffer's worth was written. With fewer bytes, finish
   * writes nothing, not even the held bytes.
   */
  public void finish() throws IOException {
    if (bufferedCount == buffer.length) {
      for (ChunkSegment segment : segments) {
        out.write(segment.prefix);
        out.write(segment.data, segment.offset, segment.length);
      }
      flushBuffer();
    }
  }

  private void flushBuffer() throws IOException {
    // Oldest bytes run from fIndex to the end and newer ones from 0, so two writes restore the
    // original order.
    out.write(buffer, fIndex, buffer.length - fIndex);
    out.write(buffer, 0, fIndex);
    fIndex = 0;
    bufferedCount = 0;
  }

}
