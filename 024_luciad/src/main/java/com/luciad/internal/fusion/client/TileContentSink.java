package com.luciad.internal.fusion.client;

import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Writes the byte channel content to a ByteBuffer.
 */
public class TileContentSink extends com.luciad.internal.fusion.tilestore.i {

  private final com.luciad.internal.fusion.core.a.p buffer;

  /**
   * Creates a tile content sink with an internal buffer.
   */
  public TileContentSink() {
    this.buffer = new com.luciad.internal.fusion.core.a.p();
  }

  /**
   * Creates a tile content sink with an externally managed buffer.
   * @param aBuffer the buffer
   */
  public TileContentSink(com.luciad.internal.fusion.core.a.p aBuffer) {
    this.buffer = aBuffer;
  }

  @Override
  public void d(long aLength, long aOffset) {
    // The expected content length is passed to the buffer before the superclass callback runs.
    // Casting to int truncates lengths above Integer.MAX_VALUE.
    buffer.lh((int) aLength);
    super.d(aLength, aOffset);
  }

  public void onResult(com.luciad.fusion.tilestore.l aResult) {
    switch (aResult.bgb()) {
      case FOUND:
        // The buffer is closed only when the tile is found. For every other result it stays open
        // and its content stays incomplete.
        buffer.close();
        break;
      default:
        break;
    }
    super.bZ(aResult);
  }

  public WritableByteChannel getChannel() {
    return buffer;
  }

  /**
   * Returns the ByteBuffer that this class writes to.
   * @return the ByteBuffer this class writes to
   * @throws IllegalStateException if the limit of the buffer differs from its capacity
   */
  public ByteBuffer getBuffer() {
    ByteBuffer buffer = this.buffer.cAB();
    // If the limit is below the capacity, fewer bytes arrived than the declared length.
    if (buffer.limit() != buffer.capacity()) {
      throw new IllegalStateException("Content length incorrect (expected=" + buffer.capacity() + ", actual=" + buffer.limit());
    }
    return buffer;
  }

  /**
   * Returns the backing byte array of the ByteBuffer that this class writes to.
   * @return the byte array of the ByteBuffer this class writes to
   */
  public byte[] getContent() {
    // This returns the buffer's backing array directly, not a copy.
    return getBuffer().array();
  }

  @Override
  public void bZ(Object aResult) {
    onResult((com.luciad.fusion.tilestore.l) aResult);
  }

}
