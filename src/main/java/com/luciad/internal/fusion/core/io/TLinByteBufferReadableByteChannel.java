package com.luciad.internal.fusion.core.io;

import com.luciad.internal.view.TLinDestroyableObjectCounter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;

/**
 * Reads data from a set of byte buffers, one after the other.
 */
public class TLinByteBufferReadableByteChannel implements ReadableByteChannel {

  /**
   * Sources are read in array order; fIndex is the first source not yet exhausted, and the array
   * is set to null on close.
   */
  private ByteBuffer[] sources;
  private int fIndex = 0;
  private boolean open = true;
  private boolean endReached = false;

  /**
   * Creates a new aggregating channel.
   *
   * @param aSources the byte buffers to read from.
   */
  public TLinByteBufferReadableByteChannel(ByteBuffer... aSources) {
    sources = aSources;
    // Paired with objectDestroyed in close, so unclosed channels stay counted.
    TLinDestroyableObjectCounter.objectCreated(this, false);
  }

  /**
   * Copies data to the given destination byte buffer.
   *
   * @param aTarget the destination
   * @return the number of bytes copied, or -1 when all sources were read.
   * @throws java.io.IOException when this channel is closed
   */
  @Override
  public int read(ByteBuffer aTarget) throws IOException {
    if (!open) {
      throw new ClosedChannelException();
    }
    if (!aTarget.hasRemaining()) {
      return 0;
    }

    final int bytesInitiallyRemaining = aTarget.remaining();

    while (aTarget.hasRemaining()) {
      if (fIndex == sources.length) {
        endReached = true;
        break;
      }
      ByteBuffer source = sources[fIndex];

      // A source that fits is drained fully and skipped; otherwise only its head is copied with a
      // temporary limit, the rest kept for the next read.
      if (source.remaining() <= aTarget.remaining()) {
        // copy this byte buffer in full
        aTarget.put(source);
        fIndex++;
      } else { // source.remaining() > aTarget.remaining
        // copy the first bytesToCopy bytes
        int origLimit = source.limit();
        source.limit(source.position() + aTarget.remaining());

        aTarget.put(source);
        source.limit(origLimit);
      }

    }
    int bytesRead = bytesInitiallyRemaining - aTarget.remaining();
    // -1 is reported only when nothing was copied; a read that hits the end after copying bytes
    // returns the count, and the next call returns -1.
    if ((bytesRead == 0) && endReached) {
      bytesRead = -1;
    }

    return bytesRead;
  }

  /**
   * Closes this channel.
   *
   * @throws java.io.IOException
   */
  @Override
  public void close() throws IOException {
    // The guard keeps the destroy count from being reported twice.
    if (open) {
      sources = null;
      TLinDestroyableObjectCounter.objectDestroyed(this);
      open = false;
    }
  }

  @Override
  public boolean isOpen() {
    return open;
  }
}
