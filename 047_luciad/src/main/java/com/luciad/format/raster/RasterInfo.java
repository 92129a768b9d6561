/*
 * Holds the description of a decoded raster: its size, type code, bits per pixel, bit offset,
 * all-default flag, colour model, backing store and an optional source URL. Size, colour model and
 * store are fixed at construction. Type, pixel size, bit offset, the all-default flag and the URL
 * can be changed later through setters. The source URL stays null until setSourceUrl is called.
 */
package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.net.URL;

import com.luciad.util.BufferSegment2;

public class RasterInfo implements DecodedRaster {
  private int fWidth;

  private int fHeight;

  private int fType;

  private int fPixelSize;

  private int bitOffset;

  /**
   * Reported as given through isAllDefault; nothing here checks it against the store's contents.
   */
  private boolean allDefault;

  private ColorModel fColorModel;

  private BufferSegment2 store;

  private URL url = null;

  public RasterInfo(int aWidth, int aHeight, int aType, int aPixelSize, int aBitOffset, boolean aAllDefault, ColorModel aColorModel, BufferSegment2 aStore) {
    fWidth = aWidth;
    fHeight = aHeight;
    fType = aType;
    fPixelSize = aPixelSize;
    bitOffset = aBitOffset;
    allDefault = aAllDefault;
    fColorModel = aColorModel;
    store = aStore;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public int getType() {
    return fType;
  }

  public void setType(int aType) {
    fType = aType;
  }

  public int getPixelSize() {
    return fPixelSize;
  }

  public void setPixelSize(int aPixelSize) {
    fPixelSize = aPixelSize;
  }

  public int getBitOffset() {
    return bitOffset;
  }

  public void setBitOffset(int aBitOffset) {
    bitOffset = aBitOffset;
  }

  public URL getSourceUrl() {
    return url;
  }

  public void setSourceUrl(URL aUrl) {
    url = aUrl;
  }

  public boolean isAllDefault() {
    return allDefault;
  }

  public void setAllDefault(boolean aAllDefault) {
    allDefault = aAllDefault;
  }

  public ColorModel getColorModel() {
    return fColorModel;
  }

  public BufferSegment2 getStore() {
    return store;
  }

}
