/*
 * Base write channel whose open state is a single volatile flag. close only sets the flag and can
 * be repeated, and isOpen reads it. write throws ClosedChannelException once the channel is closed
 * and otherwise delegates to doWrite, so subclasses never see writes after close.
 */
package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;

abstract class ClosableWriteChannel implements WritableByteChannel {
  ClosableWriteChannel() {
  }


  @Override
  public final boolean isOpen() {
    return !this.closed;
  }

  @Override
  public final void close() {
    this.closed = true;
  }

  @Override
  public final int write(ByteBuffer aBuffer) throws IOException {
    if (this.closed) throw new ClosedChannelException();
    return this.doWrite(aBuffer);
  }

  protected abstract int doWrite(ByteBuffer aBuffer) throws IOException;

  private volatile boolean closed = false;


}
