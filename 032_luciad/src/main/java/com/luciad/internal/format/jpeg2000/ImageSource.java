package com.luciad.internal.format.jpeg2000;

import java.io.IOException;

/**
 * Implementation of a {@code Jpeg2000Provider} that opens images as a {@code TLcdJPIPImageKduCache}.
 */
public class ImageSource implements Jpeg2000Provider {

  /**
   * 64 * 1024 * 1024 = 67,108,864.
   */
  private static final int DEFAULT_CACHE_SIZE = 64 * 1024 * 1024;

  private com.luciad.io.source.DataSource dataSource = new com.luciad.io.source.DefaultDataSource();
  private int maxCacheSize = DEFAULT_CACHE_SIZE;
  private int flags = 0;

  public com.luciad.io.source.DataSource getDataSource() {
    return dataSource;
  }

  public void setDataSource(com.luciad.io.source.DataSource dataSource) {
    this.dataSource = dataSource;
  }

  public int getMaxCacheSize() {
    return maxCacheSize;
  }

  public void setMaxCacheSize(int maxCacheSize) {
    this.maxCacheSize = maxCacheSize;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  /**
   * Sets or clears every bit in the given mask, so a mask with several bits changes all of them
   * together.
   */
  public void setFlag(int flag, boolean value) {
    if (value) {
      flags |= flag;
    } else {
      flags &= ~flag;
    }
  }

  /**
   * Returns true when any bit of the mask is set, not only when all of them are.
   */
  public boolean isFlagSet(int flag) {
    return (flags & flag) != 0;
  }

  // Jpeg2000Provider implementation

  /**
   * Opens a JPEG2000 image located at the given URL and returns a reader for
   * it.
   *
   * @param url The URL pointing to the JPEG2000 image.
   * @return A Jpeg2000Reader for the given image.
   * @throws IOException In case the opening the image failed.
   */
  @Override
  public Jpeg2000Reader open(String url) throws IOException {
    // Each call creates a new cache object.
    return new TLcdJPIPImageKduCache(url, this);
  }

  public boolean tryOpenCache(String url) throws IOException {
    return TLcdJPIPImageKduCache.canOpen(url, this);
  }

  // Cloneable implementation

  public ImageSource copy() {
    try {
      // Object.clone makes a shallow copy, so the copy shares the same dataSource object as this
      // source.
      return (ImageSource) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // clone() delegates to copy(), and copy() calls Object's clone rather than this one, so the
    // two do not recurse.
    return copy();
  }
}
