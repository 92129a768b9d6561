/*
 * Owns one OpenCL memory handle and its host buffer, and frees them together on dispose.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.opencl.ClUtil;
import com.luciad.util.Disposable;

import java.nio.Buffer;

public class ClMemoryObject<B extends Buffer> implements Disposable {
  private final long handle;
  private final BufferAllocator releaser;
  private final B buffer;
  private boolean disposed = false;

  ClMemoryObject(long handle, BufferAllocator releaser, B buffer) {
    this.handle = handle;
    this.releaser = releaser;
    this.buffer = buffer;
  }

  public B getBuffer() {
    return buffer;
  }

  public long getHandle() {
    return handle;
  }

  @Override
  public synchronized void dispose() {
    // Dispose is synchronized and runs once; later calls return here.
    if (disposed) {
      return;
    }
    // The buffer goes back to its allocator first when one was given; a null releaser leaves the
    // buffer alone.
    if (releaser != null) {
      releaser.release(buffer);
    }
    ClUtil.checkCode(ClUtil.getFunctions().releaseMemObject(handle), "Could not release CL memory object.");
    disposed = true;
  }
}
