package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.util.ILinTileMessageDigest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Forwards writes to the wrapped channel and feeds each written byte range to a ILinTileMessageDigest.
 */
class ObservingWritableChannel implements WritableByteChannel {

  private final WritableByteChannel channel;
  private final ILinTileMessageDigest observer;

  ObservingWritableChannel(WritableByteChannel channel, ILinTileMessageDigest observer) {
    this.channel = channel;
    this.observer = observer;
  }

  @Override
  public void close() throws IOException {
    // Closing affects only the wrapped channel, never the observer.
    channel.close();
  }

  @Override
  public int write(ByteBuffer src) throws IOException {
    // The duplicate keeps the pre-write position: if the position is 10 and 6 bytes are written,
    // the observer gets bytes 10 to 15.
    ByteBuffer metadata = src.duplicate();
    int written = channel.write(src);
    // Feed exactly the bytes that were written to the observer
    metadata.limit(metadata.position() + written);
    observer.update(metadata);
    return written;
  }

  @Override
  public boolean isOpen() {
    return channel.isOpen();
  }
}
