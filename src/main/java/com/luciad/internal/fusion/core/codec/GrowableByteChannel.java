package com.luciad.internal.fusion.core.codec;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Byte channel implementation where the initial capacity is specified at initialize time.
 * If more space is required, the buffer is reallocated and enlarged.
 */
public class GrowableByteChannel implements WritableByteChannel {
  private static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocate( 0 );

  private volatile ByteBuffer buffer;
  private final AtomicBoolean closed = new AtomicBoolean( );

  /**
   * Initializes the channel, with the specified initial capacity. Subsequent calls to this
   * method will fail with an {@link IllegalStateException}
   */
  public void initialize( int aCapacity ) {
    if ( buffer != null ) {
      throw new IllegalStateException( "Already initialized" );
    }
    // A zero or negative capacity shares one static empty buffer. The first non-empty write
    // replaces it, since that buffer has no room.
    buffer = aCapacity > 0 ? ByteBuffer.allocate( aCapacity ) : EMPTY_BUFFER;
  }

  @Override
  public int write( ByteBuffer aSrc ) throws IOException {
    checkInitialized();
    if ( closed.get() ) {
      throw new ClosedChannelException( );
    }

    // Check the remaining space in the buffer
    int required = aSrc.remaining();
    // A negative value is the shortfall, and the new capacity adds exactly that. Example: capacity
    // 10 with 8 bytes written and a 5-byte write gives -3, so a 13-byte buffer is allocated and
    // ends full.
    int remaining = buffer.remaining() - required;
    if ( remaining < 0 ) {
      // Need to enlarge the buffer
      ByteBuffer newBuffer = ByteBuffer.allocate( buffer.capacity() - remaining );
      // Flipping limits the copy to the bytes written so far.
      buffer.flip();
      newBuffer.put( buffer );
      buffer = newBuffer;
    }

    // Copy the data from the source buffer to this channel
    buffer.put( aSrc );
    return required;
  }

  @Override
  public boolean isOpen() {
    checkInitialized();
    return !closed.get();
  }

  /**
   * Closes the channel. After the channel is closed, the buffer is flipped and can be retrieved through
   * {@link #getBuffer()}. Subsequent calls to this method will have no effect.
   */
  @Override
  public void close() {
    checkInitialized();
    if ( closed.compareAndSet( false, true ) ) {
      // The buffer is flipped only once, so after close getBuffer reads from 0 to the end of the
      // data. Before close, its position sits at the end.
      buffer.flip();
    }
  }

  /**
   * Returns the buffer. Fails if the channel is not initialized.
   * @return the buffer
   */
  public ByteBuffer getBuffer() {
    checkInitialized();
    return buffer;
  }

  private void checkInitialized() {
    if ( buffer == null ) {
      throw new IllegalStateException( "Not initialized" );
    }
  }
}
