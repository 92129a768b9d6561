package com.luciad.io.transport;

import com.luciad.internal.view.ResourceTracker;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Forwards read and isOpen unchanged; the only added work is tracking from construction until
 * close.
 */
class ReadableChannelWrapper implements ReadableByteChannel {

  private final ReadableByteChannel delegate;

  /**
   * Wraps the given channel and registers this wrapper for tracking until it is closed.
   *
   * @param delegate channel that should be tracked
   */
  public ReadableChannelWrapper( ReadableByteChannel delegate ) {
    this.delegate = delegate;
    // Registered at construction, so a wrapper that is never closed stays tracked.
    ResourceTracker.track(this, false);
  }

  @Override
  public int read( ByteBuffer dst ) throws IOException {
    return delegate.read( dst );
  }

  @Override
  public boolean isOpen() {
    return delegate.isOpen();
  }

  @Override
  public void close() throws IOException {
    // Untrack comes before the delegate closes, so the entry is removed even if delegate.close
    // throws.
    ResourceTracker.untrack( this );
    delegate.close();
  }
}
