/*
 * Texture settings: a source string, wrap modes for S and T, three filter modes, and an alpha
 * value. The wrap and filter fields are null until set.
 */
package com.luciad.internal.format.document.model;

public class Texture {

  private String source;
  private WrapMode wrapS;
  private WrapMode wrapT;
  private FilterMode minFilter;
  private FilterMode magFilter;
  private FilterMode mipFilter;
  /**
   * Starts at 0xFF, which is 255. setAlpha stores any int without checking its range.
   */
  private int alpha = 0xFF;

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public WrapMode getWrapS() {
    return wrapS;
  }

  public void setWrapS(WrapMode wrapS) {
    this.wrapS = wrapS;
  }

  public WrapMode getWrapT() {
    return wrapT;
  }

  public void setWrapT(WrapMode wrapT) {
    this.wrapT = wrapT;
  }

  public FilterMode getMagFilter() {
    return magFilter;
  }

  public FilterMode getMinFilter() {
    return minFilter;
  }

  public FilterMode getMipFilter() {
    return mipFilter;
  }

  public void setMinFilter(FilterMode minFilter) {
    this.minFilter = minFilter;
  }

  public void setMagFilter(FilterMode magFilter) {
    this.magFilter = magFilter;
  }

  public void setMipFilter(FilterMode mipFilter) {
    this.mipFilter = mipFilter;
  }

  public int getAlpha() {
    return alpha;
  }

  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }
}
