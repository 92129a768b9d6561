/*
 * Presents a sequence of ByteBuffers as one readable channel, copying from each buffer in turn
 * from its current position to its limit. Reading advances the positions of the supplied buffers
 * themselves, so they are consumed; GrowingByteBufferChannel creates one over its flipped buffers.
 */
package com.luciad.internal.fusion.core.codec;

import com.luciad.internal.view.ResourceTracker;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;

public class ByteBufferArrayChannel implements ReadableByteChannel {

  private ByteBuffer[] buffers;
  private int fIndex = 0;
  private boolean open = true;
  private boolean exhausted = false;

  public ByteBufferArrayChannel(ByteBuffer... buffers) {
    this.buffers = buffers;
    ResourceTracker.track(this, false);
  }

  public int read(ByteBuffer dest) throws IOException {
    if(!open) {
      throw new ClosedChannelException();
    }
    if(!dest.hasRemaining()) {
      return 0;
    }
    int initRemaining = dest.remaining();
    int bytesRead = 0;
    while(dest.hasRemaining()) {
      if(fIndex == buffers.length) {
        exhausted = true;
        break;
      }
      ByteBuffer buffer = buffers[fIndex];
      // A buffer that fits is copied whole, even an empty one, and the index moves on; otherwise
      // its limit is lowered to what dest can take, because put would overflow, then restored so
      // the next call continues. E.g. buffers of 10 and 5 bytes into a dest of 12: 10 plus 2 are
      // copied, and the next call gets the last 3.
      if(buffer.remaining() <= dest.remaining()) {
        dest.put(buffer);
        fIndex++;
      }
      else {
        int oldLimit = buffer.limit();
        buffer.limit(buffer.position() + dest.remaining());
        dest.put(buffer);
        buffer.limit(oldLimit);
      }
    }

    bytesRead = initRemaining - dest.remaining();
    // Gives -1 only when nothing was copied and every buffer is used up, so a final partial read
    // still returns its count.
    if(bytesRead == 0 && exhausted) {
      bytesRead = -1;
    }
    return bytesRead;
  }


  public void close() throws IOException {
    // Only the first close drops the buffers and unregisters from ResourceTracker; later calls do
    // nothing, while read throws ClosedChannelException.
    if(open) {
      buffers = null;
      ResourceTracker.untrack(this);
      open = false;
    }
  }

  public boolean isOpen() {
    return open;
  }
}
