package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.view.lightspeed.resources.opencl.CLHelper;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.util.ILcdDisposable;

import java.nio.Buffer;

/**
 * Represents a block of memory that is allocated in the device's OpenCL context.
 *
 * @param <B> the type of the {@link Buffer} that belongs to this memory
 */
public class ClMemory<B extends Buffer> implements ILcdDisposable {

  private final long memoryID;
  private final BufferMemoryPool directBufferPool;
  private final B buffer;
  private boolean disposed = false;

  ClMemory(long aMemoryID, BufferMemoryPool aDirectBufferPool, B aBuffer) {
    this.memoryID = aMemoryID;
    this.directBufferPool = aDirectBufferPool;
    this.buffer = aBuffer;
  }

  public B getBuffer() {
    return buffer;
  }

  public long getID() {
    return memoryID;
  }

  @Override
  public synchronized void dispose() {
    if (!disposed) {
      if (directBufferPool != null) {
        directBufferPool.release(buffer);
      }
      CLHelper.checkResult(CLHelper.getCL().clReleaseMemObject(memoryID), "Could not release CL memory object.");
      disposed = true;
    }
  }

}
