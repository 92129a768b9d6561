/*
 * Collects GeoTIFF encoder settings the user has changed but not yet applied. Each field stays
 * null until its setter runs, and null means the encoder keeps its own value. applyTo copies only
 * the non-null fields onto an encoder, and isChangesPending reports whether any field is set.
 */
package com.luciad.internal.lucy.addons.s52settings;

import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;

class EncoderOptions {

  private Integer compression;
  private Integer levelCount;
  private Float quality;
  private Double scaleFactor;
  private Integer tileHeight;
  private Integer tileWidth;
  private Boolean bigTiff;

  /**
   * False on a fresh instance; true once any setter has run.
   */
  public boolean isChangesPending() {
    return compression != null || levelCount != null || quality != null || scaleFactor != null || tileHeight != null || tileWidth != null || bigTiff != null;
  }

  /**
   * Unset fields are skipped, so setting only the tile width leaves every other encoder setting
   * alone.
   */
  public void applyTo(TLcdGeoTIFFModelEncoder aEncoder) {
    if (compression != null) aEncoder.setCompression(compression);
    if (levelCount != null) aEncoder.setLevelCount(levelCount);
    if (quality != null) aEncoder.setQuality(quality);
    if (scaleFactor != null) aEncoder.setScaleFactor(scaleFactor);
    if (tileHeight != null) aEncoder.setTileHeight(tileHeight);
    if (tileWidth != null) aEncoder.setTileWidth(tileWidth);
    if (bigTiff != null) aEncoder.setBigTiff(bigTiff);
  }

  public Integer getCompression() {
    return compression;
  }

  public Integer getLevelCount() {
    return levelCount;
  }

  public Float getQuality() {
    return quality;
  }

  public Integer getTileHeight() {
    return tileHeight;
  }

  public Integer getTileWidth() {
    return tileWidth;
  }

  public Double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Null when no format was chosen, so callers must check before unboxing.
   */
  public Boolean isBigTiff() {
    return bigTiff;
  }

  /**
   * The primitive argument is boxed, so after a setter runs its field stays non-null for the life
   * of this instance.
   */
  public void setCompression(int aCompression) {
    compression = aCompression;
  }

  public void setLevelCount(int aLevelCount) {
    levelCount = aLevelCount;
  }

  public void setQuality(float aQuality) {
    quality = aQuality;
  }

  public void setTileHeight(int aTileHeight) {
    tileHeight = aTileHeight;
  }

  public void setTileWidth(int aTileWidth) {
    tileWidth = aTileWidth;
  }

  public void setScaleFactor(double aScaleFactor) {
    scaleFactor = aScaleFactor;
  }

  public void setBigTiff(boolean aBigTiff) {
    bigTiff = aBigTiff;
  }
}
