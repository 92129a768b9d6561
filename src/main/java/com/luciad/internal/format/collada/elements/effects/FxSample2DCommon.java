/*
 * Holds the settings of a 2D texture sampler: the source string, wrap modes for the S and T axes,
 * minification, magnification and mipmap filters, and a maximum mip level. The enums and fields
 * are only stored here, and nothing checks that they fit together. Every enum field stays null
 * until it is set, so readers must handle a null filter or wrap mode.
 */
package com.luciad.internal.format.collada.elements.effects;

/**
 * Collada sampler2D
 */
public class FxSample2DCommon {

  private String source;
  private WrapMode wrapS;
  private WrapMode wrapT;
  private FilterType minFilter;
  private FilterType magFilter;
  private FilterType mipFilter;

  /**
   * This is the only field with a non-null start value; the constructor sets it to 255.
   */
  private int mipMaxLevel;

  /**
   * The wrap behaviour for one texture axis, with NONE as an explicit choice distinct from an
   * unset null.
   */
  public enum WrapMode {
    WRAP,
    MIRROR,
    CLAMP,
    BORDER,
    NONE
  }

  /**
   * The last four constants combine a texel filter with a mipmap selection filter.
   */
  public enum FilterType {
    NONE,
    NEAREST,
    LINEAR,
    NEAREST_MIPMAP_NEAREST,
    LINEAR_MIPMAP_NEAREST,
    NEAREST_MIPMAP_LINEAR,
    LINEAR_MIPMAP_LINEAR
  }

  public FxSample2DCommon() {
    mipMaxLevel = 255;
  }

  public String getSource() {
    return source;
  }

  public void setSource( String aSource ) {
    source = aSource;
  }

  public WrapMode getWrapS() {
    return wrapS;
  }

  public void setWrapS( WrapMode aWrapS ) {
    wrapS = aWrapS;
  }

  public WrapMode getWrapT() {
    return wrapT;
  }

  public void setWrapT( WrapMode aWrapT ) {
    wrapT = aWrapT;
  }

  public FilterType getMagFilter() {
    return magFilter;
  }

  public FilterType getMinFilter() {
    return minFilter;
  }

  public FilterType getMipFilter() {
    return mipFilter;
  }

  public void setMinFilter( FilterType aMinFilter ) {
    minFilter = aMinFilter;
  }

  public void setMagFilter( FilterType aMagFilter ) {
    magFilter = aMagFilter;
  }

  public void setMipFilter( FilterType aMipFilter ) {
    mipFilter = aMipFilter;
  }

  public int getMipMaxLevel() {
    return mipMaxLevel;
  }

  public void setMipMaxLevel( int aMipMapMaxLevel ) {
    mipMaxLevel = aMipMapMaxLevel;
  }
}
