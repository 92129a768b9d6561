/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.util.Iterator;

/**
 * Settings for TIFF encoding: compression, tiling and the images that follow the first one.
 */
public class TIFFEncodeParam implements ImageEncodeParam {

  /**
   * Only the none, PackBits and Deflate codes are defined here. The JAI class also has constants
   * for Group 3, Group 4 and JPEG compression.
   */
  public static final int COMPRESSION_NONE = 1;
  public static final int COMPRESSION_PACKBITS = 32773;
  public static final int COMPRESSION_DEFLATE = 32946;

  private int compression = COMPRESSION_NONE;
  private int deflateLevel = -1;
  private boolean writeTiled;
  private int tileWidth;
  private int tileHeight;
  private Iterator<? extends RenderedImage> extraImages;

  public int getCompression() {
    return compression;
  }

  public void setCompression(int aCompression) {
    compression = aCompression;
  }

  public int getDeflateLevel() {
    return deflateLevel;
  }

  public void setDeflateLevel(int aDeflateLevel) {
    deflateLevel = aDeflateLevel;
  }

  public boolean getWriteTiled() {
    return writeTiled;
  }

  public void setWriteTiled(boolean aWriteTiled) {
    writeTiled = aWriteTiled;
  }

  public void setTileSize(int aTileWidth, int aTileHeight) {
    tileWidth = aTileWidth;
    tileHeight = aTileHeight;
  }

  public int getTileWidth() {
    return tileWidth;
  }

  public int getTileHeight() {
    return tileHeight;
  }

  public void setExtraImages(Iterator<? extends RenderedImage> aExtraImages) {
    extraImages = aExtraImages;
  }

  public Iterator<? extends RenderedImage> getExtraImages() {
    return extraImages;
  }
}
