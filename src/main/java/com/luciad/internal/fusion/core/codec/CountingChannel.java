/*
 * Discards written bytes while summing their count, so a caller can measure encoded size without
 * storing data; the total can be read only after close.
 */
package com.luciad.internal.fusion.core.codec;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;

/**
 * Counts the bytes written on write(ByteBuffer)
 */
public class CountingChannel implements WritableByteChannel {
  private volatile boolean open = true;
  private volatile long bytesWritten = 0;

  @Override
  public int write( ByteBuffer aSrc ) throws IOException {
    if ( !open ) {
      throw new ClosedChannelException();
    }
    int count = aSrc.remaining();
    // Moving position to limit marks the whole buffer as consumed, as a real write would.
    aSrc.position( aSrc.limit() );
    bytesWritten += count;
    return count;
  }

  @Override
  public void close() {
    open = false;
  }

  @Override
  public boolean isOpen() {
    return open;
  }

  public long getBytesWritten() {
    if ( open ) {
      throw new IllegalStateException( "Channel is still open" );
    }
    return bytesWritten;
  }
}
