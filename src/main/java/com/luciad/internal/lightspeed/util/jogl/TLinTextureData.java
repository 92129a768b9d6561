/*
 * Holds one texture image's pixel buffer together with the size, border, formats and unpack
 * settings that an uploader needs. It can also rewrite the buffer as plain RGBA bytes when the GL
 * lacks a feature. setHaveEXTABGR and setHaveGL12 each check the current format, type and buffer
 * kind; when all match, they replace the buffer with a new direct byte buffer and update the
 * format fields to match. Readers should therefore fetch the buffer and the formats after those
 * calls. flush hands the release of backing memory to the optional Flusher.
 */
package com.luciad.internal.lightspeed.util.jogl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * The pixels of a texture image as OpenGL takes them: a buffer with its size, border, pixel format,
 * pixel type and the internal format to store it in.
 */
public class TLinTextureData {

  static final int GL_RGBA = 0x1908;
  static final int GL_BGRA = 0x80E1;
  static final int GL_ABGR_EXT = 0x8000;
  static final int GL_UNSIGNED_BYTE = 0x1401;
  static final int GL_UNSIGNED_INT_8_8_8_8_REV = 0x8367;
  static final int GL_UNSIGNED_INT_8_8_8_8 = 0x8035;

  /**
   * Called when the texture data is no longer needed, to release what backs its buffer.
   */
  public interface Flusher {
    void flush();
  }

  private final int internalFormat;
  private final int width;
  private final int height;
  private final int border;
  /**
   * Not final, like pixelType and buffer, because the two conversion methods swap them for the
   * converted RGBA byte form.
   */
  private int pixelFormat;
  private int pixelType;
  private final boolean dataIsCompressed;
  private final boolean mustFlipVertically;
  private Buffer buffer;
  private final Flusher flusher;
  /**
   * Defaults to 1, which means byte-aligned rows; TextureDataFactory sets it to 4.
   */
  private int alignment = 1;
  private int rowLength = 0;

  public TLinTextureData(int aInternalFormat, int aWidth, int aHeight, int aBorder, int aPixelFormat, int aPixelType,
                         boolean aMipmap, boolean aDataIsCompressed, boolean aMustFlipVertically, Buffer aBuffer,
                         Flusher aFlusher) {
    internalFormat = aInternalFormat;
    width = aWidth;
    height = aHeight;
    border = aBorder;
    pixelFormat = aPixelFormat;
    pixelType = aPixelType;
    dataIsCompressed = aDataIsCompressed;
    mustFlipVertically = aMustFlipVertically;
    buffer = aBuffer;
    flusher = aFlusher;
  }

  public int getInternalFormat() {
    return internalFormat;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getBorder() {
    return border;
  }

  public int getPixelFormat() {
    return pixelFormat;
  }

  public int getPixelType() {
    return pixelType;
  }

  public boolean isDataCompressed() {
    return dataIsCompressed;
  }

  public boolean isMustFlipVertically() {
    return mustFlipVertically;
  }

  public Buffer getBuffer() {
    return buffer;
  }

  /**
   * The row alignment of the buffer, in bytes.
   */
  public int getAlignment() {
    return alignment;
  }

  public void setAlignment(int aAlignment) {
    alignment = aAlignment;
  }

  /**
   * The length of a row of the buffer in pixels, or 0 when rows are exactly as wide as the image.
   */
  public int getRowLength() {
    return rowLength;
  }

  public void setRowLength(int aRowLength) {
    rowLength = aRowLength;
  }

  /**
   * An estimate of the memory the buffer takes, in bytes.
   */
  public int getEstimatedMemorySize() {
    if (buffer == null) {
      return 0;
    }
    // ByteBuffers count one byte per element and any other buffer four, over the whole capacity
    // whatever the position: a ByteBuffer of 1024 bytes and an IntBuffer of 256 ints both give
    // 1024.
    int elementSize = buffer instanceof ByteBuffer ? 1 : buffer instanceof IntBuffer ? 4 : 4;
    return buffer.capacity() * elementSize;
  }

  /**
   * Tells whether the GL_EXT_abgr extension is available. Without it, ABGR pixels are converted to
   * RGBA.
   */
  public void setHaveEXTABGR(boolean aHaveEXTABGR) {
    if (!aHaveEXTABGR && pixelFormat == GL_ABGR_EXT && pixelType == GL_UNSIGNED_BYTE && buffer instanceof ByteBuffer) {
      ByteBuffer source = (ByteBuffer) buffer;
      // The copy has the same byte count, and absolute get and put leave the source's position
      // untouched.
      ByteBuffer target = ByteBuffer.allocateDirect(source.capacity()).order(ByteOrder.nativeOrder());
      // Each four-byte pixel stored A,B,G,R is written back as R,G,B,A at the same offset; a
      // trailing group of fewer than four bytes is not copied and stays zero in the target.
      for (int i = 0; i + 3 < source.capacity(); i += 4) {
        byte a = source.get(i);
        byte b = source.get(i + 1);
        byte g = source.get(i + 2);
        byte r = source.get(i + 3);
        target.put(i, r).put(i + 1, g).put(i + 2, b).put(i + 3, a);
      }
      buffer = target;
      pixelFormat = GL_RGBA;
    }
  }

  /**
   * Tells whether OpenGL 1.2 is available. Without it, packed BGRA integer pixels are converted to
   * RGBA bytes.
   */
  public void setHaveGL12(boolean aHaveGL12) {
    if (!aHaveGL12 && pixelFormat == GL_BGRA &&
        (pixelType == GL_UNSIGNED_INT_8_8_8_8_REV || pixelType == GL_UNSIGNED_INT_8_8_8_8) && buffer instanceof IntBuffer) {
      IntBuffer source = (IntBuffer) buffer;
      // One packed int per pixel becomes four bytes, so n pixels need 4n bytes.
      ByteBuffer target = ByteBuffer.allocateDirect(source.capacity() * 4).order(ByteOrder.nativeOrder());
      for (int i = 0; i < source.capacity(); i++) {
        int pixel = source.get(i);
        int a;
        int r;
        int g;
        int b;
        if (pixelType == GL_UNSIGNED_INT_8_8_8_8_REV) {
          // ARGB packed from the most significant byte down.
          a = (pixel >>> 24) & 0xFF;
          r = (pixel >>> 16) & 0xFF;
          g = (pixel >>> 8) & 0xFF;
          b = pixel & 0xFF;
        } else {
          b = (pixel >>> 24) & 0xFF;
          g = (pixel >>> 16) & 0xFF;
          r = (pixel >>> 8) & 0xFF;
          a = pixel & 0xFF;
        }
        // For example, a REV pixel 0x80FF4020 gives a=0x80, r=0xFF, g=0x40, b=0x20 and is written
        // as the bytes FF 40 20 80 at offset 4i.
        target.put(4 * i, (byte) r).put(4 * i + 1, (byte) g).put(4 * i + 2, (byte) b).put(4 * i + 3, (byte) a);
      }
      buffer = target;
      pixelFormat = GL_RGBA;
      // Both format and type change, since the data is now separate unsigned bytes rather than
      // packed ints.
      pixelType = GL_UNSIGNED_BYTE;
    }
  }

  /**
   * Releases what backs the buffer; the buffer is no longer used afterwards.
   */
  public void flush() {
    // Without a Flusher, as for data built by TextureDataFactory, flushing does nothing.
    if (flusher != null) {
      flusher.flush();
    }
  }
}
