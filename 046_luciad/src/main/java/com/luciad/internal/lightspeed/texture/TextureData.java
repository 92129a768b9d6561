package com.luciad.internal.lightspeed.texture;

import com.luciad.internal.view.render.capture.MemoryUtils;

import java.nio.Buffer;

/**
 * <p>Internal class holding the raw data and format descriptors for an OpenGL
 * texture.</p>
 */
public class TextureData {

  /**
   * Protected so subclasses such as ImageTextureData can fill these in directly.
   */
  protected int width;
  protected int height;
  private int border;
  protected int pixelFormat;
  protected int pixelType;
  protected int internalFormat;
  protected boolean mipmaps;
  private boolean compressed;
  protected boolean packed;
  protected Buffer buffer;
  private Buffer[] buffers;
  private TextureFlusher source;
  protected int rowLength;
  protected int alignment;
  protected int estimatedSize;
  protected boolean uploaded;
  protected boolean bound;

  /**
   * Creates a TextureData object using a set of input parameters; more or less
   * directly what is passed off to glTexImage2D.
   */
  public TextureData(int internalFormat,
                     int width,
                     int height,
                     int border,
                     int pixelFormat,
                     int pixelType,
                     boolean mipmaps,
                     boolean compressed,
                     boolean packed,
                     Buffer buffer,
                     TextureFlusher flusher) throws IllegalArgumentException {
    // Some basic checks
    if (mipmaps && compressed) {
      // Checked before any field is set, so a rejected call leaves no partly built object.
      throw new IllegalArgumentException("Can not generate mipmaps for compressed textures");
    }

    this.width = width;
    this.height = height;
    this.border = border;
    this.pixelFormat = pixelFormat;
    this.pixelType = pixelType;
    this.internalFormat = internalFormat;
    this.mipmaps = mipmaps;
    this.compressed = compressed;
    this.packed = packed;
    this.buffer = buffer;
    this.source = flusher;
    // rowLength stays 0 here, and alignment 1 means rows carry no padding.
    alignment = 1;
    // A null buffer gives an estimate of 0.
    estimatedSize = estimateSize(buffer);
  }

  /**
   * Creates a TextureData object using a set of input parameters; more or less
   * directly what is passed off to glTexImage2D. Variant that takes a set of
   * buffers instead of a single one.
   */
  public TextureData(int internalFormat,
                     int width,
                     int height,
                     int border,
                     int pixelFormat,
                     int pixelType,
                     boolean compressed,
                     boolean packed,
                     Buffer[] buffers,
                     TextureFlusher flusher) throws IllegalArgumentException {
    // This variant never sets mipmaps, so it stays false, and it skips the mipmaps/compressed
    // check. buffer stays null. Only the array is cloned, so the Buffer objects are still shared
    // with the caller.
    this.width = width;
    this.height = height;
    this.border = border;
    this.pixelFormat = pixelFormat;
    this.pixelType = pixelType;
    this.internalFormat = internalFormat;
    this.compressed = compressed;
    this.packed = packed;
    this.buffers = buffers.clone();
    this.source = flusher;
    alignment = 1;
    // The estimate is the sum over all buffers, and null entries add 0.
    for (int i = 0; i < buffers.length; i++) {
      estimatedSize += estimateSize(buffers[i]);
    }
  }

  /**
   * Leaves every field zero or null, including source, so flush() does nothing unless a subclass
   * sets it.
   */
  protected TextureData() {
  }

  /**
   * Gets the width of this texture data in pixels.
   */
  public int getWidth() {
    return width;
  }

  /**
   * Gets the height of this texture data in pixels.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Gets the border size of this texture data.
   */
  public int getBorder() {
    return border;
  }

  /**
   * Gets the per-component pixel format for this texture data.
   */
  public int getPixelFormat() {
    return pixelFormat;
  }

  /**
   * Gets the per-component pixel type for this texture data.
   */
  public int getPixelType() {
    return pixelType;
  }

  /**
   * Gets the internal format for this texture data.
   */
  public int getInternalFormat() {
    return internalFormat;
  }

  /**
   * Indicates whether mipmaps should be generated for this texture.
   */
  public boolean isMipmaps() {
    return mipmaps;
  }

  /**
   * Indicates whether this texture data is compressed.
   */
  public boolean isCompressed() {
    return compressed;
  }

  /**
   * Indicates whether this texture data is in packed pixel format.
   */
  public boolean isPacked() {
    return packed;
  }

