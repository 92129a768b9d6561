/*
 * Pairs an OpenCL memory handle with its host byte buffer and an integer format code, which
 * toString shows beside a description of the buffer; releasing both comes from the base class
 * dispose.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.view.gpu.buffers.BufferUtil;
import com.luciad.internal.view.buffers.BufferAllocator;

import java.nio.ByteBuffer;

public class ClByteBuffer extends ClMemoryObject<java.nio.ByteBuffer> {
  private final int format;

  public ClByteBuffer(int format, long handle, ByteBuffer buffer, BufferAllocator releaser) {
    super(handle, releaser, buffer);
    this.format = format;
  }

  public int getFormat() {
    return format;
  }

  private String describeBuffer() {
    return BufferUtil.describe(getBuffer());
  }

  @Override
  public String toString() {
    return "TLcdCLBuffer{" +
        format + " " + describeBuffer()
        + '}';
  }
}
