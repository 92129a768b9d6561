/*
 * Holds an OpenCL image handle with its allocated size and image type. It also keeps a separate
 * logical width and height, which start equal to the allocated size, and a dirty flag that callers
 * set.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry.CLImageType;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;

import java.nio.ByteBuffer;

/**
 * Represents an image that is stored in the device's OpenCL image memory.
 * Its width and height can be changed independently of the allocated OpenCL size.
 */
public class ClImage extends ClMemory<ByteBuffer> {

  private final int clWidth;
  private final int clHeight;
  private final CLImageType imageType;

  /**
   * Logical size set by setSize(); nothing here checks it against clWidth and clHeight, so keeping
   * it within the allocation is left to callers.
   */
  private int fWidth, fHeight;
  /**
   * Only stored here; callers of setDirty() and isDirty() give it meaning.
   */
  private boolean dirty;

  public ClImage(long aID, int aCLWidth, int aCLHeight, CLImageType aImageType, ByteBuffer aBuffer, BufferMemoryPool aDirectBufferPool) {
    super(aID, aDirectBufferPool, aBuffer);
    this.clWidth = aCLWidth;
    this.clHeight = aCLHeight;
    this.imageType = aImageType;
    this.fWidth = aCLWidth;
    this.fHeight = aCLHeight;
  }

  public int getCLWidth() {
    return clWidth;
  }

  public int getCLHeight() {
    return clHeight;
  }

  public CLImageType getImageType() {
    return imageType;
  }

  public int getPixelSize() {
    // Treats the type's pixel size as bits and converts it to bytes; e.g. 32 gives 4.
    return imageType.getGpuImageType().getPixelSize() / 8;
  }

  public void setSize(int aWidth, int aHeight) {
    this.fWidth = aWidth;
    this.fHeight = aHeight;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public void setDirty(boolean aDirty) {
    this.dirty = aDirty;
  }

  public boolean isDirty() {
    return dirty;
  }

  @Override
  public String toString() {
    // Prints the allocated size, not the logical size.
    return "TLcdCLImage{" + clWidth + "x" + clHeight + " " + imageType + '}';
  }
}