  /**
   * <p>Gets the Buffer for this texture data. May be null if a set of
   * Buffers was provided instead.</p>
   */
  public Buffer getBuffer() {
    return buffer;
  }

  /**
   * <p>Gets the set of Buffers for this texture data. Null if a single Buffer
   * was provided instead.</p>
   */
  public Buffer[] getBuffers() {
    return buffers;
  }

  /**
   * Gets the alignment requirement for each row of the texture or pixel
   * transfer data. Most often 1, 2, 4 or 8 (bytes).
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Gets the row length in pixels of the texture or pixel transfer data.
   */
  public int getRowLength() {
    return rowLength;
  }

  /**
   * Sets the width of this the resulting texture in pixels.
   */
  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * Sets the height of the resulting texture in pixels.
   */
  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * Sets the border size in pixels of the resulting texture.
   */
  public void setBorder(int border) {
    this.border = border;
  }

  /**
   * Sets the per-component pixel format to use in the resulting texture.
   */
  public void setPixelFormat(int pixelFormat) {
    this.pixelFormat = pixelFormat;
  }

  /**
   * Sets the per-component pixel type to use in the resulting texture.
   */
  public void setPixelType(int pixelType) {
    this.pixelType = pixelType;
  }

  /**
   * Sets the internal format to use in the resulting texture.
   */
  public void setInternalFormat(int internalFormat) {
    this.internalFormat = internalFormat;
  }

  /**
   * Sets whether the resulting texture should have mipmaps generated for it.
   */
  public void setMipmaps(boolean mipmaps) {
    this.mipmaps = mipmaps;
  }

  /**
   * <p>Sets whether the resulting texture is in a compressed format.</p>
   */
  public void setCompressed(boolean compressed) {
    this.compressed = compressed;
  }

  /**
   * Sets whether the resulting texture is in a packed pixel format.
   */
  public void setPacked(boolean packed) {
    this.packed = packed;
  }

  /**
   * <p>Sets the pointer to the raw pixel data for the resulting texture. May be
   * null if the texture is not initialized with any pixel data.</p>
   */
  public void setBuffer(Buffer buffer) {
    // Recomputed from this single buffer only, replacing any total built from a buffers array. The
    // other setters, such as width and height, never change the estimate.
    this.buffer = buffer;
    this.estimatedSize = estimateSize(buffer);
  }

  /**
   * Sets the alignment requirement for each row of the texture or pixel
   * transfer data. Most often 1, 2, 4 or 8 (bytes).
   */
  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  /**
   * Sets the row length in pixels of the texture or pixel transfer data.
   */
  public void setRowLength(int rowLength) {
    this.rowLength = rowLength;
  }

  /**
   * Sets whether this texture data has been uploaded to the GPU yet.
   */
  public void setUploaded(boolean uploaded) {
    this.uploaded = uploaded;
  }

  /**
   * Sets whether this texture data has been bound in the current GL
   * context.
   */
  public void setBound(boolean bound) {
    this.bound = bound;
  }

  /**
   * Gets an estimate of the memory used by this texture data in bytes.
   */
  public int getEstimatedSize() {
    return estimatedSize;
  }

  /**
   * Flushes the TextureFlusher that was passed into the constructor, and
   * releases it.
   */
  public void flush() {
    if (source != null) {
      source.flush();
      // Cleared so a second flush() or destroy() does nothing.
      source = null;
    }
  }

  /**
   * Flushes the TextureData to the TextureFlusher that was passed into the
   * constructor. Equivalent to calling flush().
   */
  public void destroy() {
    flush();
  }

  /**
   * Hook for subclasses to release the image the data was built from.
   */
  public void releaseImage() {
    //Intentionally empty.
  }

  @Override
  public String toString() {
    return "TLinTextureData[" +
        width + "x" + height +
        ", internFormat " + internalFormat +
        ", pixelFormat " + pixelFormat +
        ", pixelType " + pixelType +
        ", border " + border +
        ", estSize " + estimatedSize +
        ", alignment " + alignment +
        ", rowlen " + rowLength + "]";
  }

  /**
   * Estimates the memory used by the given buffer in bytes.
   */
  protected static int estimateSize(Buffer buffer) {
    if (buffer == null) {
      return 0;
    }
    // Uses capacity, not limit or remaining, so the whole buffer counts. For example, with an
    // element size of 4, a capacity of 1024 gives 4096. The product is an int.
    return buffer.capacity() * MemoryUtils.getElementSize(buffer);
  }
}
