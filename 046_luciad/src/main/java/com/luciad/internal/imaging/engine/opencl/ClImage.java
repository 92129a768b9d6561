/*
 * Describes a 2D OpenCL image: its handle and host buffer, its fixed allocated size and pixel
 * format, and a changeable used size and dirty flag that callers set and read.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.ClImageType;
import com.luciad.internal.view.buffers.BufferAllocator;

import java.nio.ByteBuffer;

public class ClImage extends ClMemoryObject<ByteBuffer> {
  private final int allocWidth;
  private final int allocHeight;
  private final ClImageType pixelFormat;
  private int fWidth;
  private int fHeight;
  private boolean dirty;

  public ClImage(long handle, int allocWidth, int allocHeight,
                 ClImageType pixelFormat, ByteBuffer buffer, BufferAllocator releaser) {
    super(handle, releaser, buffer);
    this.allocWidth = allocWidth;
    this.allocHeight = allocHeight;
    this.pixelFormat = pixelFormat;
    // The used size starts equal to the allocated size until setSize changes it.
    this.fWidth = allocWidth;
    this.fHeight = allocHeight;
  }

  public int getAllocWidth() {
    return allocWidth;
  }

  //allocated height of the image in pixels
  public int getAllocHeight() {
    return allocHeight;
  }

  public ClImageType getPixelFormat() {
    return pixelFormat;
  }

  //size of a single pixel, in bytes
  public int getPixelSize() {
    // The image type reports pixel size in bits, so a 32-bit pixel gives 4 bytes.
    return pixelFormat.getImageType().getPixelSize() / 8;
  }

  /**
   * Values are stored as given, without a check against the allocated size.
   */
  public void setSize(int width, int height) {
    this.fWidth = width;
    this.fHeight = height;
  }

  //width and height currently used for rendering,
  //this may be smaller than the allocated size
  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public void setDirty(boolean newValue) {
    this.dirty = newValue;
  }

  public boolean isDirty() {
    return this.dirty;
  }

  @Override
  public String toString() {
    return "TLcdCLImage{" +
        +allocWidth + 'x' + allocHeight + ' ' + pixelFormat +
        '}';
  }
}
