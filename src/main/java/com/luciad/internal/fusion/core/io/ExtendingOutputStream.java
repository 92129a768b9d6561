/*
 * Delays everything written to the delegate by a fixed number of trailing bytes, so extra chunks
 * can be inserted just before the end of the encoded data. write keeps the newest fBuffer.length
 * bytes in a circular buffer and forwards older ones. finish then writes each Chunk's marker and
 * data slice, followed by the held-back bytes. createMultiSegmentStream builds JPEG APP5 segments
 * placed before the last 2 bytes, createSingleSegmentStream inserts raw data before the last 12,
 * and a null extension yields a pass-through stream.
 */
package com.luciad.internal.fusion.core.io;

import java.io.IOException;
import java.io.OutputStream;

public class ExtendingOutputStream extends FinishableOutputStream {
  private final Chunk[] extensions;
  /**
   * Circular hold-back buffer; once full, fIndex marks the oldest byte.
   */
  private byte[] fBuffer;
  private int fIndex;
  private int bufferedCount;

  /**
   * Creates an ExtendingOutputStream, which will encode the given chunks before the given number
   * of trailing bytes.
   *
   * @param aDelegate                underlying encoder
   * @param aExtensions              chunks of bytes to encode in the deferred stream
   * @param aEndOfImageMarkerLength  number of trailing bytes that are held back and written
   *                                 after the extra chunks
   */
  ExtendingOutputStream(OutputStream aDelegate, Chunk[] aExtensions, int aEndOfImageMarkerLength) {
    super(aDelegate);
    extensions = aExtensions;
    fBuffer = new byte[aEndOfImageMarkerLength];
  }

  /**
   * Writes one byte to the underlying stream.
   * The byte is delayed by the end-of-image-offset.
   *
   * @param aDatum the byte to write.
   * @throws IOException if an I/O error occurs.
   */
  @Override
  public void write(int aDatum) throws IOException {
    // With a 2-byte buffer holding A,B and fIndex 2, writing C wraps fIndex to 0, sends A and
    // leaves C,B with fIndex 1.
    if (bufferedCount == fBuffer.length) {
      if (fIndex == fBuffer.length) {
        fIndex = 0;
      }
      out.write(fBuffer[fIndex] & 0xFF);
      fBuffer[fIndex++] = (byte) aDatum;
    } else {
      fBuffer[fIndex++] = (byte) aDatum;
      ++bufferedCount;
    }
  }

  /**
   * Writes len bytes to the underlying stream.
   * The bytes are delayed by the end-of-image-offset.
   *
   * @param aData      the buffer.
   * @param aOffset    the offset in the buffer.
   * @param aLength    the number of bytes to write.
   * @throws IOException if an I/O error occurs
   */
  @Override
  public void write(byte[] aData, int aOffset, int aLength) throws IOException {
    // Fill spill buffer, and send spill buffer to underlying stream
    while (bufferedCount < fBuffer.length && aLength > 0) {
      write(aData[aOffset++] & 0xFF);
      --aLength;
    }
    // Now the spill buffer is full of previous data
    if (aLength > fBuffer.length) {
      flushBuffer();
      out.write(aData, aOffset, aLength - fBuffer.length);
      aOffset += aLength - fBuffer.length;
      aLength = fBuffer.length;
    }
    // Keep the remaining bytes in the spill buffer
    while (aLength > 0) {
      write(aData[aOffset++] & 0xFF);
      --aLength;
    }
  }

  /**
   * Writes the chunks defined for this stream, followed by the held-back bytes.
   *
   * @throws IOException if an I/O error occurs
   */
  @Override
  public void finish() throws IOException {
    // If fewer than fBuffer.length bytes were ever written, nothing at all is written here.
    // Because flushBuffer clears bufferedCount, a second call also writes nothing.
    if (bufferedCount == fBuffer.length) {
      for (Chunk extension : extensions) {
        out.write(extension.marker);
        out.write(extension.data, extension.fOffset, extension.fLength);
      }
      flushBuffer();
    }
  }

  /**
   * Flushes the buffer content to the underlying stream, and resets this
   * stream's local buffer (allows reusing the buffer).
   *
   * @throws IOException if an I/O error occurs
   */
  private void flushBuffer() throws IOException {
    // The buffer is circular: send the oldest bytes first
    out.write(fBuffer, fIndex, fBuffer.length - fIndex);
    // In the C,B example with fIndex 1, this writes B, then C.
    out.write(fBuffer, 0, fIndex);
    fIndex = 0;
    bufferedCount = 0;
  }

