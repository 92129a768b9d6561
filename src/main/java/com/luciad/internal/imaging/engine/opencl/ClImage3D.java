/*
 * Holds an OpenCL 3D image handle with its width, height, depth and image type, all fixed at
 * construction.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry.CLImageType;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;

import java.nio.ByteBuffer;

/**
 * Represents a 3D image that is stored in the OpenCL context.
 */
public class ClImage3D extends ClMemory<ByteBuffer> {

  private final int fWidth;
  private final int fHeight;
  private final int fDepth;
  private final CLImageType imageType;

  public ClImage3D(long aImageID, int aWidth, int aHeight, int aDepth, CLImageType aImageType, ByteBuffer aCLMemory, BufferMemoryPool aDirectBufferPool) {
    // ClMemory keeps the handle and host buffer; its dispose() returns the buffer to the pool, if
    // one is given, and releases the handle.
    super(aImageID, aDirectBufferPool, aCLMemory);
    this.fWidth = aWidth;
    this.fHeight = aHeight;
    this.fDepth = aDepth;
    this.imageType = aImageType;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public int getDepth() {
    return fDepth;
  }

  public CLImageType getImageType() {
    return imageType;
  }

}
