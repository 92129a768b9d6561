/*
 * Wraps an OpenCL buffer handle with its size, leaving release to ClMemory and adding only a size
 * getter and a text form.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;

import java.nio.ByteBuffer;

/**
 * Represents a block of memory that is allocated in the device's OpenCL context.
 */
public class ClBuffer extends ClMemory<ByteBuffer> {

  private final int clSize;

  public ClBuffer(int aCLSize, long aMemoryID, ByteBuffer aBuffer, BufferMemoryPool aDirectBufferPool) {
    super(aMemoryID, aDirectBufferPool, aBuffer);
    this.clSize = aCLSize;
  }

  public int getCLSize() {
    return clSize;
  }

  /**
   * The element type name is read from the host-side ByteBuffer, not from the OpenCL object.
   */
  private String getType() {
    return TLinBufferUtil.getElementsName(getBuffer());
  }

  @Override
  public String toString() {
    return "TLcdCLBuffer{" + clSize + " " + getType() + '}';
  }
}
