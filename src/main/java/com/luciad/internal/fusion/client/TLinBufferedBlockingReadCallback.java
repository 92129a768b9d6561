/*
 * Extends the blocking read callback so that read content collects in one in-memory buffer. found
 * sizes the channel from the announced content length, and data is written through
 * getTargetChannel. completed closes the channel on a FOUND result before notifying the
 * superclass. getBuffer then hands out the buffer once it has checked that the buffer was filled
 * to capacity.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.internal.fusion.core.io.TLinSingleByteBufferWritableByteChannel;
import com.luciad.internal.fusion.tilestore.TLinBlockingReadCallback;

import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * <code>TLinBufferedBlockingReadCallback</code> is a subclass of {@link TLinBlockingReadCallback} that buffers
 * data read into a target {@link #getBuffer() ByteBuffer}.
 * <p/>
 */
public class TLinBufferedBlockingReadCallback extends TLinBlockingReadCallback {

  private final TLinSingleByteBufferWritableByteChannel byteChannel;

  public TLinBufferedBlockingReadCallback() {
    byteChannel = new TLinSingleByteBufferWritableByteChannel();
  }

  /**
   * Uses the caller's channel instead of a new one, so the caller and this callback share the same
   * buffer.
   */
  public TLinBufferedBlockingReadCallback(TLinSingleByteBufferWritableByteChannel aData) {
    byteChannel = aData;
  }

  @Override
  public void found(long aContentLength, long aModificationTime) {
    // The content length is narrowed to int, so it must fit in an int. The channel is initialised
    // before super.found runs, so the buffer exists before the superclass learns that the content
    // was found.
    byteChannel.init((int) aContentLength);
    super.found(aContentLength, aModificationTime);
  }

  @Override
  public void completed(ALfnTileStore.ReadResult aResult) {
    // Only a FOUND result closes the channel; other result codes pass straight to the superclass.
    switch(aResult.getCode()) {
      case FOUND:
        byteChannel.close();
        break;
    }
    super.completed(aResult);
  }

  public WritableByteChannel getTargetChannel() {
    return byteChannel;
  }

  public ByteBuffer getBuffer() {
    ByteBuffer buffer = byteChannel.getBuffer();
    // A limit that differs from the capacity counts as the received length not matching the
    // announced content length.
    if(buffer.limit() != buffer.capacity()) {
      throw new IllegalStateException("Content length incorrect (expected=" + buffer.capacity() + ", actual=" + buffer.limit());
    }
    return buffer;
  }

  public byte[] getBytes() {
    // Returns the backing array of the checked buffer, so it needs a buffer backed by an array.
    return getBuffer().array();
  }
}
