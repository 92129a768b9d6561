/*
 * Configurable factory that opens images by constructing TLcdJPIPImageKduCache, passing itself so
 * the image can read the transport factory, target cache size and client hint bits set here. The
 * factory instance itself is handed over, not a snapshot of its settings. copy and clone give a
 * field-by-field shallow duplicate that shares the same transport factory object.
 */
package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.io.transport.ILcdTransportFactory;
import com.luciad.io.transport.TLcdTransportFactory;

import java.io.IOException;

public class ImageSourceFactory implements ImageFactory {

  /**
   * 64 * 1024 * 1024 = 67,108,864, the starting value of targetCacheSize.
   */
  private static final int DEFAULT_CACHE_SIZE = 64 * 1024 * 1024;

  private ILcdTransportFactory transportFactory = new TLcdTransportFactory();
  private int targetCacheSize = DEFAULT_CACHE_SIZE;
  private int clientHints = 0;


  public ILcdTransportFactory getTransportFactory() {
    return transportFactory;
  }

  public void setTransportFactory(ILcdTransportFactory aTransportFactory) {
    this.transportFactory = aTransportFactory;
  }

  public int getTargetCacheSize() {
    return targetCacheSize;
  }

  public void setTargetCacheSize(int aTargetCacheSize) {
    this.targetCacheSize = aTargetCacheSize;
  }

  public int getClientHints() {
    return clientHints;
  }

  public void setClientHints(int aClientHints) {
    this.clientHints = aClientHints;
  }

  /**
   * Sets or clears only the given bits: hints 0b0101 with flag 0b0100 and aSet false gives 0b0001.
   */
  public void setClientHintFlag(int aFlag, boolean aSet) {
    if (aSet) {
      this.clientHints |= aFlag;
    }
    else {
      this.clientHints &= ~aFlag;
    }
  }

  /**
   * True when any bit of aFlag is set, so a multi-bit flag passes even if only one of its bits is
   * present.
   */
  public boolean hasClientHint(int aFlag) {
    return (this.clientHints & aFlag) != 0;
  }

  @Override
  public JPEG2000Image open(String aSourceName) throws IOException {
    return new TLcdJPIPImageKduCache(aSourceName, this);
  }

  public boolean isSourceAvailable(String aSourceName) throws IOException {
    return TLcdJPIPImageKduCache.canConnect(aSourceName, this);
  }

  /**
   * Object.clone makes the copy shallow; if the class is not cloneable the
   * CloneNotSupportedException is rethrown unchecked.
   */
  public ImageSourceFactory copy() {
    try {
      return (ImageSourceFactory) super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() {
    return copy();
  }
}
