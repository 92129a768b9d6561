/*
 * Describes a 3D OpenCL image as its handle, host buffer and fixed width, height, depth and pixel
 * format, all set once in the constructor; disposal of the handle and buffer is inherited.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.ClImageType;
import com.luciad.internal.view.buffers.BufferAllocator;

import java.nio.ByteBuffer;

public class ClImage3D extends ClMemoryObject<ByteBuffer> {
  private final int width;
  private final int height;
  private final int depth;
  private final ClImageType format;

  public ClImage3D(long handle, int width, int height, int depth, ClImageType format,
                   ByteBuffer buffer, BufferAllocator releaser) {
    super(handle, releaser, buffer);
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.format = format;
  }


  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getDepth() {
    return depth;
  }

  public ClImageType getPixelFormat() {
    return format;
  }


}