  /**
   * Creates an extending output stream. There are two cases:
   * -if aExtension is null, then no extension will be added to the JPEG stream
   * -otherwise, the first aLength bytes of aExtension are divided into chunks of at most 65519 bytes and each chunk is
   * preceded by an APP5 segment header holding the magic, the total extension length and the offset of the chunk.
   * The chunks are written just before the last 2 bytes (the end-of-image marker) of the stream.
   *
   * @param aDelegate the delegate
   * @param aExtension the byte array with the extension data, or null if no extension is required
   * @param aLength the length of the byte array
   */
  public static FinishableOutputStream createMultiSegmentStream(OutputStream aDelegate, byte[] aExtension, int aLength) {
    if (aExtension == null) {
      return new NonExtendingOutputStream(aDelegate);
    }
    // Rounds up: 100000 bytes give 99999 / 65519 + 1 = 2 segments of 65519 and 34481 bytes. A
    // length of 0 still gives one empty segment.
    int n = (aLength - 1) / 65519 + 1;
    Chunk[] extensions = new Chunk[n];
    int offset = 0;
    for (int i = 0; i != n; ++i) {
      byte[] marker = {-1, -27, 0, 0, 76, 117, 99, 105, 97, 100, 0, 0, 0, 0, 0, 0, 0, 0};
      int length = Math.min(65519, aLength - offset);
      // The JPEG segment length counts its own 2 bytes but not the 2 marker bytes, so the 18-byte
      // header adds 16. 16 + 65519 = 65535 keeps it within 16 bits.
      int segmentLength = 16 + length; // +16: length field, magic, total length and offset
      marker[2] = (byte) ((segmentLength >>> 8) & 0xFF);
      marker[3] = (byte) (segmentLength & 0xFF);
      // 4 more bytes in start marker: "Total extension length"
      marker[10] = (byte) ((aLength >>> 24) & 0xFF);
      marker[11] = (byte) ((aLength >>> 16) & 0xFF);
      marker[12] = (byte) ((aLength >>> 8) & 0xFF);
      marker[13] = (byte) (aLength & 0xFF);
      // 4 more bytes in startMarker: "Start position of following data"
      marker[14] = (byte) ((offset >>> 24) & 0xFF);
      marker[15] = (byte) ((offset >>> 16) & 0xFF);
      marker[16] = (byte) ((offset >>> 8) & 0xFF);
      marker[17] = (byte) (offset & 0xFF);
      // The chunk refers to aExtension without copying it, so the array must stay unchanged until
      // finish.
      extensions[i] = new Chunk(marker, aExtension, offset, length);
      offset += length;
    }
    return new ExtendingOutputStream(aDelegate, extensions, 2);
  }

  /**
   * Creates an extending output stream.
   *
   * @param aDelegate the delegate
   * @param aExtension the byte array with the extension data.
   * @param aLength the length of the byte array
   */
  public static ExtendingOutputStream createSingleSegmentStream(OutputStream aDelegate, byte[] aExtension, int aLength) {
    // With an empty marker, the caller's bytes are inserted verbatim, with no header.
    Chunk extension = new Chunk(new byte[]{}, aExtension, 0, aLength);
    Chunk[] extensions = new Chunk[]{extension};
    return new ExtendingOutputStream(aDelegate, extensions, 12);
  }

  /**
   * The stream of an image without extension: it writes everything through unchanged, and has
   * nothing to add when finished.
   */
  static class NonExtendingOutputStream extends FinishableOutputStream {

    NonExtendingOutputStream(OutputStream aDelegate) {
      super(aDelegate);
    }

    /**
     * The inherited write(int) already forwards single bytes; this override forwards whole arrays
     * in one call instead of byte by byte.
     */
    @Override
    public void write(byte[] aData, int aOffset, int aLength) throws IOException {
      out.write(aData, aOffset, aLength);
    }

    @Override
    public void finish() throws IOException {
      // Nothing is held back, so finishing only flushes.
      out.flush();
    }
  }

  static class Chunk {
    final byte[] marker;
    final byte[] data;
    final int fOffset;
    final int fLength;

    Chunk(byte[] aMarker, byte[] aData, int aOffset, int aLength) {
      marker = aMarker;
      data = aData;
      fOffset = aOffset;
      fLength = aLength;
    }
  }
}
